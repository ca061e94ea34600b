package ec.mrjtoolslite.utils;

import android.content.Context;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;

/**
 * One location fix from the Baidu location service, handed to the listener.
 */
public class BaiduLBS {
    private final LocationClient mClient;

    public BaiduLBS(Context context) {
        mClient = new LocationClient(context);
    }

    public void setMyListener(BDLocationListener listener) {
        mClient.registerLocationListener(listener);
    }

    public void startLocation() {
        mClient.start();
    }
}
