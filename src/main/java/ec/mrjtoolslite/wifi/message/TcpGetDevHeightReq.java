/*
 * Builds a fixed 16-byte height request. A 14-byte header with packet type 0x3008 and an empty
 * body is followed by a 2-byte checksum at index 14.
 */
package ec.mrjtoolslite.wifi.message;

import java.nio.ByteBuffer;

public class TcpGetDevHeightReq {
	public static final int PACKET_TYPE = 0x3008;
	private int msgId			=	0x55113344;
	private byte msgType		=	0x1;
	private short packetId		=	0x01;
	private int packetType		=	PACKET_TYPE;
	private byte subPacketType	=	0x01;
	private short dataLength	=	0x0;
	private short checksum		=	0;
	private ByteBuffer buffer;
	
	public TcpGetDevHeightReq() {
		buffer = ByteBuffer.allocate(16);
	}
	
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
		// Adds the 14 header bytes as signed values into a 16-bit total that wraps. A byte of 0x90
		// adds -112, not 144.
		for (int i = 0; i < buffer.position(); i++) {
			checksum += bytes[i];
		}
		// The checksum goes right after the header, at index 14, and fills the buffer to its
		// capacity of 16.
		buffer.putShort(checksum);
		buffer.flip();

		// Returns the whole 16-byte backing array, which is the same object on every call. Each
		// toBytes overwrites it.
		byte[] fdata = buffer.array();
		return fdata;
	}

	@Override
	public String toString() {
		return "TcpGetDevHeightReq [msgId=" + msgId + ", msgType=" + msgType
				+ ", packetId=" + packetId + ", packetType=" + packetType
				+ ", subPacketType=" + subPacketType + ", dataLength="
				+ dataLength + ", checksum=" + checksum + ", buffer=" + buffer
				+ "]";
	}
	
}
