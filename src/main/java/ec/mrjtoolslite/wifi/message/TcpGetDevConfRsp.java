/*
 * Parses a configuration reply from absolute index 0. The 14-byte header comes first. When the
 * body length is nonzero, a channel byte at index 14 and five ints (left, top, right, bottom,
 * direction) at 15 to 34 follow, then the checksum at 35, which makes 37 bytes in total. When the
 * body length is zero, the checksum sits at index 14.
 */
package ec.mrjtoolslite.wifi.message;

import java.nio.ByteBuffer;

public class TcpGetDevConfRsp {

	public static final int PACKET_TYPE = 0x3001;
	private static final int SUB_TYPE_OK = 2;
	
	private int msgId;
	
	private byte msgType;
	
	private short packetId;
	
	private int packetType;
	
	private byte subPacketType;
	
	private short dataLength;

	private byte channelNumber  = 0;
	
	// 图像持续检测位置
	private int left;
	private int top;
	private int right;
	private int bottom;
	private int direction = 0; // 检测的图像运动方向
	
	private short checksum;
	
	private ByteBuffer buffer;
	
	/**
	 * Leaves every field at its default, so isSuccess is false and all coordinates are 0.
	 */
	public TcpGetDevConfRsp() {
		
	}
	
	public TcpGetDevConfRsp(ByteBuffer buffer) {
		// Parsing starts at index 0 whatever position the caller left.
		buffer.position(0);
		msgId = buffer.getInt();
		msgType = buffer.get();
		packetId = buffer.getShort();
		packetType = buffer.getInt();
		subPacketType = buffer.get();
		dataLength = buffer.getShort();
		
		// Any nonzero body length reads the same 21 body bytes. The length value itself is not
		// used to size the read.
		if (dataLength != 0) {
			buffer.position(14);
			channelNumber = buffer.get();
			left = buffer.getInt();
			top = buffer.getInt();
			right = buffer.getInt();
			bottom = buffer.getInt();
			direction = buffer.getInt();
		}
		checksum = buffer.getShort();
	}
	
	/**
	 * Success means the subtype byte equals 2.
	 */
	public boolean isSuccess() {
		return subPacketType == SUB_TYPE_OK;
	}

	public int getLeft() {
		return left;
	}

	public int getTop() {
		return top;
	}

	public int getRight() {
		return right;
	}

	public int getBottom() {
		return bottom;
	}

}
