package ec.mrjtoolslite.conf;

import ec.mrjtoolslite.app.ECApp;
import ec.mrjtoolslite.utils.SPUtils;
import ec.mrjtoolslite.utils.StringUtils;

/**
 * Server addresses and the paths that are named here rather than at the call. The hosts are
 * settings: the system properties "mrj.host", "mrj.mp.host" and "mrj.auth.domain", which default
 * to this machine.
 */
public class ECURL {
    /** The public cloud. */
    public static final String MRJHOST = System.getProperty("mrj.host", "http://127.0.0.1:8080");
    /** The platform that binds push tokens to accounts. */
    public static final String MP_HOST = System.getProperty("mrj.mp.host", MRJHOST);
    /** The domain of the server that devices authenticate with. */
    public static final String MRJ_AUTH_DOMAIN = System.getProperty("mrj.auth.domain", "localhost");
    /** Replaced by the address MRJ_AUTH_DOMAIN resolves to once WelcomeActivity has looked it up. */
    public static String DEAFULT_AUTH_SERVER_IP = "127.0.0.1";

    public static final String CHECK_MOBLIE_IS_REG = "/app/check/mobile";
    public static final String CHECK_EMAIL_IS_REG = "/app/check/email";
    public static final String CHECK_APK_IS_NEWST = "/app/version/check";
    public static final String UPDATE_GET_APK_URL = "/app/version/url";

    private static String host;

    /** The chosen host: the saved last_login_host (LoginFragment switches by it), else the one set, else MRJHOST. */
    public static String getHOST() {
        String last = getLastLoginHost();
        if (!StringUtils.isEmpty(last)) {
            return last;
        }
        return StringUtils.isEmpty(host) ? MRJHOST : host;
    }

    public static void setHost(String newHost) {
        host = newHost;
    }

    /** The private server address last checked on the Login screen, or "". */
    public static String getLastInputHost() {
        return SPUtils.getString(ECApp.getContext(), "service_address");
    }

    public static String getLastLoginHost() {
        return SPUtils.getString(ECApp.getContext(), "last_login_host");
    }
}
