/* Stand-in for the QY camera SDK (its cameras and relay servers are devices and servers that cannot be had here): a model of the SDK's API. */
package com.evmevex.qysdk;

public interface QYPlayDelegate {
    void onAudioCallBackFn(int type, byte[] buf, int len);

    void onDisConnect(QYDisconnectReason reason);

    void onReplayTimeChange(long seconds);

    void onVideoSizeChange(int width, int height);

    void onStartVideo();

    void onWordNotic(String words);
}
