/*
 * Reads the common header, then turns the body bytes that follow it into the version string with
 * StringUtils.getString.
 */
package ec.mrjtoolslite.wifi.message;

import ec.mrjtoolslite.utils.StringUtils;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class TcpGetDeviceVersionRsp extends TcpBaseRsp {

	private String version;
	
	public TcpGetDeviceVersionRsp(ByteBuffer byteBuffer) {
		super(byteBuffer);
		
		int dataLength = super.getDataLength();
		// A negative length, or one beyond the remaining bytes, throws BufferUnderflowException
		// before any allocation. A zero length gives an empty byte array, which
		// StringUtils.getString then converts.
		if (dataLength < 0 || dataLength > byteBuffer.remaining()) {
			throw new BufferUnderflowException();
		}
		byte[] sndata = new byte[dataLength];
		byteBuffer.get(sndata);
		this.version = StringUtils.getString(sndata);
	}

	public String getVersion() {
		return this.version;
	}

	@Override
	public String toString() {
		return "TcpGetDeviceVersionRsp [version=" + version + "]";
	}

}
