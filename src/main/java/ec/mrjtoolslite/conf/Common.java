package ec.mrjtoolslite.conf;

import ec.mrjtoolslite.BuildConfig;
import ec.mrjtoolslite.bean.login.AccountEntity;

/**
 * Process-wide values: the logged-in account, the common request parameters that BaseReq copies,
 * and screen facts. ECApp.init fills most of them; the activities save and restore them.
 */
public class Common {
    public static AccountEntity ACCOUNT;
    public static boolean isOpenLog = BuildConfig.LOG_DEBUG;

    public static String LANGUAGE;
    public static String TIMEZONE;
    public static String OS;
    public static String MODELS;
    public static String NETWORK;
    public static String VERSION;

    public static int BASE_COLOR;
    public static int SCREEN_WIDTH;
    public static int SCREEN_HEIGHT;
    public static float SCREEN_DENSITY;
    public static int LINE_POINT_OUT_R;
    public static int LINE_POINT_IN_R;
    public static String CURR_YEAR;
    public static int WEEK_COLOR;

    /** The phone's own network while a device is set up by sound; 0 means not known yet. */
    public static final int PHONE_TYPE_WIFI = 1;
    public static final int PHONE_TYPE_MOBILE = 2;
}
