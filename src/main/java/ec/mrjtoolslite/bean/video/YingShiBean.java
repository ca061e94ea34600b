/*
 * Read-only holder of what the Ezviz player needs: device serial, camera number, access token, app
 * key and an ezopen address. It has getters only, so its values come from the JSON it is read
 * from.
 */
package ec.mrjtoolslite.bean.video;

/**
 * What JS gives RCTMRJYingShiVideo to reach an Ezviz camera.
 */
public class YingShiBean {
    private String deviceSerial;
    private int cameraNo;
    private String accessToken;
    private String appKey;
    private String ezopen;

    public String getDeviceSerial() {
        return deviceSerial;
    }

    public int getCameraNo() {
        return cameraNo;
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
