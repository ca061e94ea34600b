/*
 * Parses picture replies. The buffer constructor reads one frame from index 0: the 14-byte header,
 * dataLength body bytes and a 2-byte checksum. getPictureBytes reads frames one after another from
 * the buffer's current position, appending each body, until a frame with the end subtype (5)
 * arrives. It returns the joined bytes, or null if any read or append throws. Subtype 4 marks a
 * fragment and 3 marks an error.
 */
package ec.mrjtoolslite.wifi.message;

import ec.mrjtoolslite.utils.LogUtils;

import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * 设备回复一帧图像数据
 */
public class TcpGetDevPicRsp {

	public static final int PACKET_TYPE = 0x600;
	/**
	 * 16 is the 14-byte header plus the 2-byte checksum, the size of a frame with an empty body.
	 */
	public static int headLength = 16;
	public static int SUB_TYPE_DATA_FRAGMENT = 0x4;
	public static int SUB_TYPE_DATA_END = 0x5;
	private static int SUB_TYPE_DATA_ERROR = 0x3;
	
	private int msgId;
	private byte msgType;
	private short packetId;
	private int packetType;
	private byte subPacketType;
	private short dataLength;
	private byte[] data;
	private short checksum;
	
	public TcpGetDevPicRsp(byte[] data){
		this.data = data;
	}
	public TcpGetDevPicRsp(ByteBuffer buffer) {
		buffer.position(0);
		msgId = buffer.getInt();
		msgType = buffer.get();
		packetId = buffer.getShort();
		packetType = buffer.getInt();
		subPacketType = buffer.get();
		
		dataLength = buffer.getShort();
		
		LogUtils.i("test", "subPacketType=" + subPacketType + ",dataLength=" + dataLength + "," + buffer.capacity() + "," + buffer.limit());
		// The body gets a new array of exactly dataLength bytes. With zero length, data stays null
		// and the checksum is read at index 14.
		if (dataLength != 0) {
			data = new byte[dataLength];
			buffer.get(data, 0, dataLength);
		}
		checksum = buffer.getShort();
	}

	public boolean isDataFragment()
	{
		return subPacketType == SUB_TYPE_DATA_FRAGMENT;
	}
	
	public boolean isDataEnd()
	{
		return subPacketType == SUB_TYPE_DATA_END;
	}

	public boolean isDataError() {
		return subPacketType == SUB_TYPE_DATA_ERROR;
	}
	
	public byte[] getData() {
		return data;
	}
	
	public static byte[] getPictureBytes(ByteBuffer buffer)
	{
		try 
		{
			byte[] picData = null;
			// Starts as the fragment code so the loop runs at least once.
			int subType = SUB_TYPE_DATA_FRAGMENT;
	
			// The joined picture can be at most 40 * 1024 = 40960 bytes. Appending past that
			// throws BufferOverflowException, which the catch turns into a null return.
			int dataLen = 40 * 1024;
			ByteBuffer tmpBuf = ByteBuffer.allocate(dataLen);
			
			// 逐帧读取直到收到结束帧，头部字段跳过
			while (subType != SUB_TYPE_DATA_END) 
			{
				// These header fields are read only to move the position forward to the subtype.
				int h = buffer.getInt();
				byte t = buffer.get();
				short i = buffer.getShort();
				int j = buffer.getInt();
		
				// Only subtype 5 ends the loop. Error frames (3) and any other code are appended
				// like fragments. If the buffer runs out before an end frame,
				// BufferUnderflowException makes the method return null.
				subType = buffer.get();
				
				short datalengh = buffer.getShort();
				picData = new byte[datalengh];
				LogUtils.i("test", "subPacketType=" + subType + "dataLength=" + datalengh);
				buffer.get(picData);
		
				// The checksum is read to step over it, so the next frame starts right after it.
				short checksum = buffer.getShort();
				
				tmpBuf.put(picData);
			}
			
			tmpBuf.flip();
			// Copies only the bytes gathered. For example, fragments of 1000 and 500 bytes with an
			// empty end frame give a 1500-byte array.
			return Arrays.copyOf(tmpBuf.array(), tmpBuf.limit());
		} 
		catch (Exception e) 
		{
			LogUtils.e("devPicRsp", e.getMessage());
		}
		
		return null;
	}

	@Override
	public String toString() {
		return "RspSnapPicture [msgId=" + msgId + ", msgType=" + msgType
				+ ", packetId=" + packetId + ", packetType=" + packetType
				+ ", subPacketType=" + subPacketType + ", dataLength="
				+ dataLength + ", checksum=" + checksum + "]";
	}

	public short getDataLength() {
		return this.dataLength;
	}

	public void setDataLength(short dataLength) {
		this.dataLength = dataLength;
	}

}
