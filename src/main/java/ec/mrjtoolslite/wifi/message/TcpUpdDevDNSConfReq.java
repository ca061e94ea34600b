/*
 * Builds a request that sets the device's main and spare DNS servers. dataToBuffer writes them as
 * two zero-padded 16-byte fields, main first, which make up the 32-byte payload declared to
 * TcpBaseReq.
 */
package ec.mrjtoolslite.wifi.message;

import ec.mrjtoolslite.utils.StringUtils;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class TcpUpdDevDNSConfReq extends TcpBaseReq {
	private static final int DATA_LENGTH = 32;

	private String mainDns;

	private String spareDns;

	public String getMainDns() {
		return mainDns;
	}

	public void setMainDns(String mainDns) {
		this.mainDns = mainDns;
	}

	public String getSpareDns() {
		return spareDns;
	}

	public void setSpareDns(String spareDns) {
		this.spareDns = spareDns;
	}

	public TcpUpdDevDNSConfReq(String mainDns, String spareDns) {
		super(MsgType.PUT, SubMsgType.SYS_NET_DNS, (short) 0x0010, DATA_LENGTH);
		this.mainDns = mainDns;
		this.spareDns = spareDns;
	}

	@Override
	protected void dataToBuffer() {
		ByteBuffer ssidBuffer = ByteBuffer.allocate(16);
		// Each string goes into a zero-filled 16-byte buffer and the whole array is passed on, so
		// short strings are padded and more than 16 bytes throws BufferOverflowException.
		ByteBuffer mainDnsBuffer = ByteBuffer.allocate(16);
		mainDnsBuffer.put(StringUtils.toBytes(mainDns));
		((Buffer) mainDnsBuffer).flip();
		super.putBytes(mainDnsBuffer.array());

		ByteBuffer spareDnsBuffer = ByteBuffer.allocate(16);
		spareDnsBuffer.put(StringUtils.toBytes(spareDns));
		((Buffer) spareDnsBuffer).flip();
		super.putBytes(spareDnsBuffer.array());

	}

}
