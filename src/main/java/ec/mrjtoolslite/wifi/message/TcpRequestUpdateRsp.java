/*
 * Parses a 16-byte update reply from absolute index 0: the 14-byte header and then the checksum.
 * No body is read even if dataLength is nonzero. Subtype 2 means success and 3 means error; any
 * other value makes both checks false.
 */
package ec.mrjtoolslite.wifi.message;

import java.nio.ByteBuffer;

public class TcpRequestUpdateRsp {

	public static int MSG_ID = 0xABBA3AA3;
	public static final int PACKET_TYPE = 0x100;
	private static final int SUB_TYPE_OK = 2;
	private static final int SUB_TYPE_ERROR = 3;

	private int msgId;
	private byte msgType;
	private short packetId;
	private int packetType;
	private byte subPacketType;
	private short dataLength;
	private short checksum;
	
	public TcpRequestUpdateRsp(ByteBuffer buffer) {
		buffer.position(0);
		msgId = buffer.getInt();
		msgType = buffer.get();
		packetId = buffer.getShort();
		packetType = buffer.getInt();
		subPacketType = buffer.get();
		dataLength = buffer.getShort();
		// The checksum is read straight after the header, at index 14.
		checksum = buffer.getShort();
	}
	
	public boolean isSuccess() {
		return subPacketType == SUB_TYPE_OK;
	}
	
	public boolean isError() {
		return subPacketType == SUB_TYPE_ERROR;
	}

}
