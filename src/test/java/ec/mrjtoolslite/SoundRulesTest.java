/*
 * Checks that a set-up log kept in bond.log while the phone is offline is sent by
 * NetworkStateService once connectivity returns, and that the file is then removed. The service
 * starts with no active network. A connectivity broadcast then announces Wi-Fi, and the
 * StandInServer's logs are counted before and after.
 */
package ec.mrjtoolslite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowNetworkInfo;

import ec.mrjtoolslite.bean.device.ReportConfigLogReq;
import ec.mrjtoolslite.standin.StandInServer;
import ec.mrjtoolslite.ui.server.NetworkStateService;
import ec.mrjtoolslite.utils.FileUtils;

/** The rules the sound set-up and its log rest on. */
@RunWith(RobolectricTestRunner.class)
public class SoundRulesTest {
    @Test
    public void aKeptLogIsReportedOnceTheNetworkIsBack() throws Exception {
        StandInServer server = StandIns.server();
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the service started below has nowhere to send the log.
        Shadows.shadowOf(cm).setActiveNetworkInfo(null);
        FileUtils.serializableObjectOnAppPath(new ReportConfigLogReq("a1", "d3", "12:00 4 timeout", 0), app, "bond.log");
        assertNotNull(FileUtils.getObjectFromFile(app, "bond.log"));
        // startCommand(0, 1) passes no flags and start id 1.
        Robolectric.buildService(NetworkStateService.class).create().startCommand(0, 1);
        StandIns.settle(500);
        // After half a second offline the server must still have received no log.
        assertEquals(0, server.logs().size());
        // A connected Wi-Fi network, followed by the CONNECTIVITY_ACTION broadcast that tells the
        // service the network is back.
        Shadows.shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Waits up to 10 s for the file to disappear; the asserts below then check that exactly
        // one log arrived, for d3.
        StandIns.idleUntil(() -> !FileUtils.isLogFileExist(app));
        assertEquals(1, server.logs().size());
        assertEquals("d3", server.logs().get(0).getAsJsonObject().get("deviceId").getAsString());
        assertFalse(FileUtils.isLogFileExist(app));
    }
}
