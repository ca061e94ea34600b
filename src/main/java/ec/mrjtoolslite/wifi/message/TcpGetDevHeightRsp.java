/*
 * Parses a height reply from absolute index 0. When the body length is nonzero, the height int at
 * 14 to 17 is read and then the checksum at 18. Otherwise the checksum is read at 14.
 */
package ec.mrjtoolslite.wifi.message;

import java.nio.ByteBuffer;

public class TcpGetDevHeightRsp {
	public static final int PACKET_TYPE = 0x3008;
	private static final int SUB_TYPE_OK = 2;
	
	private int msgId;
	private byte msgType;
	private short packetId;
	private int packetType;
	private byte subPacketType;
	private short dataLength;
	private int height;
	private short checksum;
	private ByteBuffer buffer;
	
	public TcpGetDevHeightRsp(ByteBuffer buffer) {
		buffer.position(0);
		msgId = buffer.getInt();
		msgType = buffer.get();
		packetId = buffer.getShort();
		packetType = buffer.getInt();
		subPacketType = buffer.get();
		dataLength = buffer.getShort();
		// Any nonzero length reads exactly four bytes. With no body the height stays 0, the same
		// value a real zero height reports.
		if (dataLength != 0) {
			buffer.position(14);
			height = buffer.getInt();
		}
		checksum = buffer.getShort();
	}

	/**
	 * Success means the subtype byte equals 2. Other values, such as an error code, give false.
	 */
	public boolean isSuccess() {
		return subPacketType == SUB_TYPE_OK;
	}

	public int getHeight() {
		return height;
	}

	@Override
	public String toString() {
		return "TcpGetDevHeightRsp [msgId=" + msgId + ", msgType=" + msgType
				+ ", packetId=" + packetId + ", packetType=" + packetType
				+ ", subPacketType=" + subPacketType + ", dataLength="
				+ dataLength + ", height=" + height + ", checksum=" + checksum
				+ ", buffer=" + this.buffer + "]";
	}
	
}
