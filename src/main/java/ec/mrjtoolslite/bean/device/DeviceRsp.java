/*
 * Describes one device as a DeviceListItem and passes it between Android components as a
 * Parcelable. The fields are public, and most also have accessors, but wlanMac, imis and alias do
 * not. writeToParcel and the protected Parcel constructor handle the same eleven values in the
 * same mixed order of strings and flag bytes. Any field added must therefore be written and read
 * at matching positions.
 */
package ec.mrjtoolslite.bean.device;

import android.os.Parcel;
import android.os.Parcelable;

public class DeviceRsp extends DeviceListItem implements Parcelable {
    //     设备ID
    public String deviceId;
    //     设备IMEI
    public String imei;
    public String wlanMac;//:设备Mac地址
    public String imis;//:设备Imis
    //     是否已经初始化过网络
    public boolean initNetwork;
    //     设备别名称
    public String alias;
    //     设备是否已联网
    public boolean online;
    //     共享角色
    public String role;
    //    软件版本号
    public String softVersion;
    //    设备实例绑定状态
    public String deviceBindInstances;
    //    设备通道绑定状态
    public String deviceBindPassageways;

    public String getDeviceBindInstances() {
        return deviceBindInstances;
    }

    public void setDeviceBindInstances(String deviceBindInstances) {
        this.deviceBindInstances = deviceBindInstances;
    }

    public String getDeviceBindPassageways() {
        return deviceBindPassageways;
    }

    public void setDeviceBindPassageways(String deviceBindPassageways) {
        this.deviceBindPassageways = deviceBindPassageways;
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

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getSoftVersion() {
        return softVersion;
    }

    public void setSoftVersion(String softVersion) {
        this.softVersion = softVersion;
    }

    @Override
    public String toString() {
        // Prints every field of this class in declaration order, including the ones that have no
        // accessors.
        return "DeviceRsp{" +
                "deviceId='" + deviceId + '\'' +
                ", imei='" + imei + '\'' +
                ", wlanMac='" + wlanMac + '\'' +
                ", imis='" + imis + '\'' +
                ", initNetwork=" + initNetwork +
                ", alias='" + alias + '\'' +
                ", online=" + online +
                ", role='" + role + '\'' +
                ", softVersion='" + softVersion + '\'' +
                ", deviceBindInstances='" + deviceBindInstances + '\'' +
                ", deviceBindPassageways='" + deviceBindPassageways + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.deviceId);
        dest.writeString(this.imei);
        dest.writeString(this.wlanMac);
        dest.writeString(this.imis);
        // initNetwork is written after the four leading strings, and online after alias. The
        // constructor must read a byte at exactly these two positions, with 1 meaning true and 0
        // meaning false.
        dest.writeByte(this.initNetwork ? (byte) 1 : (byte) 0);
        dest.writeString(this.alias);
        dest.writeByte(this.online ? (byte) 1 : (byte) 0);
        dest.writeString(this.role);
        dest.writeString(this.softVersion);
        dest.writeString(this.deviceBindInstances);
        dest.writeString(this.deviceBindPassageways);

    }

    /**
     * Builds an empty device whose strings stay null and whose flags stay false until they are
     * set.
     */
    public DeviceRsp() {
    }

    /**
     * Mirrors writeToParcel step by step. For example, the fifth item read is the initNetwork
     * byte, and reading a string there instead would misalign every field after it.
     */
    protected DeviceRsp(Parcel in) {
        this.deviceId = in.readString();
        this.imei = in.readString();
        this.wlanMac = in.readString();
        this.imis = in.readString();
        this.initNetwork = in.readByte() != 0;
        this.alias = in.readString();
        this.online = in.readByte() != 0;
        this.role = in.readString();
        this.softVersion = in.readString();
        this.deviceBindInstances = in.readString();
        this.deviceBindPassageways = in.readString();

    }

    @Override
    public int describeContents() {
        // Returns 0, so no special objects such as file descriptors are flagged.
        return 0;
    }

    /**
     * Static CREATOR that Android uses to unparcel this type, including each element when
     * GetMyDeviceListRsp reads its list. newArray returns an array of nulls.
     */
    public static final Parcelable.Creator<DeviceRsp> CREATOR = new Parcelable.Creator<DeviceRsp>() {
        @Override
        public DeviceRsp createFromParcel(Parcel source) {
            return new DeviceRsp(source);
        }

        @Override
        public DeviceRsp[] newArray(int size) {
            return new DeviceRsp[size];
        }
    };
}
