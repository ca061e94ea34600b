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

    private static WifiController sInstance;
    private final WifiManager mWifiManager;

    private WifiController(Context context) {
        mWifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public static synchronized WifiController getInstance() {
        if (sInstance == null) {
            sInstance = new WifiController(ECApp.getContext());
        }
        return sInstance;
    }

    public WifiInfo getWifiInfo() {
        return mWifiManager.getConnectionInfo();
    }

    public List<WifiConfiguration> getConfiguration() {
        return mWifiManager.getConfiguredNetworks();
    }

    public void startScan() {
        mWifiManager.startScan();
    }

    public List<ScanResult> getWifiList() {
        List<ScanResult> list = mWifiManager.getScanResults();
        return list == null ? new ArrayList<ScanResult>() : list;
    }

    public int addNetWork(WifiConfiguration config) {
        int netId = mWifiManager.addNetwork(config);
        mWifiManager.enableNetwork(netId, true);
        return netId;
    }

    public boolean isWifiOpen() {
        return mWifiManager.isWifiEnabled();
    }

    public void openWifi() {
        mWifiManager.setWifiEnabled(true);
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
        mWifiManager.disableNetwork(netId);
        mWifiManager.disconnect();
    }

    public void removeWifi(int netId) {
        mWifiManager.removeNetwork(netId);
    }
}
