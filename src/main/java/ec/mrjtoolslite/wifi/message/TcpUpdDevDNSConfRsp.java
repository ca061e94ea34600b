/*
 * Parses a DNS-settings reply header through TcpBaseRsp, then reads past its getDataLength()
 * payload bytes without keeping them.
 */
package ec.mrjtoolslite.wifi.message;

import java.nio.ByteBuffer;

public class TcpUpdDevDNSConfRsp extends TcpBaseRsp {

	public TcpUpdDevDNSConfRsp(ByteBuffer buffer) {
		super(buffer);
		byte[] data = new byte[super.getDataLength()];
		buffer.get(data);
	}

}
