/* Stand-in for the QY camera SDK (its cameras and relay servers are devices and servers that cannot be had here): a model of the SDK's API. */
package com.evmevex.qysdk.Request;

import com.evmevex.qysdk.HourIndexInfo;

public class RecordHourindexRequestModel {
    private String chan_id;
    private HourIndexInfo hourIndexInfo;
    private int utc;

    public String getChan_id() {
        return chan_id;
    }

    public void setChan_id(String chan_id) {
        this.chan_id = chan_id;
    }

    public HourIndexInfo getHourIndexInfo() {
        return hourIndexInfo;
    }

    public void setHourIndexInfo(HourIndexInfo hourIndexInfo) {
        this.hourIndexInfo = hourIndexInfo;
    }

    public int getUtc() {
        return utc;
    }

    public void setUtc(int utc) {
        this.utc = utc;
    }
}
