/*
 * Maps each message subtype to the one-byte code that follows the type byte in the common header;
 * replies use ACK and NAK to report success or failure. getValue is used when requests are
 * written, and valueOf is used when headers are read.
 */
package ec.mrjtoolslite.wifi.message;

public enum SubMsgType {
	/** 回复成功 */
	ACK((byte) 0x00),
	/** 回复失败 */
	NAK((byte) 0x01),
	/** 心跳 */
	SUB_HEART_BEAT((byte) 0x02),
	/** 网络参数 */
	SYS_NETWORK((byte) 0x03),
	/** 设备SN */
	SYS_SN((byte) 0x04),
	/** 设备名称 */
	SYS_DEV_NAME((byte) 0x05),
	/** 设备版本 */
	SYS_VERSION((byte) 0x06),
	/** DNS */
	SYS_NET_DNS((byte) 0x07),
	/** 日志 */
	SYS_DEV_LOG((byte) 0x08),
	/** 服务器IP */
	SYS_SERVER_IP((byte) 0x09),
	/** 发送域名和token */
	SYS_AUTH_DOMAIN((byte) 0x0a);
	
	private byte value;
	
	private SubMsgType(byte _value) {
		this.value = _value;
	}
	
	public byte getValue() {
		return this.value;
	}
	
	public void setValue(byte _value) {
		this.value =  _value;
	}
	
	/**
	 * Only 0 to 6 are mapped. Any other number gives null, including 7 to 0x0a, which belong to
	 * the later constants, so a reply carrying one of those codes has a null subtype.
	 */
	public static SubMsgType valueOf(int i) {
		switch(i) {
			case 0:
				return ACK;
			case 1:
				return NAK;			
			case 2:
				return SUB_HEART_BEAT;
			case 3:
				return SYS_NETWORK;
			case 4:
				return SYS_SN;
			case 5:
				return SYS_DEV_NAME;
			case 6:
				return SYS_VERSION;
			default: return null;
		}
	}
}
