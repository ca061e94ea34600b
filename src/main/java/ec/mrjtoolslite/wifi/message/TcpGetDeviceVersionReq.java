/*
 * GET request for SYS_VERSION, number 0x0E, empty body: toBytes yields only the 10-byte header.
 */
package ec.mrjtoolslite.wifi.message;

public class TcpGetDeviceVersionReq extends TcpBaseReq {

	/** 消息段长度 */
	private static final int DATA_LENGTH = 0;

	public TcpGetDeviceVersionReq() {
		super(MsgType.GET, SubMsgType.SYS_VERSION, (short)0x0E, DATA_LENGTH);
	}

	@Override
	protected void dataToBuffer() {
		
	}

}
