/* Stand-in for the Baidu location SDK (a location service that cannot be reached here): it reports the location the setting "baidu.location" gives as "lat,lng,province,city,district,street", or none. */
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);

    void onConnectHotSpotMessage(String s, int i);
}
