/*
 * Parses the 16-byte reply to TcpUpdDevConfReq, whose packet type matches PACKET_TYPE, reading
 * header fields in order from index 0 with the checksum right after the length field. isSuccess
 * holds only for sub-packet type 0x02, and any other value reports false.
 */
package ec.mrjtoolslite.wifi.message;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class TcpUpdDevConfRsp {
	private static final int SUB_TYPE_OK = 0x02;
	public final static int PACKET_TYPE = 0x3000;

	private int msgId;
	private byte msgType;
	private short packetId;
	private int packetType;
	private byte subPacketType;
	private short dataLength;
	private short checksum;

	public TcpUpdDevConfRsp(ByteBuffer buffer) {
		((Buffer) buffer).position(0);
		msgId = buffer.getInt();
		msgType = buffer.get();
		packetId = buffer.getShort();
		packetType = buffer.getInt();
		subPacketType = buffer.get();
		dataLength = buffer.getShort();
		checksum = buffer.getShort();
	}

	public boolean isSuccess() {
		return subPacketType == SUB_TYPE_OK;
	}

	@Override
	public String toString() {
		return "RspSetDoorFrame [msgId=" + msgId + ", msgType=" + msgType + ", packetId=" + packetId + ", packetType="
				+ packetType + ", subPacketType=" + subPacketType + ", dataLength=" + dataLength + ", checksum="
				+ checksum + "]";
	}

}
