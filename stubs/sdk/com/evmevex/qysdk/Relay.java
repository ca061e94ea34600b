/* Stand-in for the QY camera SDK (its cameras and relay servers are devices and servers that cannot be had here): a model of the SDK's API. */
package com.evmevex.qysdk;

import android.os.Handler;
import android.os.Looper;

/**
 * The stand-in's relay server: it takes any non-empty server address and login token, and hands
 * out relay addresses of the form qy://ip:port/<preview|playback|talk>/<room>/<key>.
 */
class Relay {
    static final Handler MAIN = new Handler(Looper.getMainLooper());
    String ip;
    int port;
    boolean loggedIn;

    int setServer(String ip, int port) {
        if (ip == null || ip.isEmpty() || port <= 0) {
            return -1;
        }
        this.ip = ip;
        this.port = port;
        return 0;
    }

    int login(String auth) {
        loggedIn = ip != null && auth != null && !auth.isEmpty();
        return loggedIn ? 0 : -2;
    }

    String url(String type, String channel) {
        return "qy://" + ip + ":" + port + "/" + type + "/" + channel + "/" + Integer.toHexString(channel.hashCode());
    }
}
