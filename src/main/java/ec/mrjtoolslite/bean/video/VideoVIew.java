package ec.mrjtoolslite.bean.video;

/**
 * What JS gives RCTVideoView to reach a QY camera: the login token and the relay server.
 */
public class VideoVIew {
    private String auth;
    private String authIp;
    private String authPort;
    private String appId;

    public String getAuth() {
        return auth;
    }

    public void setAuth(String auth) {
        this.auth = auth;
    }

    public String getAuthIp() {
        return authIp;
    }

    public void setAuthIp(String authIp) {
        this.authIp = authIp;
    }

    public String getAuthPort() {
        return authPort;
    }

    public void setAuthPort(String authPort) {
        this.authPort = authPort;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }
}
