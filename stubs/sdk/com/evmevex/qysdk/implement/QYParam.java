/* Stand-in for the QY camera SDK (its cameras and relay servers are devices and servers that cannot be had here): a model of the SDK's API. */
package com.evmevex.qysdk.implement;

/** What the native side hands back with a call's result: its JSON text. */
public class QYParam {
    public String json;

    public QYParam() {
    }

    public QYParam(String json) {
        this.json = json;
    }
}
