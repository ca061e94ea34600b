/*
 * Maps each message kind to the one-byte code carried in the common frame header. getValue
 * supplies the byte when a request is built, and valueOf turns a header byte back into a constant
 * when a reply is parsed.
 */
package ec.mrjtoolslite.wifi.message;

public enum MsgType {
	/** 授权 */
	AUTH((byte) 0x00),
	
	/** 请求单个参数 */
	GET((byte) 0x01),
	/** 请求多个参数 */
	GET_NEXT((byte) 0x02),
	
	/** 设置单个参数 */
	PUT((byte) 0x03),
	/** 设置多个参数 */
	PUT_NEXT((byte) 0x04),
	/** 响应 */
	RESPONSE((byte) 0x05),
	/** 报警 */
	TRAP((byte) 0x06),
	/** 心跳 */
	HEARTBEAT((byte) 0x07);
	
	private byte value;
	
	private MsgType(byte _value) {
		this.value = _value;
	}
	
	public byte getValue() {
		return this.value;
	}
	
	/**
	 * Enum constants are single shared instances, so this changes the byte that every later
	 * request carrying this constant writes; valueOf still uses its fixed numbers.
	 */
	public void setValue(byte _value) {
		this.value =  _value;
	}
	
	/**
	 * Fixed cases 0 to 7; any other number gives null. A header byte of 0x85 is sign-extended to
	 * -123 by the caller, so it also gives null.
	 */
	public static MsgType valueOf(int i) {
		switch(i) {
			case 0x0:
				return AUTH;
			case 0x1:
				return GET;		
			case 0x2:
				return GET_NEXT;
			case 0x3:
				return PUT;
			case 0x4:
				return PUT_NEXT;
			case 0x5:
				return RESPONSE;
			case 0x6:
				return TRAP;	
			case 0x7:
				return HEARTBEAT;
			default: return null;
		}
	}
}
