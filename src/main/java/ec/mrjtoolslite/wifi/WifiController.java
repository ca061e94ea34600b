package ec.mrjtoolslite.wifi;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.ArrayList;
import java.util.List;

import ec.mrjtoolslite.app.ECApp;

/**
 * The phone's Wi-Fi: scans, saved networks, and joining the store's network or a device's own
 * access point.
 */
public class WifiController {
    /** Key types of switchToUserWifi. */
    public static final int KEY_NONE = 17;
    public static final int KEY_WEP = 18;
    public static final int KEY_WPA = 19;

    private static final WifiController INSTANCE = new WifiController();

    public static WifiController getInstance() {
        return INSTANCE;
    }

    /** The application's Wi-Fi service, asked for at each call. */
    private static WifiManager wifi() {
        return (WifiManager) ECApp.getContext().getSystemService(Context.WIFI_SERVICE);
    }

    public WifiInfo getWifiInfo() {
        return wifi().getConnectionInfo();
    }

    public List<WifiConfiguration> getConfiguration() {
        return wifi().getConfiguredNetworks();
    }

    public void startScan() {
        wifi().startScan();
    }

    public List<ScanResult> getWifiList() {
        List<ScanResult> list = wifi().getScanResults();
        return list == null ? new ArrayList<ScanResult>() : list;
    }

    public int addNetWork(WifiConfiguration config) {
        int netId = wifi().addNetwork(config);
        wifi().enableNetwork(netId, true);
        return netId;
    }

    public boolean isWifiOpen() {
        return wifi().isWifiEnabled();
    }

    public void openWifi() {
        wifi().setWifiEnabled(true);
    }

    private static String quoted(String s) {
        return "\"" + s + "\"";
    }

    /** Joins the store's network; keyType is KEY_NONE, KEY_WEP or KEY_WPA. */
    public int switchToUserWifi(String ssid, String password, int keyType, int encryptType) {
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = quoted(ssid);
        if (keyType == KEY_WEP) {
            config.wepKeys[0] = quoted(password);
            config.wepTxKeyIndex = 0;
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        } else if (keyType == KEY_WPA) {
            config.preSharedKey = quoted(password);
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        } else {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        }
        return addNetWork(config);
    }

    /**
     * Joins a device's access point and returns its network id. The device's access point gives
     * the phone its address, so staticIp and prefixLength only name the one the caller expects.
     */
    public int switchToDevWifi(String ssid, String password, String staticIp, int prefixLength) {
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = quoted(ssid);
        config.preSharedKey = quoted(password);
        config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        return addNetWork(config);
    }

    public void disConnectionWifi(int netId) {
        wifi().disableNetwork(netId);
        wifi().disconnect();
    }

    public void removeWifi(int netId) {
        wifi().removeNetwork(netId);
    }
}
