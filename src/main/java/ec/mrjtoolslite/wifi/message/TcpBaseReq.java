/*
 * Base for outgoing frames in the 10-byte header format: identifier 0x6666, number, type byte,
 * subtype byte and a four-byte body length, all big-endian because ByteBuffer defaults to that
 * order. Each subclass passes its fields to the constructor and writes its body in dataToBuffer
 * through the protected put helpers. toBytes writes the header, calls dataToBuffer, and returns
 * the buffer's backing array.
 */
package ec.mrjtoolslite.wifi.message;

import java.nio.ByteBuffer;

public abstract class TcpBaseReq {
	/** 消息头长度 */
	private final int HEAD_LENGTH = 2 + 2 + 1 + 1 + 4;
	
	/** 消息头标记 */
	private short identifier = 0x6666;
	/** 消息编号 */
	private short number;
	/** 消息类型 */
	private MsgType msgType;
	/** 消息子类型 */
	private SubMsgType subType;
	/** 数据长度 */
	private int dataLength;
	
	private ByteBuffer byteBuffer;
	
	public TcpBaseReq(MsgType msgType, SubMsgType subType, short number, int dataLength) {
		this.number = number;
		this.msgType = msgType;
		this.subType = subType;
		this.dataLength = dataLength;

		// Sized once from dataLength. dataToBuffer must write exactly dataLength bytes: more
		// throws BufferOverflowException, and fewer leaves trailing zeros, or bytes from an
		// earlier call.
		byteBuffer = ByteBuffer.allocate(getLength());
	}
	
	public int getLength() {
		return HEAD_LENGTH + dataLength;
	}
	
	public byte[] toBytes() {
		// Resets the position so each call rewrites the same buffer from index 0.
		byteBuffer.clear();
		byteBuffer.putShort(identifier);
		byteBuffer.putShort(number);
		byteBuffer.put(msgType.getValue());
		byteBuffer.put(subType.getValue());
		byteBuffer.putInt(dataLength);
		
		dataToBuffer();
		
		byteBuffer.flip();
		// Returns the whole backing array, which is the same object on every call. A later toBytes
		// overwrites an array that was returned earlier.
		byte[] fdata = byteBuffer.array();
		return fdata;
	}
	
	protected void putBytes(byte[] data) {
		byteBuffer.put(data);
	}
	
	protected void putInt(int value) {
		byteBuffer.putInt(value);
	}
	
	protected void putByte(byte value) {
		byteBuffer.put(value);
	}
	
	protected void putShort(short value) {
		byteBuffer.putShort(value);
	}
	
	protected void putLong(long value) {
		byteBuffer.putLong(value);
	}

	public int getNumber() {
		return number;
	}
	
	public SubMsgType getSubType() {
		return subType;
	}

	@Override
	public String toString() {
		return "BaseMsg [identifier=" + identifier + ", number=" + number
				+ ", msgType=" + msgType + ", subType=" + subType
				+ ", dataLength=" + dataLength + "]";
	}
	
	/**
	 * Called by toBytes after the 10-byte header. It must write the body through the put helpers,
	 * and an empty-body request writes nothing.
	 */
	protected abstract void dataToBuffer();

}
