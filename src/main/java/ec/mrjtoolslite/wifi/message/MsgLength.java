/*
 * Byte widths of the common frame header fields, in wire order; they add up to 2+2+1+1+4 = 10, the
 * header length TcpBaseReq computes inline.
 */
package ec.mrjtoolslite.wifi.message;

public final class MsgLength {

	/** 包头标记长度(2bytes) */
	public final static byte MSG_LENGHT_HEAD_IDENTIFIER = 2;
	
	/** 包头序号长度(2bytes) */
	public final static byte MSG_LENGHT_HEAD_NUMBER = 2;
	
	/** 消息类型长度(1byte) */
	public final static byte MSG_LENGHT_TYPE = 1;
	
	/** 消息子类型长度(1byte) */
	public final static byte MSG_LENGHT_SUB_TYPE = 1;
	
	/** 数据长度(4bytes) */
	public final static byte MSG_LENGTH_DATA = 4;
}
