package ec.mrjtoolslite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ec.mrjtoolslite.standin.PhoneWifi;
import ec.mrjtoolslite.standin.StandInDevice;
import ec.mrjtoolslite.standin.StandInServer;
import ec.mrjtoolslite.ui.act.SearchDevcieActivity;

/** Setting up an M1's network through its own access point, with the stand-in device, server and Wi-Fi. */
@RunWith(RobolectricTestRunner.class)
public class ApSetupTest {
    static final String STORE = "Store-WiFi", STORE_PASSWORD = "store1234";
    private StandInServer server;
    private StandInDevice device;
    private SearchDevcieActivity screen;

    /** The phone is on the store's Wi-Fi, and the store's Wi-Fi and the device's access point are in range. */
    static void phoneOnStoreWifi(String deviceAp) throws Exception {
        // Clearing first keeps networks scanned in an earlier test out of this one.
        PhoneWifi.clear();
        PhoneWifi.inRange(STORE, "[WPA2-PSK-CCMP][ESS]", -45, STORE_PASSWORD);
        PhoneWifi.inRange("Neighbour", "[WPA-PSK-TKIP][ESS]", -85, "other");
        // The device's access point is scanned only when a name is given; the store and neighbour
        // networks are scanned in every case.
        if (deviceAp != null) PhoneWifi.inRange(deviceAp, "[WPA2-PSK-CCMP][ESS]", -40, "DEVICE_WIFI_PASSWORD");
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        WifiConfiguration store = new WifiConfiguration();
        // WifiConfiguration wants the name and key in double quotes, and the quoted name is what
        // getConnectionInfo().getSSID() returns in setUpByWifi's last check.
        store.SSID = "\"" + STORE + "\"";
        store.preSharedKey = "\"" + STORE_PASSWORD + "\"";
        wifi.enableNetwork(wifi.addNetwork(store), true);
        // Lets the connection take hold before the screen that reads it is opened.
        StandIns.settle(200);
    }

    @Before
    public void setUp() throws Exception {
        server = StandIns.server();
        StandIns.grantPermissions();
        StandIns.signedIn();
        // d1 starts offline so a successful setup can be seen turning it online, and a failed one
        // leaving it offline.
        server.device("d1").addProperty("online", false);
        // The serial and firmware 1.3.3 match the imei extra and the version checked in
        // setUpByWifi.
        device = new StandInDevice("M110000000001", "1.3.3", server.url(), 33310, 6010).knows(STORE, STORE_PASSWORD).start();
        // The phone sees the access point under the name the running device reports.
        phoneOnStoreWifi(device.apSsid());
        screen = Robolectric.buildActivity(SearchDevcieActivity.class, new Intent().putExtra("imei", "M110000000001")
                .putExtra("name", "Door").putExtra("wifimac", "").putExtra("wiremac", "").putExtra("deviceid", "d1")).setup().get();
        // The tests type only after the configuration panel is visible.
        StandIns.idleUntil(() -> screen.findViewById(R.id.ll_config).getVisibility() == View.VISIBLE);
    }

    @After
    public void tearDown() {
        // The screen is finished before the device stops.
        screen.finish();
        device.stop();
    }

    private void type(int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private String status() {
        return ((TextView) screen.findViewById(R.id.tv_status)).getText().toString();
    }

    /**
     * Compares the status line with the text of the given string resource, passing idleUntil a
     * limit of 40 instead of its default, and returns whether that text appeared.
     */
    private boolean ended(int resId) throws Exception {
        String wanted = screen.getString(resId);
        return StandIns.idleUntil(() -> wanted.equals(status()), 40);
    }

    @Test
    public void setUpByWifi() throws Exception {
        assertEquals("1.3.3", device.version);
        assertEquals("localhost", device.authDomain);
        ListView networks = (ListView) screen.findViewById(R.id.lv_wifi);
        // Waits for two scanned networks to be listed, so the scan has loaded before the form is
        // filled.
        StandIns.idleUntil(() -> networks.getAdapter().getCount() == 2);
        type(R.id.et_ssid, STORE);
        type(R.id.et_pwd, STORE_PASSWORD);
        screen.findViewById(R.id.btn_config).performClick();
        assertTrue(status(), ended(R.string.upload_dev_config_success));
        assertEquals("Door", device.name);
        // A Wi-Fi setup reaches the device as network type 1; the wired test below expects 2.
        assertEquals(1, device.netType);
        assertEquals(STORE, device.ssid);
        assertEquals("the detail's network name", STORE, server.device("d1").get("ssid").getAsString());
        // After setup the phone is back on the store network.
        assertEquals("\"" + STORE + "\"", ((WifiManager) screen.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getSSID());
    }

    @Test
    public void setUpWiredWithAStaticAddress() throws Exception {
        screen.findViewById(R.id.rb_wired).performClick();
        screen.findViewById(R.id.cb_static).performClick();
        type(R.id.et_ip, "10.0.0.20");
        type(R.id.et_mask, "255.255.255.0");
        type(R.id.et_gateway, "10.0.0.1");
        type(R.id.et_dns, "10.0.0.1");
        screen.findViewById(R.id.btn_config).performClick();
        assertTrue(status(), ended(R.string.upload_dev_config_success));
        assertEquals(2, device.netType);
        assertEquals("10.0.0.20", device.ip);
        assertEquals("10.0.0.1", device.mainDns);
        // The successful wired setup turned d1 online on the server.
        assertTrue(server.device("d1").get("online").getAsBoolean());
    }

    @Test
    public void aNetworkTheDeviceCannotJoinIsRefused() throws Exception {
        StandIns.idleUntil(() -> ((ListView) screen.findViewById(R.id.lv_wifi)).getAdapter().getCount() == 2);
        type(R.id.et_ssid, STORE);
        type(R.id.et_pwd, "wrong");
        screen.findViewById(R.id.btn_config).performClick();
        assertTrue(status(), ended(R.string.config_failed));
        // With a wrong password d1 stays offline on the server.
        assertEquals(false, server.device("d1").get("online").getAsBoolean());
    }

    @Test
    public void aDeviceThatStopsAnsweringFails() throws Exception {
        screen.findViewById(R.id.rb_wired).performClick();
        // From here the device receives requests but sends no replies.
        device.setAnswering(false);
        screen.findViewById(R.id.btn_config).performClick();
        // Leaves time for the unanswered request to be sent again before counting how many times
        // request number 15 arrived.
        StandIns.settle(4500);
        assertEquals("a request without answer is sent again once", 2, device.received.stream().filter(n -> n == 15).count());
        assertTrue(status(), ended(R.string.config_failed));
    }
}
