/*
 * Plain holder of public fields describing one camera connection, with no behaviour of its own.
 */
package ec.mrjtoolslite.bean;

public class CameraDataSL {
    public String appId;
    public String channelId;
    public String deviceSerial;
    public String authIp;
    public int authPort;
    public String auth;
    public String account;
    public int appPort;
    public int cameraNo;
    public String title;
    public String authorization;
}
