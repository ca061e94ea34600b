/*
 * Serializes a 20-byte frame that sets a device height: 14 header bytes, the height as a 4-byte
 * int, and a 2-byte checksum over signed bytes. Call setHeight before toBytes, which rebuilds the
 * frame from the current fields.
 */
package ec.mrjtoolslite.wifi.message;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class TcpUpdDevHeightReq {
	public final static int PACKET_TYPE = 0x3007;
	private int msgId = 0x55113344;
	private byte msgType = 0x01;
	private short packetId = 0x0001;
	private int packetType = TcpUpdDevHeightReq.PACKET_TYPE;
	private byte subPacketType = 0x01;
	private short dataLength = 4;
	private int height;
	private short checksum = 0;
	/**
	 * Field initializers run in textual order, so dataLength must stay declared above this line;
	 * otherwise it would still be 0 here and the buffer would have no room for the checksum.
	 */
	private ByteBuffer buffer = ByteBuffer.allocate(14 + dataLength + 2);

	public byte[] toBytes() {
		((Buffer) buffer).clear();
		buffer.putInt(msgId);
		buffer.put(msgType);
		buffer.putShort(packetId);
		buffer.putInt(packetType);
		buffer.put(subPacketType);
		buffer.putShort(dataLength);
		buffer.putInt(height);
		byte[] array = buffer.array();
		checksum = 0;// 校验之前必须将校验和设置为0
		for (int i = 0; i < buffer.position(); i++) {
			checksum += array[i];
		}
		buffer.putShort(checksum);
		((Buffer) buffer).flip();
		return buffer.array();
	}

	public void setHeight(int height) {
		this.height = height;
	}

	@Override
	public String toString() {
		return "TcpUpdDevHeightReq [msgId=" + msgId + ", msgType=" + msgType + ", packetId=" + packetId
				+ ", packetType=" + packetType + ", subPacketType=" + subPacketType + ", dataLength=" + dataLength
				+ ", height=" + height + ", checksum=" + checksum + ", buffer=" + buffer + "]";
	}

}
