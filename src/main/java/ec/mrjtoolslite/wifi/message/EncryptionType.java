package ec.mrjtoolslite.wifi.message;

/**
 * The Wi-Fi network's cipher, as the network config frame carries it.
 */
public enum EncryptionType {
	NONE((byte) 0x00),
	WEP((byte) 0x01),
	TKIP((byte) 0x02),
	AES((byte) 0x03);

	private byte value;

	private EncryptionType(byte _value) {
		this.value = _value;
	}

	public byte getValue() {
		return this.value;
	}
}
