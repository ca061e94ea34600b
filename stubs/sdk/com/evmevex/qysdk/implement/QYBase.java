/* Stand-in for the QY camera SDK (its cameras and relay servers are devices and servers that cannot be had here): a model of the SDK's API. */
package com.evmevex.qysdk.implement;

import android.os.Handler;
import android.os.Looper;

/** What every SDK object shares: the handler that brings native answers to the main thread. */
public class QYBase {
    protected Handler uiHandler;

    protected void Init() {
        uiHandler = new Handler(Looper.getMainLooper());
    }
}
