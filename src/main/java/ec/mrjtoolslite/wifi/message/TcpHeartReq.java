/*
 * HEARTBEAT request with subtype SUB_HEART_BEAT, number 0x0c and an empty body: toBytes yields
 * only the 10-byte header.
 */
package ec.mrjtoolslite.wifi.message;

public class TcpHeartReq extends TcpBaseReq {

	/** 消息段长度 */
	private static final int DATA_LENGTH = 0;
 
	public TcpHeartReq() {
		super(MsgType.HEARTBEAT, SubMsgType.SUB_HEART_BEAT, (short)0x0c, DATA_LENGTH);
	}

	@Override
	protected void dataToBuffer() {
	}
	
	

}
