/*
 * Reads the common header, then the serial-number body that follows it, turning those bytes into a
 * string with StringUtils.getString.
 */
package ec.mrjtoolslite.wifi.message;

import ec.mrjtoolslite.utils.StringUtils;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class TcpGetDeviceSnRsp extends TcpBaseRsp {

	private String sn;
	
	public TcpGetDeviceSnRsp(ByteBuffer byteBuffer) {
		super(byteBuffer);
		int dataLength = super.getDataLength();
		// The length is checked before allocating. A negative length, or one larger than the bytes
		// left (say 20 with only 12 remaining), throws BufferUnderflowException, so no negative
		// array or partial read occurs.
		if (dataLength < 0 || dataLength > byteBuffer.remaining()) {
			throw new BufferUnderflowException();
		}
		byte[] sndata = new byte[dataLength];
		byteBuffer.get(sndata);
		this.sn = StringUtils.getString(sndata);
	}
	
	public String getSN() {
		return sn;
	}

	@Override
	public String toString() {
		return "RspGetDeviceSN [sn=" + sn + "]";
	}

}
