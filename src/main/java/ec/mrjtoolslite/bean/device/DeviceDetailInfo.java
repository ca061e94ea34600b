/*
 * Holds one device's identifiers, network details, version and two flags, and passes them between
 * Android components as a Parcelable. writeToParcel writes eight strings and then online and
 * initNetwork as one byte each. The protected Parcel constructor reads them back in exactly that
 * order, so the two must always change together. CREATOR is the static entry point Android uses to
 * rebuild instances from a Parcel.
 */
package ec.mrjtoolslite.bean.device;

import android.os.Parcel;
import android.os.Parcelable;

public class DeviceDetailInfo implements Parcelable {
    private String deviceId;// : 设备ID
    private String imei;// : 设备IMEI号
    private String imsi;
    private String wlanMac;
    private String wlanSsid;
    private String softVersion;//: 软件版本号
    private boolean initNetwork;// : 设备是否已配置网络
    private String  alias;//: 设备别名称
    private String  lens;
    private boolean online;// : 设备是否联网

    public String getImsi() {
        return imsi;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public String getWlanMac() {
        return wlanMac;
    }

    public void setWlanMac(String wlanMac) {
        this.wlanMac = wlanMac;
    }

    public String getWlanSsid() {
        return wlanSsid;
    }

    public void setWlanSsid(String wlanSsid) {
        this.wlanSsid = wlanSsid;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getLens() {
        return lens;
    }

    public void setLens(String lens) {
        this.lens = lens;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public boolean isInitNetwork() {
        return initNetwork;
    }

    public void setInitNetwork(boolean initNetwork) {
        this.initNetwork = initNetwork;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public String getSoftVersion() {
        return softVersion;
    }

    public void setSoftVersion(String softVersion) {
        this.softVersion = softVersion;
    }

    @Override
    public String toString() {
        // Leaves out imsi, wlanMac, wlanSsid and lens, so logged instances do not show those
        // values.
        return "DeviceDetailInfo{" +
                "alias='" + alias + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", imei='" + imei + '\'' +
                ", initNetwork=" + initNetwork +
                ", online=" + online +
                ", softVersion='" + softVersion + '\'' +
                '}';
    }

    public DeviceDetailInfo() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.deviceId);
        dest.writeString(this.imei);
        dest.writeString(this.imsi);
        dest.writeString(this.wlanMac);
        dest.writeString(this.wlanSsid);
        dest.writeString(this.alias);
        dest.writeString(this.lens);
        dest.writeString(this.softVersion);
        // Each flag is stored as one byte, 1 for true and 0 for false. online is written before
        // initNetwork, which is the reverse of their declaration order, and the constructor must
        // follow the written order.
        dest.writeByte(this.online ? (byte) 1 : (byte) 0);
        dest.writeByte(this.initNetwork ? (byte) 1 : (byte) 0);

    }

    /**
     * Reads the values in the same sequence writeToParcel wrote them, and any byte other than 0
     * reads back as true. Swapping two string reads would silently put one value into the other
     * field.
     */
    protected DeviceDetailInfo(Parcel in) {
        this.deviceId = in.readString();
        this.imei = in.readString();
        this.imsi = in.readString();
        this.wlanMac = in.readString();
        this.wlanSsid = in.readString();
        this.alias = in.readString();
        this.lens = in.readString();
        this.softVersion = in.readString();
        this.online = in.readByte() != 0;
        this.initNetwork = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        // Returns 0, so no special objects such as file descriptors are flagged for this parcel.
        return 0;
    }

    /**
     * Android looks up this static field named CREATOR to unparcel the type. newArray only
     * allocates an array of the requested size, filled with nulls.
     */
    public static final Parcelable.Creator<DeviceDetailInfo> CREATOR = new Parcelable.Creator<DeviceDetailInfo>() {
        @Override
        public DeviceDetailInfo createFromParcel(Parcel source) {
            return new DeviceDetailInfo(source);
        }

        @Override
        public DeviceDetailInfo[] newArray(int size) {
            return new DeviceDetailInfo[size];
        }
    };
}
