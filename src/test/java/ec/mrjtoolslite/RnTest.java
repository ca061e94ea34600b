/*
 * Checks what JS's calls into ECApp's React Native modules do. Each test gets a fresh
 * ReactNativeActivity, the instance manager and a listener that records events as "name=data".
 * Callback arguments collect in answers, and started activities are read one at a time from the
 * activity's shadow. Scan and location tests steer their input through system properties, which
 * tearDown clears.
 */
package ec.mrjtoolslite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.Callback;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.zeroturnaround.zip.ByteSource;
import org.zeroturnaround.zip.ZipEntrySource;
import org.zeroturnaround.zip.ZipUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import ec.mrjtoolslite.app.ECApp;
import ec.mrjtoolslite.standin.StandInServer;
import ec.mrjtoolslite.ui.act.AirkissDevicesActivity;
import ec.mrjtoolslite.ui.act.DeviceDetailActivity;
import ec.mrjtoolslite.ui.act.LoginActivity;
import ec.mrjtoolslite.ui.act.MainActivity;
import ec.mrjtoolslite.ui.act.QyVideoControlActivity;
import ec.mrjtoolslite.ui.act.SearchDevcieActivity;
import ec.mrjtoolslite.ui.act.SoundSearchDevcieActivity;
import ec.mrjtoolslite.ui.rn.RNBundleManager;
import ec.mrjtoolslite.ui.rn.ReactNativeActivity;
import ec.mrjtoolslite.ui.rn.ScanActivity;
import ec.mrjtoolslite.ui.rn.ScanCommActivity;
import ec.mrjtoolslite.utils.SPUtils;

/** JS's calls into the app, through the modules of ECApp's React Native host. */
@RunWith(RobolectricTestRunner.class)
public class RnTest {
    /**
     * Kept so that a test can publish files on it and pass their URLs to JS.
     */
    private StandInServer server;
    private ReactNativeActivity rn;
    private ActivityController<ReactNativeActivity> screen;
    private ReactInstanceManager js;
    private final List<Object[]> answers = new ArrayList<>();
    private final List<String> events = new ArrayList<>();
    private final Callback callback = args -> answers.add(args);

    @Before
    public void setUp() throws Exception {
        server = StandIns.server();
        StandIns.grantPermissions();
        screen = Robolectric.buildActivity(ReactNativeActivity.class).setup();
        rn = screen.get();
        js = ECApp.getInstance().getReactNativeHost().getReactInstanceManager();
        js.getCurrentReactContext().addEventListener((name, data) -> events.add(name + "=" + data));
    }

    @After
    public void tearDown() {
        // System properties belong to the whole JVM, so these are cleared to keep one test's
        // camera image or location out of the next.
        System.clearProperty("lib_zxing.camera");
        System.clearProperty("baidu.location");
    }

    private Intent started() {
        // Each call removes and returns the next started intent, so successive checks each see
        // their own screen.
        return Shadows.shadowOf(rn).getNextStartedActivity();
    }

