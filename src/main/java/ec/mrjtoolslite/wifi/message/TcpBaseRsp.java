/*
 * Reads the 10-byte common header from the buffer's current position and leaves the position at
 * the body. Subclasses rely on that position to read their own data. isACK and isError test the
 * parsed subtype.
 */
package ec.mrjtoolslite.wifi.message;

import java.nio.ByteBuffer;

public class TcpBaseRsp {

	/** 消息头标记 */
	private short identifier;
	/** 消息编号 */
	private short number;
	/** 消息类型 */
	private MsgType msgType;
	/** 消息子类型 */
	private SubMsgType subType;
	/** 数据长度 */
	private int dataLength;
	
	public TcpBaseRsp(ByteBuffer byteBuffer) {
		identifier = byteBuffer.getShort();
		number = byteBuffer.getShort();

		// The byte is sign-extended before lookup. Codes that valueOf does not map leave msgType
		// or subType null, so both isACK and isError return false.
		msgType = MsgType.valueOf(byteBuffer.get());
		subType = SubMsgType.valueOf(byteBuffer.get());
		dataLength = byteBuffer.getInt();
	}

	public short getIdentifier() {
		return identifier;
	}

	public short getNumber() {
		return number;
	}

	public MsgType getMsgType() {
		return msgType;
	}

	public SubMsgType getSubType() {
		return subType;
	}

	public int getDataLength() {
		return dataLength;
	}

	@Override
	public String toString() {
		return "RspMsg [identifier=" + identifier + ", number=" + number
				+ ", msgType=" + msgType + ", subType=" + subType
				+ ", dataLength=" + dataLength + "]";
	}
	
	public boolean isACK() {
		return subType == SubMsgType.ACK;
	}
	
	public boolean isError() {
		return subType == SubMsgType.NAK;
	}
}
