/* Stand-in for the Baidu location SDK (a location service that cannot be reached here): it answers from the phone's own last known location and the Geocoder. */
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);

    void onConnectHotSpotMessage(String s, int i);
}
