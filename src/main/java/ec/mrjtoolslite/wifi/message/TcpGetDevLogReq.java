/*
 * GET request for SYS_DEV_LOG, number 0x11, empty body: toBytes yields only the 10-byte header.
 */
package ec.mrjtoolslite.wifi.message;

public class TcpGetDevLogReq extends TcpBaseReq {

	/** 消息体长度 */
	private static final int DATA_LENGTH = 0;

	public TcpGetDevLogReq() {
		super(MsgType.GET, SubMsgType.SYS_DEV_LOG, (short)0x11, DATA_LENGTH);
	}

	@Override
	protected void dataToBuffer() {
	}

}
