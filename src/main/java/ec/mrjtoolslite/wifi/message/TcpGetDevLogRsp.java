/*
 * Reads only the 10-byte common header; any body bytes stay unread in the buffer.
 */
package ec.mrjtoolslite.wifi.message;

import java.nio.ByteBuffer;

public class TcpGetDevLogRsp extends TcpBaseRsp {

	
	public TcpGetDevLogRsp(ByteBuffer byteBuffer) {
		super(byteBuffer);
	}

}
