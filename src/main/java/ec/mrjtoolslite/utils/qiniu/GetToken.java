/*
 * Builds a signed upload token from a JSON put policy that holds the bucket scope and a deadline
 * one hour ahead. The policy is encoded in URL-safe Base64 and signed with HMAC-SHA1 under the
 * secret key. The result is returned as "accessKey:encodedSignature:encodedPolicy".
 */
package ec.mrjtoolslite.utils.qiniu;

import com.qiniu.android.utils.UrlSafeBase64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

public class GetToken {
      static String AccessKey = "YOUR_ACCESS_KEY"; // 自己的Access Key
   	static String SecretKey = "YOUR_SECRET_KEY"; // 自己的Secret Key
   	static String name = "mrjimage"; // 自己bucket名字

    public static String getToken() {
        try {
            JSONObject _json = new JSONObject();
            // The deadline is in whole seconds, not milliseconds, because of the division by 1000.
            // For example, 1,700,000,000,123 ms gives 1,700,000,000 + 3600 = 1,700,003,600.
            long _dueTime = System.currentTimeMillis() / 1000 + 3600;
            _json.put("deadline", _dueTime); // 有效时间为一个小时
            _json.put("scope", name);
            String _encodedPutPolicy = UrlSafeBase64.encodeToString(_json
                    .toString().getBytes());
            // The signature is computed over the encoded policy string, not the raw JSON, so the
            // same encoded text must go into both the signature and the token.
            byte[] _sign = HmacSHA1Encrypt(_encodedPutPolicy, SecretKey);
            String _encodedSign = UrlSafeBase64.encodeToString(_sign);
            return AccessKey + ":" + _encodedSign + ":" + _encodedPutPolicy;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any exception in JSON, encoding or MAC setup ends here, so callers receive null rather
        // than a token.
        return null;
    }

    private static final String ENCODING = "UTF-8";
    private static final String MAC_NAME = "HmacSHA1";

    /**
     * The key and the text are both taken as UTF-8 bytes, and the result is the raw 20-byte
     * HMAC-SHA1 digest, not encoded.
     */
    public static byte[] HmacSHA1Encrypt(String encryptText, String encryptKey)
            throws Exception {
        byte[] data = encryptKey.getBytes(ENCODING);
        SecretKeySpec secretKey = new SecretKeySpec(data, MAC_NAME);

        Mac mac = Mac.getInstance(MAC_NAME);
        mac.init(secretKey);

        byte[] text = encryptText.getBytes(ENCODING);
        return mac.doFinal(text);
    }
}
