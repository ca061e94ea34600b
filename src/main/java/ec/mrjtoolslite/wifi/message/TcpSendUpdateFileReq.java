/*
 * Builds one firmware-update chunk frame with a 14-byte header, the chunk bytes and a 2-byte
 * additive checksum. The constructor fixes the chunk and sizes a reusable buffer for it. setIsEnd
 * can switch the sub-packet type before the next toBytes call. toBytes rebuilds the whole frame
 * from the current fields each time and takes its checksum from getCheckSum over everything
 * written before it.
 */
package ec.mrjtoolslite.wifi.message;

import ec.mrjtoolslite.utils.ByteConvert;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Arrays;

public class TcpSendUpdateFileReq {
	private int msgId = 0x55113344;
	private byte msgType = 0x06;
	private short packetId = 1;
	private int packetType = 0x200;
	private byte subPacketType;
	private short dataLength;
	private short checksum = 0;
	private byte[] data;
	private ByteBuffer buffer;

	public TcpSendUpdateFileReq(byte[] data, boolean isEnd) {
		if (isEnd)
			this.subPacketType = 0x05;
		else
			this.subPacketType = 0x04;
		this.data = data;
		this.dataLength = (short) data.length;
		// The header is 14 bytes and the checksum 2, so the frame fills this buffer exactly and
		// toBytes can return its whole backing array.
		buffer = ByteBuffer.allocate(data.length + 16);
	}

	public void setIsEnd(boolean isEnd) {
		if (isEnd)
			this.subPacketType = 0x05;
		else
			this.subPacketType = 0x04;
	}

	public byte[] toBytes() {
		((Buffer) buffer).clear();
		buffer.putInt(msgId);
		buffer.put(msgType);
		buffer.putShort(packetId);
		buffer.putInt(packetType);
		buffer.put(subPacketType);
		buffer.putShort(dataLength);
		buffer.put(data);
		// The sum runs over the bytes written so far, so a resent chunk gets the same checksum.
		short cks = getCheckSum(Arrays.copyOf(buffer.array(), buffer.position()));
		checksum = cks;
		if (cks >= 0) {
			buffer.putShort(checksum);
		} else {
			byte[] cksBytes = ByteConvert.ushortToBytes(cks);
			buffer.put(cksBytes);
		}
		((Buffer) buffer).flip();
		return buffer.array();
	}

	/**
	 * 计算累加和
	 */
	public short getCheckSum(byte[] array) {
		short sum = 0;
		for (byte b : array) {
			// Each byte counts as 0..255 and the short wraps past 32767, so 0x01 and 0xFF sum to
			// 256.
			sum += b & 0xFF;
		}
		return sum;
	}

	@Override
	public String toString() {
		return "TcpSendUpdateFileReq [msgId=" + msgId + ", msgType=" + msgType + ", packetId=" + packetId
				+ ", packetType=" + packetType + ", subPacketType=" + subPacketType + ", dataLength=" + dataLength
				+ ", checksum=" + checksum;
	}

}
