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

    public String getAuthIp() {
        return authIp;
    }

    public String getAuthPort() {
        return authPort;
    }

    public String getAppId() {
        return appId;
    }
}
