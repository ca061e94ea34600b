/*
 * Covers finding an M2 by sound with SoundSearchDevcieActivity and setting up its network with
 * SoundDevNetworkAct, against a StandInServer and a StandInDevice with serial M210000000002. setUp
 * puts the phone on the store Wi-Fi and adds two more networks in range, one of them the device's
 * own access point. Each test drives the screens with taps and typed text and waits on the main
 * looper, sometimes with limits up to 110 s. It then checks what the device recorded, the server's
 * record for d2 and the set-up log the server received. One test round-trips the activity's saved
 * state through a Parcel to show the signed-in account survives.
 */
package ec.mrjtoolslite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.nio.charset.StandardCharsets;

import ec.mrjtoolslite.bean.login.AccountEntity;
import ec.mrjtoolslite.conf.Common;
import ec.mrjtoolslite.standin.PhoneWifi;
import ec.mrjtoolslite.standin.StandInDevice;
import ec.mrjtoolslite.standin.StandInServer;
import ec.mrjtoolslite.ui.act.SoundDevNetworkAct;
import ec.mrjtoolslite.ui.act.SoundSearchDevcieActivity;
import ec.mrjtoolslite.utils.FileUtils;

/** Finding an M2 by sound and setting up its network by sound, with the stand-in device and server. */
@RunWith(RobolectricTestRunner.class)
public class SoundSetupTest {
    /**
     * Shared by the whole JVM; StandIns.server() resets it in each setUp.
     */
    private StandInServer server;
    private StandInDevice device;

    @Before
    public void setUp() throws Exception {
        server = StandIns.server();
        StandIns.grantPermissions();
        StandIns.signedIn();
        device = new StandInDevice("M210000000002", "1.2.3", server.url(), 33310, 6010)
                .knows(ApSetupTest.STORE, ApSetupTest.STORE_PASSWORD).start();
        ApSetupTest.phoneOnStoreWifi(null);
        // The XIAOZHOU network gets the weakest signal here, so finding it first in the list shows
        // the XIAOZHOU rule outranks signal order.
        PhoneWifi.inRange("XIAOZHOU-Office", "[WPA2-PSK-CCMP][ESS]", -90, "x");
        // The device's own access point, with the strongest signal of all.
        PhoneWifi.inRange(device.apSsid(), "[WPA2-PSK-CCMP][ESS]", -30, "DEVICE_WIFI_PASSWORD");
    }

    @After
    public void tearDown() {
        // Stops the device so each test's setUp starts a new one.
        device.stop();
    }

    /**
     * Extras both screens read; only imei changes between tests, and d2 matches the server record
     * the set-up tests check.
     */
    private static Intent search(String imei) {
        return new Intent().putExtra("imei", imei).putExtra("name", "Till").putExtra("wifimac", "")
                .putExtra("deviceid", "d2").putExtra("modename", "M2");
    }

