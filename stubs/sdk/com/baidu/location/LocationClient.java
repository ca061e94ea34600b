/* Stand-in for the Baidu location SDK (a location service that cannot be reached here): it reports the location the setting "baidu.location" gives as "lat,lng,province,city,district,street", or none. */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationClient {
    public static final String SETTING = "baidu.location";
    private final List<BDLocationListener> listeners = new CopyOnWriteArrayList<>();

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    /** Reports the location once, or null when there is none, on the main thread. */
    public void start() {
        final BDLocation result = locate(System.getProperty(SETTING));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (BDLocationListener l : listeners) {
                    l.onReceiveLocation(result);
                }
            }
        });
    }

    public void stop() {
        listeners.clear();
    }

    static BDLocation locate(String setting) {
        if (setting == null || setting.isEmpty()) {
            return null;
        }
        String[] p = setting.split(",", -1);
        BDLocation loc = new BDLocation();
        loc.latitude = Double.parseDouble(p[0].trim());
        loc.longitude = Double.parseDouble(p[1].trim());
        loc.province = p.length > 2 ? p[2] : null;
        loc.city = p.length > 3 ? p[3] : null;
        loc.district = p.length > 4 ? p[4] : null;
        loc.street = p.length > 5 ? p[5] : null;
        return loc;
    }
}
