package ec.mrjtoolslite.wifi;

public class WifiConst {
    /** A heartbeat goes to the device when nothing else has been sent for this long, in ms. */
    public static final long HEART_BEAT_PERIOD_TIME = 5000;
}
