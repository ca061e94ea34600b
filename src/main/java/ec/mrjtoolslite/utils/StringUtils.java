package ec.mrjtoolslite.utils;

import java.nio.charset.Charset;
import java.util.regex.Pattern;

import ec.mrjtoolslite.bean.device.DeviceMode;

/**
 * Text checks and the text of the device protocol.
 */
public class StringUtils {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    /** A mainland mobile number: 11 digits, starting 13 to 19. */
    public static boolean isMobileNO(String s) {
        return s != null && MOBILE.matcher(s).matches();
    }

    public static boolean isEmail(String s) {
        return s != null && EMAIL.matcher(s).matches();
    }

    /**
     * The model is the IMEI's first two characters: M1, M2, M3, M4, M6, C1, N1, N2, and MS for the
     * M1S. The third character is the lens (see GetDeviceDetailRsp.DataEntity.getLens).
     */
    public static DeviceMode getModeBySn(String imei) {
        if (imei == null || imei.length() < 2) {
            return DeviceMode.UNKOWN;
        }
        String code = imei.substring(0, 2).toUpperCase();
        if (code.equals("MS")) {
            return DeviceMode.M1S;
        }
        for (DeviceMode mode : DeviceMode.values()) {
            if (mode.name().equals(code)) {
                return mode;
            }
        }
        return DeviceMode.UNKOWN;
    }

    /** The bytes a text field of a device frame carries, unpadded. */
    public static byte[] toBytes(String s) {
        return s == null ? new byte[0] : s.getBytes(UTF8);
    }

    /** A zero-padded text field of a device frame. */
    public static String getString(byte[] bytes) {
        int end = 0;
        while (end < bytes.length && bytes[end] != 0) {
            end++;
        }
        return new String(bytes, 0, end, UTF8);
    }
}
