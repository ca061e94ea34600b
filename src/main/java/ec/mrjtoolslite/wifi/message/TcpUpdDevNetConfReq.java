/*
 * Builds the request that pushes a network configuration to the device through TcpBaseReq. Fields
 * start as empty strings, open authentication, no encryption and serial 0. The setters change them
 * before dataToBuffer lays them out as the 151-byte payload. Each string lands in its own
 * zero-padded fixed-width field, so later offsets do not shift with string length.
 */
package ec.mrjtoolslite.wifi.message;

import ec.mrjtoolslite.utils.StringUtils;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class TcpUpdDevNetConfReq extends TcpBaseReq {
	/**
	 * 1 net-type byte + 16 ip + 16 netmask + 16 gateway + 32 ssid + 64 password + 1 authentication
	 * + 1 encryption + 4 serial = 151.
	 */
	private static final int DATA_LENGTH = 151;
	private NetType netType;
	private String ip = "";
	private String netmask = "";
	private String gateway = "";
	private String ssid = "";
	private String password = "";
	private Authentication authentication = Authentication.OPEN;
	private EncryptionType encryptionType = EncryptionType.NONE;
	private int serial;

	public TcpUpdDevNetConfReq(NetType netType) {
		super(MsgType.PUT, SubMsgType.SYS_NETWORK, (short) 0x000B, DATA_LENGTH);
		this.netType = netType;
	}

	public NetType getNetType() {
		return netType;
	}

	public void setNetType(NetType netType) {
		this.netType = netType;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getNetmask() {
		return netmask;
	}

	public void setNetmask(String netmask) {
		this.netmask = netmask;
	}

	public String getGateway() {
		return gateway;
	}

	public void setGateway(String gateway) {
		this.gateway = gateway;
	}

	public String getSsid() {
		return ssid;
	}

	public void setSsid(String ssid) {
		this.ssid = ssid;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public Authentication getAuthentication() {
		return authentication;
	}

	public void setAuthentication(Authentication authentication) {
		this.authentication = authentication;
	}

	public EncryptionType getEncryptionType() {
		return encryptionType;
	}

	public void setEncryptionType(EncryptionType encryptionType) {
		this.encryptionType = encryptionType;
	}

	public int getSerial() {
		return serial;
	}

	public void setSerial(int serial) {
		this.serial = serial;
	}

	@Override
	protected void dataToBuffer() {
		// netType has no default, so a null value from the constructor or setNetType throws here.
		super.putByte(netType.getValue());

		// Every string below follows the same steps: allocate a zero-filled buffer of the field
		// width, copy the bytes in, and pass the whole backing array, since flip does not shorten
		// array().
		ByteBuffer ipBuffer = ByteBuffer.allocate(16);
		ipBuffer.put(StringUtils.toBytes(ip));
		((Buffer) ipBuffer).flip();
		super.putBytes(ipBuffer.array());

		ByteBuffer netmaskBuffer = ByteBuffer.allocate(16);
		netmaskBuffer.put(StringUtils.toBytes(netmask));
		((Buffer) netmaskBuffer).flip();
		super.putBytes(netmaskBuffer.array());

		ByteBuffer gatewayBuffer = ByteBuffer.allocate(16);
		gatewayBuffer.put(StringUtils.toBytes(gateway));
		((Buffer) gatewayBuffer).flip();
		super.putBytes(gatewayBuffer.array());

		ByteBuffer ssidBuffer = ByteBuffer.allocate(32);
		ssidBuffer.put(StringUtils.toBytes(ssid));
		((Buffer) ssidBuffer).flip();
		super.putBytes(ssidBuffer.array());

		// Bytes from StringUtils.toBytes beyond a field's width, such as a password over 64 bytes,
		// throw BufferOverflowException.
		ByteBuffer passwordBuffer = ByteBuffer.allocate(64);
		passwordBuffer.put(StringUtils.toBytes(password));
		((Buffer) passwordBuffer).flip();
		super.putBytes(passwordBuffer.array());

		super.putByte(authentication.getValue());
		super.putByte(encryptionType.getValue());
		super.putInt(serial);
	}

	@Override
	public String toString() {
		return "TcpUpdDevNetConfReq [netType=" + netType + ", ip=" + ip + ", netmask=" + netmask + ", gateway="
				+ gateway + ", ssid=" + ssid + ", password=" + password + ", authentication=" + authentication
				+ ", encryptionType=" + encryptionType + ", serial=" + serial + "]";
	}
}
