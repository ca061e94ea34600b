/*
 * Stand-in for the phone's Wi-Fi radio (a device) under Robolectric: a WifiManager shadow that
 * sees the networks put in range, joins the one the app enables when its password is right, and
 * sends the broadcasts a phone would. Named in robolectric.properties.
 */
package ec.mrjtoolslite.standin;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowWifiManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@Implements(WifiManager.class)
public class PhoneWifi extends ShadowWifiManager {
    /** A network in range. */
    static final class Network {
        final String caps;
        final int level;
        final String password;

        Network(String caps, int level, String password) {
            this.caps = caps;
            this.level = level;
            this.password = password;
        }
    }

    private static final Map<String, Network> AIR = new ConcurrentHashMap<>();

    /** Puts a network in range: caps as a scan shows them ("[ESS]" is open), level in dBm. */
    public static void inRange(String ssid, String caps, int level, String password) {
        AIR.put(ssid, new Network(caps, level, password));
    }

    public static void clear() {
        AIR.clear();
    }

    private static String unquote(String s) {
        return s == null ? null : s.replaceAll("^\"|\"$", "");
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    private static void broadcast(Intent intent) {
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
    }

    @Implementation
    @Override
    protected boolean setWifiEnabled(boolean enabled) {
        super.setWifiEnabled(enabled);
        post(() -> broadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_WIFI_STATE, enabled ? WifiManager.WIFI_STATE_ENABLED : WifiManager.WIFI_STATE_DISABLED)));
        // This stub always returns true, while on Android 10 and later the real method returns
        // false for ordinary apps and changes nothing.
        return true;
    }

    @Implementation
    @Override
    protected boolean startScan() {
        List<ScanResult> results = new ArrayList<>();
        for (Map.Entry<String, Network> e : AIR.entrySet()) {
            // This stub gives every result frequency 2437 and a BSSID made from its place in the
            // list, unlike a real scan.
            results.add(ShadowScanResult.newInstance(e.getKey(), "02:00:00:00:00:" + Integer.toHexString(0x10 + results.size()),
                    e.getValue().caps, e.getValue().level, 2437));
        }
        setScanResults(results);
        post(() -> broadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)));
        return true;
    }

    @Implementation
    @Override
    protected boolean enableNetwork(int netId, boolean attemptConnect) {
        super.enableNetwork(netId, attemptConnect);
        WifiConfiguration config = null;
        for (WifiConfiguration c : getConfiguredNetworks()) {
            if (c.networkId == netId) config = c;
        }
        Network n = config == null ? null : AIR.get(unquote(config.SSID));
        if (n == null || !attemptConnect) {
            return config != null;
        }
        String given = config.preSharedKey != null ? unquote(config.preSharedKey) : unquote(config.wepKeys[0]);
        boolean open = n.caps.equals("[ESS]") || n.caps.equals("[WPS][ESS]");
        // On a wrong password this stub returns true and broadcasts nothing, while a phone reports
        // the failed authentication.
        if (!open && !n.password.equals(given)) {
            return true;
        }
        final String ssid = config.SSID;
        post(() -> connected(ssid, netId));
        return true;
    }

    private void connected(String quotedSsid, int netId) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        Shadows.shadowOf(info).setSSID(unquote(quotedSsid));
        Shadows.shadowOf(info).setNetworkId(netId);
        setConnectionInfo(info);
        NetworkInfo network = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        Shadows.shadowOf(cm).setActiveNetworkInfo(network);
        broadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, network));
    }

    @Implementation
    protected boolean disconnect() {
        // This stub resets only the connection info. The ConnectivityManager's active network
        // stays as connected() set it, while on a phone it changes.
        setConnectionInfo(ShadowWifiInfo.newInstance());
        NetworkInfo network = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED);
        post(() -> broadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, network)));
        return true;
    }
}
