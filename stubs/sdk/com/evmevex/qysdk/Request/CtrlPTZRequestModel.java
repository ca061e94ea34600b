/* Stand-in for the QY camera SDK (its cameras and relay servers are devices and servers that cannot be had here): a model of the SDK's API. */
package com.evmevex.qysdk.Request;

public class CtrlPTZRequestModel {
    private int PTZtype;
    private int duration;
    private int speed;
    private int prepoint;

    public int getPTZtype() {
        return PTZtype;
    }

    public void setPTZtype(int PTZtype) {
        this.PTZtype = PTZtype;
    }

    public int getDuration() {
        return duration;
    }

    public int getSpeed() {
        return speed;
    }

    public int getPrepoint() {
        return prepoint;
    }
}
