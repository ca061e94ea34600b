/*
 * GET request for SYS_SN, number 0x0D, empty body: toBytes yields only the 10-byte header.
 */
package ec.mrjtoolslite.wifi.message;

public class TcpGetDeviceSnReq extends TcpBaseReq {

	/** 消息体长度 */
	private static final int DATA_LENGTH = 0;

	public TcpGetDeviceSnReq() {
		super(MsgType.GET, SubMsgType.SYS_SN, (short)0x0D, DATA_LENGTH);
	}

	@Override
	protected void dataToBuffer() {
	}

}
