/* Stand-in for the QY camera SDK (its cameras and relay servers are devices and servers that cannot be had here): a model of the SDK's API. */
package com.evmevex.qysdk;

import android.content.Context;

public class QYSDK {
    public static int InitSDK(int flag) {
        return 0;
    }

    public static QYSession CreateSession(Context context) {
        return new QYSession();
    }

    public static QYSession4 CreateSession4(Context context) {
        return new QYSession4();
    }
}
