/*
 * Builds a fixed 20-byte device-configuration request. A 14-byte header (4+1+2+4+1+2) is followed
 * by a 4-byte channel id and a 2-byte checksum.
 */
package ec.mrjtoolslite.wifi.message;

import java.nio.ByteBuffer;

public class TcpGetDevConfReq {

	private int msgId = 0x55113344;

	private byte msgType = 0x1;
	
	private short packetId = 0x1;
	
	private int packetType = 0x3001;
	
	private byte subPacketType = 0x1;
	
	private short dataLength = 0x4;
	
	private int channelId = 0;
	
	private short checksum = 0;
	
	private ByteBuffer buffer;
	
	public TcpGetDevConfReq() {
		buffer = ByteBuffer.allocate(20);
	}
	
	/**
	 * 将发送信息转成字节流
	 * 
	 * @return 返回数据准备发送的字节流
	 */
	public byte[] toBytes() {
		buffer.clear();
		buffer.putInt(msgId);
		buffer.put(msgType);
		buffer.putShort(packetId);
		buffer.putInt(packetType);
		buffer.put(subPacketType);
		buffer.putShort(dataLength);
		
		byte[] bytes = buffer.array();
		checksum = 0;
		// The checksum adds only the first 14 header bytes, not the channel id. Bytes are signed
		// here, so 0x80 to 0xff lower the sum, and the total wraps at 16 bits.
		for (int i = 0; i < buffer.position(); i++) {
			checksum += bytes[i];
		}
		// The channel id is written after the sum is taken, so it is left out of the checksum.
		buffer.putInt(channelId);
		buffer.putShort(checksum);
		buffer.flip();

		byte[] fdata = buffer.array();
		return fdata;
	}
}
