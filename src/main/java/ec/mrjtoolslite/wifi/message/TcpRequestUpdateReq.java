/*
 * Builds a fixed 20-byte update request. The 14-byte header with packet type 0x100 is followed by
 * the file size as a big-endian int and a 2-byte checksum at index 18. Unlike the other requests
 * of this layout, its checksum counts bytes as unsigned and includes the body.
 */
package ec.mrjtoolslite.wifi.message;

import java.nio.ByteBuffer;
import java.util.Arrays;

public class TcpRequestUpdateReq {

	private int msgId			=	0x55113344;
	private byte msgType		=	0x6;
	private short packetId		=	0x01;
	private int packetType		=	0x100;
	private byte subPacketType	=	0x01;
	/**
	 * 4 is the byte width of the fileSize int written after the header.
	 */
	private short dataLength	=	0x4;
	private short checksum		=	0;
	private ByteBuffer buffer;
	
	private int fileSize;
	
	public TcpRequestUpdateReq(int fileSize) {
		buffer = ByteBuffer.allocate(20);
		this.fileSize = fileSize;
	}
	
	public byte[] toBytes() {
		buffer.clear();
		buffer.putInt(msgId);
		buffer.put(msgType);
		buffer.putShort(packetId);
		buffer.putInt(packetType);
		buffer.put(subPacketType);
		buffer.putShort(dataLength);
		buffer.putInt(fileSize);
		// The sum runs over the bytes written so far, before the checksum bytes.
		checksum = getCheckSum(Arrays.copyOf(buffer.array(), buffer.position()));
		buffer.putShort(checksum);
		buffer.flip();

		byte[] fdata = buffer.array();
		return fdata;
	}
	
	/**
	 * 按无符号字节累加求校验和
	 */
	public short getCheckSum(byte[] bytes) {
		// Each byte counts as unsigned 0 to 255, and the total wraps at 16 bits. For the bytes
		// 0x01 and 0xff the sum is 256, while a signed sum would give 0.
		short temp = 0;
		for (byte b : bytes) {
			temp+=(b&0xff);
		}
		return temp;
	}

	@Override
	public String toString() {
		return "TcpRequestUpdateReq [msgId=" + msgId + ", msgType=" + msgType
				+ ", packetId=" + packetId + ", packetType=" + packetType
				+ ", subPacketType=" + subPacketType + ", dataLength="
				+ dataLength + ", fileSize=" + fileSize + ", checksum="
				+ checksum ;
	}
	
	
}
