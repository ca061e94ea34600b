/* Stand-in for the QY camera SDK (its cameras and relay servers are devices and servers that cannot be had here): a model of the SDK's API. */
package com.evmevex.qysdk.Request;

public class RecordPlaybackRequestModel {
    private String chan_id;
    private int from;

    public String getChan_id() {
        return chan_id;
    }

    public void setChan_id(String chan_id) {
        this.chan_id = chan_id;
    }

    public void setFrom(int from) {
        this.from = from;
    }
}
