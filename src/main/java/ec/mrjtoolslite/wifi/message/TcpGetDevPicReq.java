/*
 * Builds a fixed 16-byte picture request: a 14-byte header with type 6, packet type 0x600 and an
 * empty body, followed by a 2-byte checksum.
 */
package ec.mrjtoolslite.wifi.message;

import java.nio.ByteBuffer;

/**
 * 请求设备拍照发送一帧图像数据
 */
public class TcpGetDevPicReq {

	private int msgId			=	0x55113344;
	private byte msgType		=	0x6;
	private short packetId		=	0x01;
	private int packetType		=	0x600;
	private byte subPacketType	=	0x01;
	private short dataLength	=	0x0;
	private short checksum		=	0;
	private ByteBuffer buffer;
	
	public TcpGetDevPicReq() {
		buffer = ByteBuffer.allocate(16);
	}
	
	public byte[] toBytes() {
		buffer.clear();
		buffer.putInt(msgId);
		buffer.put(msgType);
		buffer.putShort(packetId);
		buffer.putInt(packetType);
		buffer.put(subPacketType);
		buffer.putShort(dataLength);
		
		byte[] bytes = buffer.array();
		checksum = 0;
		// Adds the 14 header bytes as signed values into a 16-bit total that wraps.
		for (int i = 0; i < buffer.position(); i++) {
			checksum += bytes[i];
		}
		buffer.putShort(checksum);
		buffer.flip();

		// flip does not change array(); the caller always gets all 16 bytes of the shared backing
		// array.
		byte[] fdata = buffer.array();
		return fdata;
	}

	@Override
	public String toString() {
		return "ReqSnapPicture [msgId=" + msgId + ", msgType=" + msgType
				+ ", packetId=" + packetId + ", packetType=" + packetType
				+ ", subPacketType=" + subPacketType + ", dataLength="
				+ dataLength + ", checksum=" + checksum + ", buffer=" + buffer
				+ "]";
	}
}
