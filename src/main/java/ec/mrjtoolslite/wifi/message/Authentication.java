package ec.mrjtoolslite.wifi.message;

/**
 * The Wi-Fi network's authentication, as the network config frame carries it.
 */
public enum Authentication {
	OPEN((byte) 0x00),
	SHARED((byte) 0x01),
	WPA((byte) 0x02),
	WPA2((byte) 0x03);

	private byte value;

	private Authentication(byte _value) {
		this.value = _value;
	}

	public byte getValue() {
		return this.value;
	}
}