    /**
     * The method name serves as the assertion message. The parameter screen hides the field of the
     * same name.
     */
    private void assertOpens(Class<? extends Activity> screen, String module, String method, Object... args) {
        js.callMethod(module, method, args);
        Intent next = started();
        assertNotNull(method, next);
        assertEquals(method, screen.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aPushClickReachesJsAsStartModel() {
        Robolectric.buildActivity(ReactNativeActivity.class, new Intent().putExtra("startModel", "message")).setup();
        // The value is read from ECApp's single root view, so the activity built here is the one
        // whose extras it carries.
        assertEquals("message", ECApp.getInstance().getReactRootView().getAppProperties().getString("startModel"));
    }

    @Test
    public void everyModuleAndViewIsReachable() {
        assertEquals(9, js.getNativeModules().size());
        assertEquals(5, js.getViewManagers().size());
        assertTrue(js.getViewManagers().containsKey("RCTMRJAudioWave"));
        assertFalse("a release build has no developer support", ECApp.getInstance().getReactNativeHost().getUseDeveloperSupport());
    }

    @Test
    public void navigationCallsOpenTheirScreens() throws Exception {
        assertOpens(DeviceDetailActivity.class, "RNstartActivity", "startDeviceDetailActivity", "d1");
        assertOpens(DeviceDetailActivity.class, "RNstartActivity", "startDeviceConfigActivity", "d2");
        js.callMethod("RNstartActivity", "startDeviceListAct", "c1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, started()).setup().get();
        ListView devices = (ListView) main.findViewById(R.id.frag_device_list);
        // The wait's result is not asserted, so a list that never reaches 10 rows fails at the
        // next line instead.
        StandIns.idleUntil(() -> devices.getAdapter().getCount() == 10);
        // The last row is an online device: nothing grants deleting its network.
        assertEquals(View.GONE, devices.getAdapter().getView(9, null, devices).findViewById(R.id.btn_net).getVisibility());
        // These three calls differ only in their JSON, yet each must open a different screen, so
        // the choice depends on the device data.
        assertOpens(SearchDevcieActivity.class, "RNstartActivity", "startDeviceNetActivity",
                "{\"deviceId\":\"d1\",\"imei\":\"M110000000001\",\"alias\":\"M1\"}");
        assertOpens(SoundSearchDevcieActivity.class, "RNstartActivity", "startDeviceNetActivity",
                "{\"deviceId\":\"d2\",\"imei\":\"M210000000002\",\"alias\":\"M2\"}");
        assertOpens(AirkissDevicesActivity.class, "RNstartActivity", "startDeviceNetActivity",
                "{\"deviceId\":\"d5\",\"imei\":\"M610000000005\",\"alias\":\"M6\"}");
        js.callMethod("RNstartActivity", "addEvent", "c1", "i1", callback);
        Intent event = started();
        assertEquals("c1", event.getStringExtra("CustomerId"));
        assertEquals("i1", event.getStringExtra("instanceId"));
        assertOpens(com.mibetor.PlayBackListActivity.class, "RNstartActivity", "playBack", "{}");
        assertOpens(ec.mrjtoolslite.ui.act.PlayBackListSLActivity.class, "RNstartActivity", "playBackSL", "{}");
        // The intent must carry the comma list "1,2" under channelNames.
        js.callMethod("RNstartActivity", "startVideoSdk", "127.0.0.1", "7000", "tok", "1", "1,2", "SN1", "i1", "c1");
        Intent video = started();
        assertEquals(QyVideoControlActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("1,2", video.getStringExtra("channelNames"));
        String list = "{\"type\":\"DeviceList\",\"param\":{\"customerId\":\"c1\"}}";
        js.callMethod("RNstartActivity", "dispatchNative", list);
        // The whole JSON string must reach the started screen unchanged, as its "param" extra.
        assertEquals(list, started().getStringExtra("param"));
    }

    @Test
    public void logoutAndForcedOfflineReturnToLogin() {
        SPUtils.putPassWord("demo123");
        assertOpens(LoginActivity.class, "RNstartActivity", "logout");
        // Logout must clear the stored password as well as open the login screen and finish the
        // activity.
        assertEquals("", SPUtils.getPassWord());
        assertTrue(rn.isFinishing());
        // The old activity is destroyed before a new one is built, so the later calls show the
        // modules acting on the new one.
        screen.destroy();
        // Logging in again: the modules act on the new activity.
        rn = Robolectric.buildActivity(ReactNativeActivity.class).setup().get();
        js = ECApp.getInstance().getReactNativeHost().getReactInstanceManager();
        js.callMethod("RNstartActivity", "renderComplete");
        ViewGroup content = (ViewGroup) ECApp.getInstance().getReactRootView().getParent();
        // After renderComplete, the content view's second child must be hidden.
        assertEquals(View.GONE, content.getChildAt(1).getVisibility());
        SPUtils.putPassWord("demo123");
        assertOpens(LoginActivity.class, "RNstartActivity", "compulsiveOffline", "signed in elsewhere");
        assertEquals("", SPUtils.getPassWord());
        assertTrue(rn.isFinishing());
    }

    @Test
    public void languageIsSetAndRead() throws Exception {
        js.callMethod("RNstartActivity", "setLanguage", "en");
        js.callMethod("RNstartActivity", "language", callback);
        assertEquals("en", answers.get(0)[0]);
        assertEquals("en", SPUtils.getString(null, "language"));
        // The stored language must also switch the application's resources, shown by the English
        // login string.
        assertEquals("Log in", RuntimeEnvironment.getApplication().getString(R.string.login));
        js.callMethod("RNstartActivity", "renderComplete");
        js.callMethod("RNstartActivity", "showStatusBar", false);
        StandIns.settle(100);
        // The flag is checked after the 100 passed to settle, so the change to the window can land
        // first.
        assertTrue((rn.getWindow().getAttributes().flags & android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
    }

    @Test
    public void jsBundleUpdateIsUnpacked() throws Exception {
        File zip = File.createTempFile("bundle", ".zip");
        // The empty temp file is deleted and only its unique name is kept, so that pack writes the
        // archive there.
        zip.delete();
        ZipUtil.pack(new ZipEntrySource[]{new ByteSource("index.android.bundle", "// v2".getBytes(StandardCharsets.UTF_8))}, zip);
        String url = server.publish("main-2.zip", Files.readAllBytes(zip.toPath()), "application/zip");
        js.callMethod("RNstartActivity", "updateJsBundle", "main", "2", url);
        File unpacked = new File(RNBundleManager.getBundleDir(), "main/index.android.bundle");
        // The archive is published as "main-2.zip" and must unpack under the bundle directory's
        // "main" folder. It is checked right after the call, with no waiting.
        assertEquals("// v2", new String(Files.readAllBytes(unpacked.toPath()), StandardCharsets.UTF_8));
    }

    private static File qr(String text) throws Exception {
        // Each set cell of the 200 by 200 matrix becomes a black pixel and each clear one a white
        // pixel. PNG is lossless, so the quality argument does not change the image.
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        Bitmap b = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 200; y++) {
                b.setPixel(x, y, m.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        File f = File.createTempFile("code", ".png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    @Test
    public void scanADeviceCodeForJs() throws Exception {
        // The scan screen reads its camera image from the file named by this property.
        System.setProperty("lib_zxing.camera", qr("M110000000001").getPath());
        js.callMethod("RNstartActivity", "test", "c1", callback);
        Intent scan = started();
        assertEquals(ScanActivity.class.getName(), scan.getComponent().getClassName());
        Activity scanning = StandIns.launch(scan);
        StandIns.idleUntil(() -> !answers.isEmpty());
        assertEquals("M110000000001", answers.get(0)[0]);
        assertTrue(scanning.isFinishing());
        // The scanned code must reach the JS callback once, after which the scan screen finishes
        // and ECApp.tempCallback is cleared.
        assertNull(ECApp.tempCallback);
    }

    @Test
    public void scanACodeForTheDeviceList() throws Exception {
        System.setProperty("lib_zxing.camera", qr("N210000000007").getPath());
        Activity scanning = Robolectric.buildActivity(ScanCommActivity.class).setup().get();
        StandIns.idleUntil(scanning::isFinishing);
        // The scan must finish with result code 66 and the code under the "codeRsult" key, spelled
        // as written.
        assertEquals(66, Shadows.shadowOf(scanning).getResultCode());
        assertEquals("N210000000007", Shadows.shadowOf(scanning).getResultIntent().getStringExtra("codeRsult"));
    }

    @Test
    public void locationForJs() throws Exception {
        js.callMethod("LocationForRn", "getLocationWithBaiDu", callback);
        StandIns.idleUntil(() -> !answers.isEmpty());
        // Before the location property is set, the callback must get an empty string.
        assertEquals("", answers.get(0)[0]);
        System.setProperty("baidu.location", "22.54,113.95,广东,深圳,南山,科技园路");
        js.callMethod("RNstartActivity", "dispatchNative", "{\"type\":\"mrj_location_event\"}");
        StandIns.idleUntil(() -> !events.isEmpty());
        String event = events.get(0);
        assertTrue(event, event.startsWith("mrj_location_callback_event="));
        assertTrue(event, event.contains("\"latitude\":\"22.54\"") && event.contains("\"area\":\"南山\""));
        // The event must carry the latitude and district from the property's comma-separated
        // fields, and no field may come out as null.
        assertFalse(event.contains("null"));
    }
}
