/*
 * Serializes a fixed 37-byte frame carrying a channel, a left/top/right/bottom rectangle and a
 * direction: 14 header bytes, 21 payload bytes, then a 2-byte checksum. Callers set values through
 * the setters and then call toBytes, which rewrites the whole buffer from the current fields each
 * time.
 */
package ec.mrjtoolslite.wifi.message;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 设置设备方向的命令
 */
public class TcpUpdDevConfReq {
	private int msgId = 0x55113344;
	private byte msgType = 0x01;
	private short packetId = 0x0001;
	private int packetType = 0x3000;
	private byte subPacketType = 0x01;
	/**
	 * The 21 payload bytes are 1 channel byte plus five 4-byte ints.
	 */
	private short dataLength = 21;
	private byte channelId = 0;
	private int left;
	private int top;
	private int right;
	private int bottom;
	private int direction = 0;
	private short checksum = 0;
	private ByteBuffer buffer = ByteBuffer.allocate(16 + 21);

	public TcpUpdDevConfReq() {
		buffer.order(ByteOrder.BIG_ENDIAN);
	}

	public byte[] toBytes() {
		((Buffer) buffer).clear();
		buffer.putInt(msgId);
		buffer.put(msgType);
		buffer.putShort(packetId);
		buffer.putInt(packetType);
		buffer.put(subPacketType);
		buffer.putShort(dataLength);
		buffer.put(channelId);
		buffer.putInt(left);
		buffer.putInt(top);
		buffer.putInt(right);
		buffer.putInt(bottom);
		buffer.putInt(direction);
		byte[] array = buffer.array();
		// Reset first because the field accumulates, so otherwise a second toBytes would add the
		// previous checksum in. Bytes are summed signed here, so 0x01 and 0xFF give 0, unlike the
		// unsigned sum in TcpSendUpdateFileReq.
		checksum = 0;
		for (int i = 0; i < buffer.position(); i++) {
			checksum += array[i];
		}
		buffer.putShort(checksum);
		((Buffer) buffer).flip();
		return buffer.array();
	}

	public void setLeft(int left) {
		this.left = left;
	}

	public void setTop(int top) {
		this.top = top;
	}

	public void setRight(int right) {
		this.right = right;
	}

	public void setBottom(int bottom) {
		this.bottom = bottom;
	}

	public void setDirection(int direction) {
		this.direction = direction;
	}

	@Override
	public String toString() {
		return "TcpUpdDevConfReq [msgId=" + msgId + ", msgType=" + msgType + ", packetId=" + packetId + ", packetType="
				+ packetType + ", subPacketType=" + subPacketType + ", dataLength=" + dataLength + ", channelId="
				+ channelId + ", left=" + left + ", top=" + top + ", right=" + right + ", bottom=" + bottom
				+ ", direction=" + direction + ", checksum=" + checksum + ", buffer=" + buffer + "]";
	}

}
