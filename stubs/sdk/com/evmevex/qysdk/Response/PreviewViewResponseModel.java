/* Stand-in for the QY camera SDK (its cameras and relay servers are devices and servers that cannot be had here): a model of the SDK's API. */
package com.evmevex.qysdk.Response;

public class PreviewViewResponseModel {
    private String view_context;

    public String getView_context() {
        return view_context;
    }

    public void setView_context(String view_context) {
        this.view_context = view_context;
    }
}
