package ec.mrjtoolslite.utils;

public class ByteConvert {
    /** The two bytes of n, high byte first. */
    public static byte[] ushortToBytes(int n) {
        return new byte[]{(byte) (n >> 8), (byte) n};
    }
}
