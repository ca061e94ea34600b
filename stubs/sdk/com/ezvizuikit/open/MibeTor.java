/* Stand-in for the Ezviz camera SDK and its UI kit (the cameras and their cloud are devices and a server that cannot be had here): it answers from its own state and draws no video. */
package com.ezvizuikit.open;

import android.app.Application;

import com.videogo.openapi.EZOpenSDK;

/** The UI kit's entry: sets the SDK up with the app key and the account's token. */
public class MibeTor {
    public static void setDebug(boolean on) {
    }

    public static void initWithAppKey(Application application, String appKey) {
        EZOpenSDK.initLib(application, appKey);
    }

    public static void setAccessToken(String token) {
        EZOpenSDK.getInstance().setAccessToken(token);
    }
}
