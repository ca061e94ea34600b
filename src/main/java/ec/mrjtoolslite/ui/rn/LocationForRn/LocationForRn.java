/*
 * Gives React Native a one-shot location from the Baidu location SDK. Each call builds a new
 * BaiduLBS, registers a listener and starts locating. The listener turns the BDLocation it
 * receives into a JSON object of coordinates and address parts, or an empty string when the
 * location is null, and passes it to the JS callback. Only the first delivery is answered, because
 * the weak reference is cleared after it.
 */
package ec.mrjtoolslite.ui.rn.LocationForRn;

import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.google.gson.Gson;

import ec.mrjtoolslite.utils.BaiduLBS;

import java.lang.ref.WeakReference;

/**
 * LocationForRn(获取百度Android sdk的定位信息在RN端进行使用)
 */
public class LocationForRn extends ReactContextBaseJavaModule {
    private static final String TAG = LocationForRn.class.getSimpleName();

    /**
     * Gson serialises this under these exact field names. Coordinates are kept as strings, and
     * address parts the SDK leaves null are omitted, because Gson skips null fields by default.
     */
    private class LocationInfoBeanForBaiDu {
        public String latitude; // 纬度
        public String longitude; // 经度
        public String province; // 省
        public String city;     // 市
        public String area;     // 区
        public String street;   // 街道
    }

    /**
     * Kept so that a BaiduLBS can be built on every request.
     */
    private ReactApplicationContext appContext;
    // Keeps the callback alive until the location arrives; the listener holds it only weakly.
    private Callback locationCallback;

    public LocationForRn(ReactApplicationContext reactContext) {
        super(reactContext);
        appContext = reactContext;
    }

    @ReactMethod
    public void getLocationWithBaiDu(final Callback callback) {

        // The listener captures only a weak reference; locationCallback keeps the callback alive
        // until it is answered.
        final WeakReference<Callback> weakCallback = new WeakReference<>(callback);
        locationCallback = callback;

        // 定位获取
        Log.d(TAG, "getLocationWithBaiDu: ");
        // 百度lbs定位获取地理信息
        BaiduLBS baiduLBS = new BaiduLBS(appContext);
        // 设置定位监听器
        baiduLBS.setMyListener(new BDLocationListener() {

            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                Log.i(TAG, "getLocationWithBaiDu: bdLocation is null ? " + (bdLocation == null));
                // A null location still answers JS, with an empty string, so callers can tell a
                // failure from a position.
                if (bdLocation == null) {
                    Log.d(TAG, "getLocationWithBaiDu: null");
                    try {
                        weakCallback.get().invoke("");
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Cleared in finally so that any later delivery to this listener finds no
                        // callback: get() returns null and the invoke throws into the catch.
                        weakCallback.clear();
                    }
                    return;
                }

                Log.i(TAG, "getLocationWithBaiDu: get location info");
                // 成功定位后,封装数据成json字符串返回给RN端
                LocationInfoBeanForBaiDu locationInfoBeanForBaiDu = new LocationInfoBeanForBaiDu();
                // String.valueOf turns each double into text; for example, 31.2304 becomes
                // "31.2304".
                locationInfoBeanForBaiDu.latitude = String.valueOf(bdLocation.getLatitude());
                locationInfoBeanForBaiDu.longitude = String.valueOf(bdLocation.getLongitude());
                locationInfoBeanForBaiDu.area = bdLocation.getDistrict();
                locationInfoBeanForBaiDu.city = bdLocation.getCity();
                locationInfoBeanForBaiDu.province = bdLocation.getProvince();
                locationInfoBeanForBaiDu.street = bdLocation.getStreet();

                Gson gson = new Gson();
                String json = gson.toJson(locationInfoBeanForBaiDu);

                Log.i(TAG, "onReceiveLocation: " + json);
                Log.i(TAG, "getLocationWithBaiDu: emit location info from Java to RN");
                try {
                    // The callback is invoked with the JSON, for example
                    // {"latitude":"31.2304","longitude":"121.4737","city":"..."}, and the
                    // reference is cleared afterwards in either case.
                    weakCallback.get().invoke(json);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    weakCallback.clear();
                }
            }

            @Override
            public void onConnectHotSpotMessage(String s, int i) {

            }
        });
        // Locating starts only after the listener is set, so the first result has a receiver.
        baiduLBS.startLocation();

    }

    @Override
    public String getName() {
        return "LocationForRn";
    }
}
