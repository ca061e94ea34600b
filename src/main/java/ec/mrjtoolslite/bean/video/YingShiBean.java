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

    public void setDeviceSerial(String deviceSerial) {
        this.deviceSerial = deviceSerial;
    }

    public int getCameraNo() {
        return cameraNo;
    }

    public void setCameraNo(int cameraNo) {
        this.cameraNo = cameraNo;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getEzopen() {
        return ezopen;
    }

    public void setEzopen(String ezopen) {
        this.ezopen = ezopen;
    }
}
