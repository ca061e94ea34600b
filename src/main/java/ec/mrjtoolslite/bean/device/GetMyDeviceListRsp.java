/*
 * Response holding a list of DeviceRsp entries that can be passed as a Parcelable. writeToParcel
 * writes the list with writeList. The Parcel constructor fills a new ArrayList with readList using
 * DeviceRsp's class loader, so each element is rebuilt through DeviceRsp.CREATOR.
 */
package ec.mrjtoolslite.bean.device;

import android.os.Parcel;
import android.os.Parcelable;

import ec.mrjtoolslite.bean.BaseRsp;

import java.util.ArrayList;
import java.util.List;

public class GetMyDeviceListRsp extends BaseRsp implements Parcelable{
    public List<DeviceRsp> data;

    public List<DeviceRsp> getData() {
        return data;
    }

    public void setData(List<DeviceRsp> data) {
        this.data = data;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(this.data);
    }

    public GetMyDeviceListRsp() {
    }

    protected GetMyDeviceListRsp(Parcel in) {
        // writeList stores a null data list as a null marker, but this constructor still returns a
        // non-null list, which is empty in that case.
        this.data = new ArrayList<DeviceRsp>();
        in.readList(this.data, DeviceRsp.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<GetMyDeviceListRsp> CREATOR = new Parcelable.Creator<GetMyDeviceListRsp>() {
        @Override
        public GetMyDeviceListRsp createFromParcel(Parcel source) {
            return new GetMyDeviceListRsp(source);
        }

        @Override
        public GetMyDeviceListRsp[] newArray(int size) {
            return new GetMyDeviceListRsp[size];
        }
    };
}
