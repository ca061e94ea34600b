/*
 * Drives AirkissDevicesActivity through smart-connect set-up against a StandInServer and a
 * StandInDevice with serial M610000000005 that knows the store Wi-Fi. Each test types a password
 * or picks wired and taps OK. It then runs the main looper and checks the dialogs, the settings
 * the device recorded and the server's record for d5. Two tests count the server's
 * /app/device/state requests over a few looper seconds to show when the screen stops asking for
 * the device's state.
 */
package ec.mrjtoolslite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ProgressBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import ec.mrjtoolslite.standin.StandInDevice;
import ec.mrjtoolslite.standin.StandInServer;
import ec.mrjtoolslite.ui.act.AirkissDevicesActivity;

/** Smart-connect set-up of an M6, with the stand-in radio, device and server. */
@RunWith(RobolectricTestRunner.class)
public class SmartConnectTest {
    /**
     * Shared by the whole JVM; StandIns.server() resets it in each setUp.
     */
    private StandInServer server;
    private StandInDevice device;
    private ActivityController<AirkissDevicesActivity> controller;
    private AirkissDevicesActivity screen;

    @Before
    public void setUp() throws Exception {
        server = StandIns.server();
        StandIns.grantPermissions();
        StandIns.signedIn();
        // The same serial goes in the imei extra below, with d5 as deviceid, so the screen is
        // opened for the device StandInDevice plays.
        device = new StandInDevice("M610000000005", "2.0.1", server.url(), 33310, 6010)
                .knows(ApSetupTest.STORE, ApSetupTest.STORE_PASSWORD).start();
        ApSetupTest.phoneOnStoreWifi(null);
        // setup() takes the activity through create, start and resume, so its views are ready for
        // the taps in each test.
        controller = Robolectric.buildActivity(AirkissDevicesActivity.class,
                new Intent().putExtra("imei", "M610000000005").putExtra("deviceid", "d5")).setup();
        screen = controller.get();
    }

    @After
    public void tearDown() {
        // Stops the device started in setUp, so each test begins with a new one.
        device.stop();
    }

    /**
     * True once the latest AlertDialog is showing, within the 10 s idleUntil allows; a dialog that
     * was built but dismissed does not count.
     */
    private boolean succeeded() throws Exception {
        return StandIns.idleUntil(() -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            return d != null && d.isShowing();
        });
    }

    /**
     * Runs the main looper for 300 ms first, so replies already under way are counted. It then
     * counts the server's requests that equal exactly /app/device/state.
     */
    private long stateRequests() throws InterruptedException {
        StandIns.settle(300);
        return server.requests().stream().filter("/app/device/state"::equals).count();
    }

    /** Three seconds of the progress timer, or of where it was. */
    private static void threeSeconds() throws InterruptedException {
        // Each pass moves the main looper's clock one second, then sleeps 100 ms of real time so
        // worker threads can answer.
        for (int s = 0; s < 3; s++) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            Thread.sleep(100);
        }
    }

    @Test
    public void setUpByWifi() throws Exception {
        assertEquals(ApSetupTest.STORE, ((EditText) screen.findViewById(R.id.edit_ssid)).getText().toString());
        ((EditText) screen.findViewById(R.id.et_pwd)).setText(ApSetupTest.STORE_PASSWORD);
        screen.findViewById(R.id.btn_ok).performClick();
        // The dialog's text is then compared with upload_dev_config_success, so a failure dialog
        // would not pass.
        assertTrue(succeeded());
        assertEquals(screen.getString(R.string.upload_dev_config_success),
                org.robolectric.Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(ApSetupTest.STORE, device.ssid);
        assertTrue(server.device("d5").get("online").getAsBoolean());
        // Online ends the asking.
        long asked = stateRequests();
        // If the screen still polled, three looper seconds would add state requests and the two
        // counts would differ.
        threeSeconds();
        assertEquals(asked, stateRequests());
    }

    @Test
    public void leavingTheScreenEndsTheAsking() throws Exception {
        ((EditText) screen.findViewById(R.id.et_pwd)).setText("wrong");
        // With the wrong password the device never comes online, so polling would go on unless
        // leaving the screen stops it.
        screen.findViewById(R.id.btn_ok).performClick();
        threeSeconds();
        // Runs pause, stop and destroy in that order, as when the user leaves; the count taken
        // after this must not grow.
        controller.pause().stop().destroy();
        long asked = stateRequests();
        threeSeconds();
        assertEquals(asked, stateRequests());
    }

    @Test
    public void setUpWired() throws Exception {
        // Wired set-up sends no SSID; the device then reports netType 3 and the server keeps an
        // empty wlanSsid.
        screen.findViewById(R.id.radio_wireline).performClick();
        screen.findViewById(R.id.btn_ok).performClick();
        assertTrue(succeeded());
        assertEquals(3, device.netType);
        assertEquals("", server.device("d5").get("wlanSsid").getAsString());
    }

    @Test
    public void aDeviceThatNeverComesOnlineEndsWithTheBar() throws Exception {
        ((EditText) screen.findViewById(R.id.et_pwd)).setText("wrong");
        // The wrong password keeps the device offline for the whole run, so only the progress
        // timer can end the set-up.
        screen.findViewById(R.id.btn_ok).performClick();
        // Taken right after the tap, the latest dialog is the progress dialog that holds the bar.
        Dialog progress = ShadowDialog.getLatestDialog();
        ProgressBar bar = (ProgressBar) progress.findViewById(R.id.progressbar_setting);
        // 85 one-second looper steps, each followed by 20 ms of real sleep; within that span the
        // bar must reach its max and the progress dialog must close.
        for (int s = 0; s < 85; s++) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            Thread.sleep(20);
        }
        assertEquals(bar.getMax(), bar.getProgress());
        assertFalse(progress.isShowing());
        AlertDialog result = ShadowAlertDialog.getLatestAlertDialog();
        // Either no alert was ever built or the latest one is not showing, so a timed-out set-up
        // ends without a result dialog.
        assertTrue(result == null || !result.isShowing());
        assertFalse(server.device("d5").get("online").getAsBoolean());
    }
}
