/*
 * Walks the app from its launcher activity for a person to look at, and asserts nothing. Each
 * screen is launched as the system would launch it and given a second of looper time. It is then
 * drawn into a PNG and its visible texts are printed, and the activity it starts becomes the next
 * screen. The walk ends when no activity starts within 10 s, or after ten screens.
 */
package ec.mrjtoolslite;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import ec.mrjtoolslite.standin.StandInDevice;
import ec.mrjtoolslite.standin.StandInServer;
import ec.mrjtoolslite.utils.SPUtils;

/**
 * The start, not a test: brings up the stand-in server and an M1 stand-in device beside the
 * phone's store Wi-Fi, launches the manifest's launcher activity and
 * follows the activities the app starts, saving each screen to target/screens/ and printing its
 * texts, until a screen waits for a person. -Dstart.user and -Dstart.password start it with a
 * saved account.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {
    @Test
    public void run() throws Exception {
        StandInServer server = StandIns.server();
        StandIns.grantPermissions();
        StandInDevice device = new StandInDevice("M110000000001", "1.3.3", server.url(), 33310, 6010)
                .knows(ApSetupTest.STORE, ApSetupTest.STORE_PASSWORD).start();
        // Unlike the tests, which pass null, this passes the device's access point name.
        ApSetupTest.phoneOnStoreWifi(device.apSsid());
        String user = System.getProperty("start.user");
        // When start.user is set, the name and password are saved before launch; start.password
        // defaults to empty.
        if (user != null) {
            SPUtils.putString(RuntimeEnvironment.getApplication(), "username", user);
            SPUtils.putPassWord(System.getProperty("start.password", ""));
        }
        Intent next = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        File dir = new File("target/screens");
        dir.mkdirs();
        // n caps the walk at ten screens, even if each screen keeps starting another.
        for (int n = 1; next != null && n <= 10; n++) {
            Activity screen = StandIns.launch(next);
            // One second lets the screen's first requests and posted work run before it is drawn.
            StandIns.settle(1000);
            // The number keeps the files in launch order, for example 1-WelcomeActivity.png.
            String name = n + "-" + screen.getClass().getSimpleName();
            save(screen, new File(dir, name + ".png"));
            System.out.println("== screen " + name);
            for (String t : texts(screen.getWindow().getDecorView(), new ArrayList<String>())) {
                System.out.println("   " + t);
            }
            // Null after 10 s with no new activity, which ends the loop.
            next = StandIns.nextStarted(screen);
        }
        System.out.println("== the last screen waits for a person; screens are in " + dir.getPath());
        device.stop();
    }

    private static void save(Activity a, File file) throws Exception {
        View root = a.getWindow().getDecorView();
        // Sized from the laid-out decor view; the 360x640 dp xhdpi qualifiers make the screen 720
        // by 1280 pixels.
        Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect.
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static List<String> texts(View v, List<String> out) {
        // An invisible or gone view is skipped together with all its children, so hidden panels
        // add no text.
        if (v.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            // An empty EditText prints its hint in brackets, so a hint Mobile prints [Mobile] and
            // a null hint prints [null].
            CharSequence s = t.getText().length() == 0 && t instanceof EditText ? "[" + t.getHint() + "]" : t.getText();
            if (s != null && s.length() > 0) {
                out.add(s.toString());
            }
        }
        // Recurses depth-first in child order, so nested texts print right after their parent's.
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), out);
            }
        }
        return out;
    }
}
