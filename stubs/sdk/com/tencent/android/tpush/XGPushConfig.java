/* Stand-in for the Tencent XG push service (a push service that cannot be reached here): registration hands out a token of this phone, and a push click arrives as the launching intent's "custom_content" extra. */
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushConfig {
    static String token;

    public static long getAccessId(Context context) {
        return 0L;
    }

    public static String getAccessKey(Context context) {
        return "";
    }

    public static void enableDebug(Context context, boolean debug) {
    }

    /** The token registration gave, or null before. */
    public static String getToken(Context context) {
        return token;
    }
}
