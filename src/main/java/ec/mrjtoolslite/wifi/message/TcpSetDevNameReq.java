/*
 * Builds a request that sets the device name, sent through TcpBaseReq as a fixed 32-byte
 * zero-padded payload.
 */
package ec.mrjtoolslite.wifi.message;

import ec.mrjtoolslite.utils.StringUtils;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class TcpSetDevNameReq extends TcpBaseReq {
	private static final int DATA_LENGTH = 32;
	private String devName;

	public TcpSetDevNameReq(String devName) {
		super(MsgType.PUT, SubMsgType.SYS_DEV_NAME, (short) 0x000F, DATA_LENGTH);
		this.devName = devName;
		// The name is cut to its first 10 characters, and a null name throws here.
		if (devName.length() > 10) {
			this.devName = devName.substring(0, 10);
		}
	}

	@Override
	protected void dataToBuffer() {
		ByteBuffer buffer = ByteBuffer.allocate(DATA_LENGTH);
		buffer.put(StringUtils.toBytes(devName));
		((Buffer) buffer).flip();
		super.putBytes(buffer.array());
	}

}
