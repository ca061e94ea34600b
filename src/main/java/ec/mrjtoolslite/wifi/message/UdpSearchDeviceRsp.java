/*
 * Parses a device's answer to UdpSearchDeviceReq: the 14-byte header, then a fixed-layout
 * DeviceInfo block starting at byte 14 when the data length is non-zero. The getters read address,
 * MAC and message port from that block and fall back to null or 0 when the reply carried no data.
 * The trailing checksum is not read, so the checksum field stays 0.
 */
package ec.mrjtoolslite.wifi.message;

import ec.mrjtoolslite.utils.StringUtils;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class UdpSearchDeviceRsp {
	private static int TYPE_UNKOWN = -1;;
	private static int TYPE_DVS = 0x01;
	/**
	 * These public subPacketType values are 0x02 and 0x03, the same codes the other responses
	 * treat as success and error.
	 */
	public static int TYPE_ACK = 0x02;
	public static int TYPE_ERROR = 0x03;
	private int msgId;
	private byte msgType;
	private short packetId;
	private int packetType;
	public byte subPacketType;
	private short dataLength;
	private short checksum;
	public DeviceInfo deviceInfo;

	public UdpSearchDeviceRsp(ByteBuffer buffer) {
		((Buffer) buffer).position(0);
		msgId = buffer.getInt();
		msgType = buffer.get();
		packetId = buffer.getShort();
		packetType = buffer.getInt();
		subPacketType = buffer.get();
		dataLength = buffer.getShort();
		if (dataLength == 0)
			return;
		((Buffer) buffer).position(14);
		deviceInfo = new DeviceInfo(buffer);
	}

	public String getDeviceIp(){
		return deviceInfo != null ? deviceInfo.ip : null;
	}
	
	public int getDevicePort(){
		return deviceInfo != null ? deviceInfo.msgPort : 0;
	}
	
	public String getDeviceMAC(){
		return deviceInfo != null ? deviceInfo.mac : null;
	}
	
	@Override
	public String toString() {
		return "RspDeviceSearch [msgId=" + msgId + ", msgType=" + msgType + ", packetId=" + packetId + ", packetType="
				+ packetType + ", subPacketType=" + subPacketType + ", dataLength=" + dataLength + ", checksum="
				+ checksum + ",deviceInfo="+deviceInfo+"]";
	}

	/**
	 * Only the enclosing class can construct it, because the constructor is private.
	 */
	class DeviceInfo {
		private int type;
		private String name;
		private int channels;
		private String ip;
		private String netmask;
		private String gateway;
		private String mainDNS;
		private String backupDNS;
		private String mac;
		private short msgPort;
		
		/**
		 * Fields are read in sequence from the current position: 4+32+4+80+16+16+16+16+24+2 = 210
		 * bytes, so a reply shorter than 224 bytes throws BufferUnderflowException.
		 */
		private DeviceInfo(ByteBuffer buffer){
			this.type = buffer.getInt();
			byte[] bytes = new byte[32];
			buffer.get(bytes);
			this.name = StringUtils.getString(bytes);
			this.channels = buffer.getInt();
			bytes = new byte[80];
			buffer.get(bytes);
			this.ip = StringUtils.getString(bytes);
			bytes = new byte[16];
			buffer.get(bytes);
			this.netmask = StringUtils.getString(bytes);
			bytes = new byte[16];
			buffer.get(bytes);
			this.gateway = StringUtils.getString(bytes);
			bytes = new byte[16];
			buffer.get(bytes);
			this.mainDNS = StringUtils.getString(bytes);
			bytes = new byte[16];
			buffer.get(bytes);
			this.backupDNS = StringUtils.getString(bytes);
			bytes = new byte[24];
			buffer.get(bytes);
			this.mac = StringUtils.getString(bytes);
			this.msgPort = buffer.getShort();
		}
		
		@Override
		public String toString() {
			return "DeviceInfo [type=" + type + ", name=" + name + ", channels=" + channels + ", ip=" + ip
					+ ", netmask=" + netmask + ", gateway=" + gateway + ", mainDNS=" + mainDNS + ", backupDNS="
					+ backupDNS + ", mac=" + mac + ", msgPort=" + msgPort + "]";
		}
		
		
	}

}
