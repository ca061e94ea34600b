/*
 * Serializes the 16-byte UDP device-search probe: a 14-byte header with message type 0x05, packet
 * type 0 and zero data length, followed by a checksum of those bytes.
 */
package ec.mrjtoolslite.wifi.message;

import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * 搜索设备命令
 */
public class UdpSearchDeviceReq {
	private int msgId = 0x55113344;
	private byte msgType = 0x05;
	private short packetId = 0x0001;
	private int packetType = 0x0;
	private byte subPacketType = 0x01;
	private short dataLength = 0;
	private short checksum = 0;
	private ByteBuffer buffer = ByteBuffer.allocate(16);

	public byte[] toBytes() {
		((Buffer) buffer).clear();
		buffer.putInt(msgId);
		buffer.put(msgType);
		buffer.putShort(packetId);
		buffer.putInt(packetType);
		buffer.put(subPacketType);
		buffer.putShort(dataLength);
		byte[] array = buffer.array();
		checksum = 0;
		// This is a signed sum of the 14 header bytes. Every byte here is non-negative, so the sum
		// is 85+17+51+68+5+1+1 = 228.
		for (int i = 0; i < buffer.position(); i++) {
			checksum += array[i];
		}
		buffer.putShort(checksum);
		((Buffer) buffer).flip();
		return buffer.array();
	}

	@Override
	public String toString() {
		return "ReqDeviceSearch [msgId=" + msgId + ", msgType=" + msgType + ", packetId=" + packetId + ", packetType="
				+ packetType + ", subPacketType=" + subPacketType + ", dataLength=" + dataLength + ",checksum="
				+ checksum + "]";
	}

}
