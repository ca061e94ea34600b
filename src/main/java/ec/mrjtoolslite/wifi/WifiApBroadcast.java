/*
 * Maps three WifiManager broadcast actions onto IWifiListener calls and sends each one to every
 * registered listener. Other actions reach no listener.
 */
package ec.mrjtoolslite.wifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands the phone's Wi-Fi broadcasts on to its listeners: scan results, the radio's state, and the
 * network being joined or left.
 */
public class WifiApBroadcast extends BroadcastReceiver {
    /**
     * Copy-on-write, so a listener may add or remove itself inside a callback without disturbing
     * the loop in onReceive.
     */
    private final List<IWifiListener> mListeners = new CopyOnWriteArrayList<>();

    public void addWifiListener(IWifiListener listener) {
        // A listener added twice is kept once, so it is called once per broadcast.
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeWifiListener(IWifiListener listener) {
        mListeners.remove(listener);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        for (IWifiListener l : mListeners) {
            if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(action)) {
                l.onScanResult();
            } else if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
                l.onStateChange();
            } else if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
                NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                if (info != null && info.isConnected()) {
                    l.onConnected();
                } else if (info != null && info.getState() == NetworkInfo.State.DISCONNECTED) {
                    l.onDisconnected();
                }
            }
        }
    }
}
