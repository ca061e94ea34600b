package ec.mrjtoolslite;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import ec.mrjtoolslite.bean.login.AccountEntity;
import ec.mrjtoolslite.conf.Common;
import ec.mrjtoolslite.standin.PhoneMicrophone;
import ec.mrjtoolslite.standin.StandInServer;

/** The stand-ins the tests and the start run against, and the waits of a phone. */
public class StandIns {
    private static StandInServer server;

    /**
     * The one stand-in server of this JVM, at the host the app is set to, back at its seed; and the
     * phone's microphone.
     */
    public static synchronized StandInServer server() throws IOException {
        PhoneMicrophone.install();
        if (server == null) {
            server = new StandInServer(URI.create(System.getProperty("mrj.host")).getPort()).start();
        }
        server.reset();
        return server;
    }

    /** The demo account, a1, logged in as the app keeps it. */
    public static void signedIn() {
        Common.ACCOUNT = new AccountEntity();
        Common.ACCOUNT.accountId = "a1";
    }

    /** Grants the runtime permissions the app asks for, as a person would. */
    public static void grantPermissions() {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA);
    }

    /** Runs the main looper while worker threads answer, until the condition holds or 10 s pass. */
    public static boolean idleUntil(Callable<Boolean> condition) throws Exception {
        return idleUntil(condition, 10);
    }

    /** Runs the main looper while worker threads answer, until the condition holds or the seconds pass. */
    public static boolean idleUntil(Callable<Boolean> condition, int seconds) throws Exception {
        for (int i = 0; i < seconds * 20; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            if (condition.call()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    /**
     * Taps a view as a person would, letting the main looper run after it: ButterKnife's click
     * listeners take the next tap only once the looper has run.
     */
    public static void tap(View view) {
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The view can be seen: it and each parent are visible and not faded out. */
    public static boolean shows(View view) {
        for (Object v = view; v instanceof View; v = ((View) v).getParent()) {
            if (((View) v).getVisibility() != View.VISIBLE || ((View) v).getAlpha() == 0) {
                return false;
            }
        }
        return true;
    }

    /** ButterKnife listeners ready for a tap, whatever an earlier test left pending. */
    public static void buttonsReady() throws Exception {
        java.lang.reflect.Field enabled = Class.forName("butterknife.internal.DebouncingOnClickListener").getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
    }

    /** Puts a file where the app's folder of that name in external storage goes, so nothing can be written there. */
    public static void blockFolder(String name) throws IOException {
        File folder = new File(Environment.getExternalStorageDirectory(), name);
        folder.renameTo(new File(folder.getPath() + "." + System.nanoTime()));
        if (!folder.createNewFile()) throw new IOException("cannot block " + folder);
    }

    /** Runs the main looper for about ms, letting quick answers arrive. */
    public static void settle(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 50) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
    }

    /** The next activity that from starts, once it has, or null after 10 s. */
    public static Intent nextStarted(final Activity from) throws Exception {
        final Intent[] next = new Intent[1];
        idleUntil(() -> (next[0] = Shadows.shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Starts the activity an intent names, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T launch(Intent intent) throws ClassNotFoundException {
        Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }
}
