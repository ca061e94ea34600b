/* Stand-in for the Baidu location SDK (a location service that cannot be reached here): it answers from the phone's own last known location and the Geocoder. */
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationClient {
    private final Context context;
    private final List<BDLocationListener> listeners = new CopyOnWriteArrayList<>();

    public LocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    /** Reports the newest known fix once, or null when the phone has none or may not read it. */
    public void start() {
        final BDLocation result = locate();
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

    private BDLocation locate() {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        try {
            for (String provider : lm.getProviders(true)) {
                Location l = lm.getLastKnownLocation(provider);
                if (l != null && (best == null || l.getTime() > best.getTime())) {
                    best = l;
                }
            }
        } catch (SecurityException e) {
            return null;
        }
        if (best == null) {
            return null;
        }
        BDLocation loc = new BDLocation();
        loc.latitude = best.getLatitude();
        loc.longitude = best.getLongitude();
        try {
            List<Address> found = new Geocoder(context, Locale.getDefault()).getFromLocation(loc.latitude, loc.longitude, 1);
            if (found != null && !found.isEmpty()) {
                Address a = found.get(0);
                loc.province = a.getAdminArea();
                loc.city = a.getLocality();
                loc.district = a.getSubLocality();
                loc.street = a.getThoroughfare();
            }
        } catch (IOException e) {
            // the address parts stay unknown
        }
        return loc;
    }
}
