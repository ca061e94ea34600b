/*
 * Account data model that moves between Android components as a Parcelable. It holds the token and
 * contact fields, a list of permission entries, a list of device details and one more device
 * detail in result. writeToParcel and the Parcel constructor must handle the fields in the same
 * order, because a Parcel is read back in sequence. The static CREATOR rebuilds instances through
 * that constructor, and the nested PermissionsBean is a Parcelable holding one permission string.
 */
package ec.mrjtoolslite.bean.login;

import android.os.Parcel;
import android.os.Parcelable;

import ec.mrjtoolslite.bean.device.DeviceDetailInfo;

import java.util.ArrayList;
import java.util.List;

public class AccountEntity implements Parcelable {
    public String token;
    public String accountId;
    public String email;
    public String mobile;
    public String userName;
    public String appId;


    /**
     * Written with writeList and read back with readList into a new ArrayList, so after
     * unparceling this list is empty rather than null even if it was null when written.
     */
    private List<PermissionsBean> permissions;
    /**
     * Written with writeTypedList and rebuilt with createTypedArrayList, which gives back null
     * when a null list was written.
     */
    private List<DeviceDetailInfo> devices;

    /**
     * Single device detail parcelled on its own with writeParcelable, apart from the devices list.
     */
    public DeviceDetailInfo result;

    /**
     * Leaves every field null; callers fill it through setters or the public fields.
     */
    public AccountEntity() {
    }

    /**
     * Static accessor returning the same CREATOR that unparcels instances.
     */
    public static Parcelable.Creator<AccountEntity> getCREATOR() {
        return CREATOR;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public List<AccountEntity.PermissionsBean> getPermissions() {
        return permissions;
    }

    public void setPermissions(List<AccountEntity.PermissionsBean> permissions) {
        this.permissions = permissions;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public List<DeviceDetailInfo> getDevices() {
        return devices;
    }

    public void setDevices(List<DeviceDetailInfo> devices) {
        this.devices = devices;
    }

    public DeviceDetailInfo getResult() {
        return result;
    }

    public void setResult(DeviceDetailInfo result) {
        this.result = result;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    @Override
    public String toString() {
        // Leaves out token, appId and permissions, so logging this string does not print the
        // token.
        return "AccountEntity{" +
                "accountId='" + accountId + '\'' +
                ", email='" + email + '\'' +
                ", mobile='" + mobile + '\'' +
                ", userName='" + userName + '\'' +
                ", devices=" + devices +
                ", result=" + result +
                '}';
    }

    public static class PermissionsBean implements Parcelable {

        private String permission;

        public String getPermission() {
            return permission;
        }

        public void setPermission(String permission) {
            this.permission = permission;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.permission);
        }

        public PermissionsBean() {
        }

        protected PermissionsBean(Parcel in) {
            this.permission = in.readString();
        }

        /**
         * Parcel looks up this static field by reflection when AccountEntity reads its permissions
         * with readList, and it rebuilds each entry through the protected constructor.
         */
        public static final Creator<PermissionsBean> CREATOR = new Creator<PermissionsBean>() {
            @Override
            public PermissionsBean createFromParcel(Parcel source) {
                return new PermissionsBean(source);
            }

            @Override
            public PermissionsBean[] newArray(int size) {
                return new PermissionsBean[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the contract with the Parcel constructor below: six strings in turn,
        // then devices, then permissions, then result.
        dest.writeString(this.token);
        dest.writeString(this.accountId);
        dest.writeString(this.email);
        dest.writeString(this.mobile);
        dest.writeString(this.userName);
        dest.writeString(this.appId);
        dest.writeTypedList(this.devices);
        // writeList tags each entry with its type, unlike writeTypedList, so reading it back needs
        // a class loader.
        dest.writeList(this.permissions);
        // Forwards the caller's write flags to the nested DeviceDetailInfo.
        dest.writeParcelable(this.result, flags);
    }

    protected AccountEntity(Parcel in) {
        this.token = in.readString();
        this.accountId = in.readString();
        this.email = in.readString();
        this.mobile = in.readString();
        this.userName = in.readString();
        this.appId = in.readString();
        // Reads through DeviceDetailInfo.CREATOR directly, matching the writeTypedList call.
        this.devices = in.createTypedArrayList(DeviceDetailInfo.CREATOR);
        // The list is created first because readList appends into an existing list rather than
        // returning one.
        this.permissions = new ArrayList<PermissionsBean>();
        in.readList(this.permissions, PermissionsBean.class.getClassLoader());
        // The class loader lets Parcel find the nested DeviceDetailInfo's Creator, and reading
        // this last matches where it was written.
        this.result = in.readParcelable(DeviceDetailInfo.class.getClassLoader());
    }

    /**
     * createFromParcel hands off to the protected Parcel constructor, and newArray builds typed
     * arrays of the requested size.
     */
    public static final Creator<AccountEntity> CREATOR = new Creator<AccountEntity>() {
        @Override
        public AccountEntity createFromParcel(Parcel source) {
            return new AccountEntity(source);
        }

        @Override
        public AccountEntity[] newArray(int size) {
            return new AccountEntity[size];
        }
    };
}
