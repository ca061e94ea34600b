package com.mibetor.bean;

/**
 * The Ezviz camera JS hands to the playback screen, as its "cameraData" JSON.
 */
public class CameraData {
    private String deviceSerial;
    private int cameraNo;
    private String accessToken;
    private String appKey;
    private String ezopen;

    public String getDeviceSerial() {
        return deviceSerial;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getEzopen() {
        return ezopen;
    }
}
