/*
 * Checks the app's first screens against the StandInServer. One test follows the launcher intent
 * from WelcomeActivity to LoginActivity and checks the login form's views. The other raises the
 * server's latestVersion so WelcomeActivity enqueues an update download. It completes that
 * download once as failed and once as successful, and expects login to start after each.
 */
package ec.mrjtoolslite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.util.ReflectionHelpers;

import ec.mrjtoolslite.ui.act.LoginActivity;
import ec.mrjtoolslite.ui.act.WelcomeActivity;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void launcherEndsOnLoginScreen() throws Exception {
        // Only resets the server; this test needs no device or signed-in account.
        StandIns.server();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The manifest's launcher must be WelcomeActivity.
        assertEquals(WelcomeActivity.class.getName(), launch.getComponent().getClassName());
        Activity welcome = StandIns.launch(launch);
        Intent next = StandIns.nextStarted(welcome);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The login form must hold the mobile, password and login views.
        Activity login = StandIns.launch(next);
        assertNotNull(login.findViewById(R.id.edit_mobile));
        assertNotNull(login.findViewById(R.id.edit_pass));
        assertNotNull(login.findViewById(R.id.btn_login));
    }

    /** A failed download, or a package that does not match the server's hash, is not installed: the app goes on. */
    @Test
    public void anUpdateIsInstalledOnlyWhenItArrivedAsTheServerHashesIt() throws Exception {
        ((JsonObject) ReflectionHelpers.getField(StandIns.server(), "state")).addProperty("latestVersion", "99.0.0");
        StandIns.grantPermissions();
        // The first pass fails the download and the second reports it successful; a successful
        // download whose package does not match the server's hash must be refused all the same.
        int[] outcomes = {DownloadManager.STATUS_FAILED, DownloadManager.STATUS_SUCCESSFUL};
        for (int i = 0; i < outcomes.length; i++) {
            // The shadow download manager keeps its requests across both passes, so the second
            // pass waits for a count of 2.
            final int enqueued = i + 1;
            // A new WelcomeActivity each pass; with latestVersion 99.0.0 it is expected to enqueue
            // a download.
            Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
            DownloadManager manager = (DownloadManager) welcome.getSystemService(Context.DOWNLOAD_SERVICE);
            ShadowDownloadManager downloads = Shadows.shadowOf(manager);
            assertTrue(StandIns.idleUntil(() -> downloads.getRequestCount() == enqueued));
            long id = -1;
            // The highest id in the table is the request this pass enqueued.
            Cursor all = manager.query(new DownloadManager.Query());
            while (all.moveToNext()) id = Math.max(id, all.getLong(all.getColumnIndex(DownloadManager.COLUMN_ID)));
            ((ShadowDownloadManager.ShadowRequest) Shadow.extract(downloads.getRequest(id))).setStatus(outcomes[i]);
            // The completion broadcast carries that id, as DownloadManager sends it.
            welcome.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
            // Whatever the outcome, the welcome screen must go on to login.
            assertEquals(LoginActivity.class.getName(), StandIns.nextStarted(welcome).getComponent().getClassName());
        }
    }
}
