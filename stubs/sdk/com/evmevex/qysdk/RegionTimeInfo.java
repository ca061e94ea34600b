/* Stand-in for the QY camera SDK (its cameras and relay servers are devices and servers that cannot be had here): a model of the SDK's API. */
package com.evmevex.qysdk;

public class RegionTimeInfo {
    private HourIndexInfo start_time;
    private HourIndexInfo end_time;

    public HourIndexInfo getStart_time() {
        return start_time;
    }

    public void setStart_time(HourIndexInfo start_time) {
        this.start_time = start_time;
    }

    public HourIndexInfo getEnd_time() {
        return end_time;
    }

    public void setEnd_time(HourIndexInfo end_time) {
        this.end_time = end_time;
    }
}
