/*
 * Builds the request that sets the device's server address and port through TcpBaseReq, as a
 * 20-byte payload.
 */
package ec.mrjtoolslite.wifi.message;

import ec.mrjtoolslite.utils.StringUtils;

import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * 设置服务器IP地址
 */
public class TcpUpdSetServerIpReq extends TcpBaseReq {
	private static final int DATA_LENGTH = 20;
	
	private String serverIp = "";
	
	private int port;
	
	public TcpUpdSetServerIpReq(String serverIp,
			int port) {
		super(MsgType.PUT, SubMsgType.SYS_SERVER_IP, (short) 0x0012, DATA_LENGTH);
		this.serverIp = serverIp;
		this.port = port;
	}


	@Override
	protected void dataToBuffer() {
		ByteBuffer ssidBuffer = ByteBuffer.allocate(16);
		// The address fills a zero-padded 16-byte field, and more than 16 bytes from
		// StringUtils.toBytes throws BufferOverflowException.
		ByteBuffer serverIpBuffer = ByteBuffer.allocate(16);
		serverIpBuffer.put(StringUtils.toBytes(serverIp));
		((Buffer) serverIpBuffer).flip();
		super.putBytes(serverIpBuffer.array());

		ByteBuffer portBuffer = ByteBuffer.allocate(4);
		// The port goes out as a 4-byte big-endian int, the ByteBuffer default.
		portBuffer.putInt(port);
		((Buffer) portBuffer).flip();
		super.putBytes(portBuffer.array());

	}

	@Override
	public String toString() {
		return "TCPUdpSetServerIpReq [serverIp=" + serverIp + ",port="+port+"]";
	}
	
}
