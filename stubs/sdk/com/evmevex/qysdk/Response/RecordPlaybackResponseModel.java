/* Stand-in for the QY camera SDK (its cameras and relay servers are devices and servers that cannot be had here): a model of the SDK's API. */
package com.evmevex.qysdk.Response;

public class RecordPlaybackResponseModel {
    private String playback_context;

    public String getPlayback_context() {
        return playback_context;
    }

    public void setPlayback_context(String playback_context) {
        this.playback_context = playback_context;
    }
}
