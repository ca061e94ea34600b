/* Stand-in for the QY camera SDK (its cameras and relay servers are devices and servers that cannot be had here): a model of the SDK's API. */
package com.evmevex.qysdk;

public interface QYSession4Delegate {
    void onAlarm(AlarmInfoBean alarm);

    void onMessage();

    void onChannelStatus(String channelId, int status);

    void onDeviceStatus(String did, int status, String info_id);

    void onDisConnect(QYDisconnectReason reason);
}
