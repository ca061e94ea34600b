/*
 * Parses the device's 16-byte reply to an update-file chunk, reading header fields in order from
 * index 0 with the checksum taken right after the length field. The fields up to subPacketType are
 * static, so isSuccess and isError read whatever reply any instance parsed last. A subPacketType
 * other than 0x02 or 0x03 makes both false.
 */
package ec.mrjtoolslite.wifi.message;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class TcpSendUpdateFileRsp {
	private static final int SUB_TYPE_OK = 0x02;
	private static final int SUB_TYPE_ERROR = 0x03;
	public final static int PACKET_TYPE = 0x200;

	private static int msgId;
	public static byte msgType;
	private static short packetId;
	private static int packetType;
	private static byte subPacketType;
	private short dataLength;
	private short checksum;

	public TcpSendUpdateFileRsp(ByteBuffer buffer) {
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

	public boolean isError() {
		return subPacketType == SUB_TYPE_ERROR;
	}

	@Override
	public String toString() {
		return "TcpSendUpdateFileRsp [msgId=" + msgId + ", msgType=" + msgType + ", packetId=" + packetId
				+ ", packetType=" + packetType + ", subPacketType=" + subPacketType + ", dataLength=" + dataLength
				+ ", checksum=" + checksum + "]";
	}

}