    @Test
    public void findTheDeviceBySound() throws Exception {
        SoundSearchDevcieActivity screen = Robolectric.buildActivity(SoundSearchDevcieActivity.class, search("M210000000002")).setup().get();
        // Tapping search starts the sound search; the detail panel turning visible is the sign
        // that the device answered.
        screen.findViewById(R.id.layout_search_device_tv_search).performClick();
        StandIns.idleUntil(() -> screen.findViewById(R.id.layout_search_device_ll_detail).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layout_search_device_ll_detail).getVisibility());
        screen.findViewById(R.id.btn_next).performClick();
        // Waits up to 10 s for the started activity, whose ssid extra the set-up screen will use.
        Intent next = StandIns.nextStarted(screen);
        assertEquals(SoundDevNetworkAct.class.getName(), next.getComponent().getClassName());
        assertEquals("meirenji000002", next.getStringExtra("ssid"));
    }

    /** The process may go while the screen is away: the signed-in account comes back whole from the saved state. */
    @Test
    public void theAccountComesBackWithItsToken() throws Exception {
        // Set before the save, so the restored account must carry the token as well as the
        // accountId a1 from setUp.
        Common.ACCOUNT.token = "t1";
        ActivityController<SoundSearchDevcieActivity> screen = Robolectric.buildActivity(SoundSearchDevcieActivity.class, search("M210000000002")).setup();
        Bundle saved = new Bundle();
        screen.saveInstanceState(saved);
        // Writing the Bundle into a Parcel and reading it back forces the account to be
        // marshalled, as happens when the process is killed.
        Parcel parcel = Parcel.obtain();
        saved.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Bundle restored = Bundle.CREATOR.createFromParcel(parcel);
        // The Bundle needs the app's class loader to rebuild AccountEntity when it is read from
        // the Parcel.
        restored.setClassLoader(AccountEntity.class.getClassLoader());
        // Cleared so the two asserts can pass only if restoreInstanceState rebuilds the account.
        Common.ACCOUNT = null;
        screen.restoreInstanceState(restored);
        assertEquals("a1", Common.ACCOUNT.accountId);
        assertEquals("t1", Common.ACCOUNT.token);
    }

    @Test
    public void anotherSnIsNotFound() throws Exception {
        // A serial other than the device's, so no answer matches.
        SoundSearchDevcieActivity screen = Robolectric.buildActivity(SoundSearchDevcieActivity.class, search("M210000000099")).setup().get();
        screen.findViewById(R.id.layout_search_device_tv_search).performClick();
        // The not-found panel must show within 25 s, and the detail panel must stay gone.
        assertTrue(StandIns.idleUntil(() -> screen.findViewById(R.id.layout_search_device_ll_not_find).getVisibility() == View.VISIBLE, 25));
        assertEquals(View.GONE, screen.findViewById(R.id.layout_search_device_ll_detail).getVisibility());
    }

    private SoundDevNetworkAct openSetup() throws Exception {
        // Opens the set-up screen on the device's access point with volume 5. It waits until the
        // Wi-Fi list holds three networks before the test goes on.
        SoundDevNetworkAct screen = Robolectric.buildActivity(SoundDevNetworkAct.class, search("M210000000002")
                .putExtra("ssid", device.apSsid()).putExtra("volume", 5)).setup().get();
        ListView networks = (ListView) screen.findViewById(R.id.lv_wifi);
        StandIns.idleUntil(() -> networks.getAdapter().getCount() == 3);
        return screen;
    }

    /**
     * The status line the tests poll for the result strings.
     */
    private static String status(SoundDevNetworkAct screen) {
        return ((TextView) screen.findViewById(R.id.tv_status)).getText().toString();
    }

    /** The networks the set-up offers: XIAOZHOU ones first, devices' access points left out, the rest by signal. */
    @Test
    public void setUpByWifiThenTheLogIsReported() throws Exception {
        SoundDevNetworkAct screen = openSetup();
        ListView networks = (ListView) screen.findViewById(R.id.lv_wifi);
        // Row 0 must be the weak XIAOZHOU network and row 1 the store network.
        assertEquals("XIAOZHOU-Office", ((TextView) networks.getAdapter().getView(0, null, networks).findViewById(R.id.txt_wifi_name)).getText().toString());
        assertEquals(ApSetupTest.STORE, ((TextView) networks.getAdapter().getView(1, null, networks).findViewById(R.id.txt_wifi_name)).getText().toString());
        ((EditText) screen.findViewById(R.id.et_ssid)).setText(ApSetupTest.STORE);
        ((EditText) screen.findViewById(R.id.et_pwd)).setText(ApSetupTest.STORE_PASSWORD);
        screen.findViewById(R.id.btn_config).performClick();
        String done = screen.getString(R.string.upload_dev_config_success);
        // Waits up to 90 s, counted in 50 ms looper steps, for the status to read
        // upload_dev_config_success.
        assertTrue(status(screen), StandIns.idleUntil(() -> done.equals(status(screen)), 90));
        // Sound set-up over Wi-Fi leaves the device at netType 1; the wired test expects 2.
        assertEquals(1, device.netType);
        assertEquals(ApSetupTest.STORE, device.ssid);
        assertTrue(server.device("d2").get("online").getAsBoolean());
        // The log reaches the server after the status changes, so the test waits for it
        // separately.
        StandIns.idleUntil(() -> server.logs().size() == 1);
        JsonObject log = server.logs().get(0).getAsJsonObject();
        assertEquals("d2", log.get("deviceId").getAsString());
        // state 1 marks a successful set-up; the failure test expects 0.
        assertEquals(1, log.get("state").getAsInt());
        // The log text arrives Base64-encoded; decoded as UTF-8 it must not be empty.
        String text = new String(Base64.decode(log.get("log").getAsString(), Base64.DEFAULT), StandardCharsets.UTF_8);
        assertTrue(text, text.length() > 0);
        // The local log file must be gone once the server has the log.
        assertTrue(StandIns.idleUntil(() -> !FileUtils.isLogFileExist(screen)));
    }

    @Test
    public void setUpWiredWithAStaticAddress() throws Exception {
        SoundDevNetworkAct screen = openSetup();
        // Picks wired, then static addressing, so the four address fields below are used.
        screen.findViewById(R.id.rb_wired).performClick();
        screen.findViewById(R.id.cb_static).performClick();
        ((EditText) screen.findViewById(R.id.et_ip)).setText("10.0.0.30");
        ((EditText) screen.findViewById(R.id.et_mask)).setText("255.255.255.0");
        ((EditText) screen.findViewById(R.id.et_gateway)).setText("10.0.0.1");
        ((EditText) screen.findViewById(R.id.et_dns)).setText("10.0.0.2");
        screen.findViewById(R.id.btn_config).performClick();
        String done = screen.getString(R.string.upload_dev_config_success);
        assertTrue(status(screen), StandIns.idleUntil(() -> done.equals(status(screen)), 90));
        assertEquals(2, device.netType);
        // The device must hold the typed address, and the typed DNS entry as its main DNS.
        assertEquals("10.0.0.30", device.ip);
        assertEquals("10.0.0.2", device.mainDns);
    }

    @Test
    public void aNetworkThePhoneCannotJoinTimesOut() throws Exception {
        SoundDevNetworkAct screen = openSetup();
        ((EditText) screen.findViewById(R.id.et_ssid)).setText(ApSetupTest.STORE);
        ((EditText) screen.findViewById(R.id.et_pwd)).setText("wrong-password");
        // With a wrong password the set-up cannot finish, and the screen must show config_failed
        // within 110 s, a longer limit than the 90 s success waits.
        screen.findViewById(R.id.btn_config).performClick();
        String failed = screen.getString(R.string.config_failed);
        assertTrue(status(screen), StandIns.idleUntil(() -> failed.equals(status(screen)), 110));
        // The device stays offline, yet a log with state 0 is still sent.
        assertEquals(false, server.device("d2").get("online").getAsBoolean());
        StandIns.idleUntil(() -> server.logs().size() == 1);
        assertEquals(0, server.logs().get(0).getAsJsonObject().get("state").getAsInt());
    }
}
