package ec.mrjtoolslite.wifi.message;

/**
 * How the device joins the store's network, as the network config frame carries it.
 */
public enum NetType {
	WIFI_STATIC((byte) 0x00),
	WIFI_DHCP((byte) 0x01),
	WIRELINE_STATIC((byte) 0x02),
	WIRELINE_DHCP((byte) 0x03);

	private byte value;

	private NetType(byte _value) {
		this.value = _value;
	}

	public byte getValue() {
		return this.value;
	}
}
