/*
 * PUT request for SYS_AUTH_DOMAIN, number 19, with a fixed 128-byte body, so each frame is 10 +
 * 128 = 138 bytes.
 */
package ec.mrjtoolslite.wifi.message;

import ec.mrjtoolslite.utils.StringUtils;

import java.nio.ByteBuffer;

public class TcpSendDevAuthReq extends TcpBaseReq {

	/** 消息段长度 */
	private static final int DATA_LENGTH = 128;
	
	private String domain;

	public TcpSendDevAuthReq(String domian) {
		super(MsgType.PUT, SubMsgType.SYS_AUTH_DOMAIN, (short)19, DATA_LENGTH);
		this.domain = domian;
	}

	@Override
	protected void dataToBuffer() {
		// The domain bytes from StringUtils.toBytes go into a zeroed 128-byte block. A domain
		// longer than 128 bytes throws BufferOverflowException here.
		ByteBuffer buffer = ByteBuffer.allocate(128);
		buffer.put(StringUtils.toBytes(domain));
		buffer.flip();
		// array() ignores the flip and passes all 128 bytes, so a shorter domain is followed by
		// zero padding that fills the body exactly.
		super.putBytes(buffer.array());
	}

}
