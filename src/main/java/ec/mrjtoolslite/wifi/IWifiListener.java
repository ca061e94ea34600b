package ec.mrjtoolslite.wifi;

/**
 * Wi-Fi events that WifiApBroadcast hands on.
 */
public interface IWifiListener {
    void onConnected();

    void onDisconnected();

    void onStateChange();

    void onScanResult();
}
