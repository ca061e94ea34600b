/* Stand-in for the Ezviz camera SDK and its UI kit (the cameras and their cloud are devices and a server that cannot be had here): it answers from its own state and draws no video. */
package com.ezvizuikit.open;

public class EZUIError {
    private final int code;
    private final String text;

    public EZUIError(int code, String text) {
        this.code = code;
        this.text = text;
    }

    public int getInternalErrorCode() {
        return code;
    }

    public String getErrorString() {
        return text;
    }
}
