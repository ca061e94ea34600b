/*
 * Exercises the picture, voice and swipe-deck modules and views of ECApp's React Native host from
 * the JS side under Robolectric. setUp gets the test server from StandIns.server(), sets ECURL's
 * host to null, grants permissions and opens ReactNativeActivity. It also records every event the
 * context emits in events as a name=data string, while callback collects the arguments of each
 * reply in answers. Tests call modules with callMethod and drive any EditImgAndSaveActivity they
 * start with taps and touch strokes. They judge the results by answers, events, the files written
 * and what the server received.
 */
package ec.mrjtoolslite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.czt.mp3recorder.MP3Recorder;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.Callback;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import ec.mrjtoolslite.app.ECApp;
import ec.mrjtoolslite.conf.ECURL;
import ec.mrjtoolslite.standin.StandInServer;
import ec.mrjtoolslite.ui.act.EditImg.EditImgAndSaveActivity;
import ec.mrjtoolslite.ui.rn.ReactNativeActivity;

/** Pictures and voice for JS, through the modules and views of ECApp's React Native host. */
@RunWith(RobolectricTestRunner.class)
public class MediaRnTest {
    /**
     * Used to build expected upload URLs and to read back uploaded files and voices.
     */
    private StandInServer server;
    private ReactNativeActivity rn;
    private ReactInstanceManager js;
    /**
     * Filled by callback in call order; tests read answers.get(0)[0] as the first argument of the
     * first reply.
     */
    private final List<Object[]> answers = new ArrayList<>();
    /**
     * Each entry is name=data, so tests match prefixes such as upAudio= or whole strings such as
     * isCanCancelMask={value=false}.
     */
    private final List<String> events = new ArrayList<>();
    private final Callback callback = args -> answers.add(args);

    @Before
    public void setUp() throws Exception {
        server = StandIns.server();
        ECURL.setHost(null);
        StandIns.grantPermissions();
        StandIns.buttonsReady();
        rn = Robolectric.buildActivity(ReactNativeActivity.class).setup().get();
        js = ECApp.getInstance().getReactNativeHost().getReactInstanceManager();
        js.getCurrentReactContext().addEventListener((name, data) -> events.add(name + "=" + data));
    }

    private static File bigPicture() throws Exception {
        // Random colors from a fixed seed make a PNG that is large yet the same on every run, so
        // an upload smaller than the file shows it was compressed; alpha is forced to 0xff.
        Bitmap b = Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888);
        int[] noise = new int[1600 * 1200];
        Random r = new Random(3);
        for (int i = 0; i < noise.length; i++) noise[i] = 0xff000000 | r.nextInt(0xffffff);
        b.setPixels(noise, 0, 1600, 0, 0, 1600, 1200);
        File f = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "big.png");
        // The parent folders under the public Pictures directory are created before the file is
        // written.
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            assertTrue("the picture could not be written", b.compress(Bitmap.CompressFormat.PNG, 100, out));
        }
        return f;
    }

    /** Waits for the editor's picture, draws a stroke in red, undoes it, draws another and saves. */
    private static void drawAndSave(EditImgAndSaveActivity editor) throws Exception {
        ImageView image = (ImageView) editor.findViewById(R.id.myimg);
        // Waits, with the longer limit of 20, for the loaded drawable to have a width before edit
        // mode is entered.
        assertTrue(StandIns.idleUntil(() -> image.getDrawable() != null && image.getDrawable().getBounds().width() > 0, 20));
        assertTrue(StandIns.shows(editor.findViewById(R.id.edit_model)));
        StandIns.tap(editor.findViewById(R.id.edit_model));
        StandIns.tap(editor.findViewById(R.id.rb_red));
        // The drawing surface is found by its drawBitmap tag inside ll_parent, not by id.
        View canvas = ((ViewGroup) editor.findViewById(R.id.ll_parent)).findViewWithTag("drawBitmap");
        long t = SystemClock.uptimeMillis();
        // This first stroke has only DOWN and UP and is undone by back_draw, so what is saved is
        // the second stroke, which has a MOVE.
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 30, 20, 0));
        StandIns.tap(editor.findViewById(R.id.back_draw));
        stroke(canvas, t + 20, 10, 10, 40, 25);
        StandIns.tap(editor.findViewById(R.id.tv_save_img));
    }

    /** A finger drawn from one point to another on the canvas. */
    static void stroke(View canvas, long t, int x0, int y0, int x1, int y1) {
        // All three events share the down time t, with event times 5 and 10 ms later, so they form
        // one gesture.
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t + 5, MotionEvent.ACTION_MOVE, x1, y1, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    private static int redPixels(String path) {
        Bitmap b = BitmapFactory.decodeFile(path);
        int n = 0;
        for (int y = 0; y < b.getHeight(); y++) {
            for (int x = 0; x < b.getWidth(); x++) {
                int c = b.getPixel(x, y);
                // Thresholds rather than an exact color, so reds shifted by lossy saving still
                // count.
                if (Color.red(c) > 150 && Color.green(c) < 90 && Color.blue(c) < 90) n++;
            }
        }
        return n;
    }

    @Test
    public void pickPicturesForJs() throws Exception {
        EventTest.pictures(3);
        // Three pictures exist and two are asked for, so exactly two must come back.
        js.callMethod("ImgPickerForRNManager", "getPickedPicInfo", 2, callback);
        // The wait's result is not asserted; if no answer arrives, answers.get(0) throws.
        StandIns.idleUntil(() -> !answers.isEmpty());
        JsonArray picked = new JsonParser().parse((String) answers.get(0)[0]).getAsJsonArray();
        assertEquals(2, picked.size());
        String path = picked.get(0).getAsJsonObject().get("path").getAsString();
        assertTrue(new File(path).isFile());
        assertEquals("file://" + path, picked.get(0).getAsJsonObject().get("uri").getAsString());
    }

    @Test
    public void editAPictureForJs() throws Exception {
        EventTest.pictures(1);
        String picture = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "shot0.png").getPath();
        js.callMethod("ImgPickerForRNManager", "getEditedPicInfo", picture, callback);
        // The module starts the editor instead of answering at once, and its intent must carry
        // isSingleEdit true.
        Intent edit = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(edit.getBooleanExtra("isSingleEdit", false));
        EditImgAndSaveActivity editor = StandIns.launch(edit);
        drawAndSave(editor);
        // The editor's private path field names the file it saved, which is read back to count the
        // first doodle's red.
        int firstDoodle = redPixels(ReflectionHelpers.getField(editor, "path"));
        assertTrue(firstDoodle > 0);
        // A second doodle is drawn onto the first.
        StandIns.tap(editor.findViewById(R.id.edit_model));
        // The second stroke runs from 15,40 to 45,55, below the first. Red above 1.5 times the
        // first count shows both are kept: with 200 red pixels before, more than 300 are needed.
        stroke(((ViewGroup) editor.findViewById(R.id.ll_parent)).findViewWithTag("drawBitmap"), SystemClock.uptimeMillis(), 15, 40, 45, 55);
        StandIns.tap(editor.findViewById(R.id.tv_save_img));
        StandIns.tap(editor.findViewById(R.id.text_upload));
        JsonObject result = new JsonParser().parse((String) answers.get(0)[0]).getAsJsonObject();
        String edited = result.get("path").getAsString();
        // The answer must be a new, non-empty .jpg rather than the original path.
        assertTrue(edited, edited.endsWith(".jpg") && !edited.equals(picture) && new File(edited).length() > 0);
        assertTrue("both doodles", redPixels(edited) > firstDoodle * 3 / 2);
        assertTrue(editor.isFinishing());
    }

    @Test
    public void aDoodleThatCannotBeSavedLeavesThePictureAsItWas() throws Exception {
        EventTest.pictures(1);
        String picture = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "shot0.png").getPath();
        // With Mrd blocked the save fails, and the answer gives back the original picture's path
        // unchanged.
        StandIns.blockFolder("Mrd");
        js.callMethod("ImgPickerForRNManager", "getEditedPicInfo", picture, callback);
        EditImgAndSaveActivity editor = StandIns.launch(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        drawAndSave(editor);
        StandIns.tap(editor.findViewById(R.id.text_upload));
        assertEquals(picture, new JsonParser().parse((String) answers.get(0)[0]).getAsJsonObject().get("path").getAsString());
    }

    @Test
    public void pickEditAndUploadOnePicture() throws Exception {
        EventTest.pictures(2);
        // imagePicker with 1 opens the editor from rn, which StandIns.nextStarted then reads.
        js.callMethod("RNstartActivity", "imagePicker", 1, callback);
        Intent edit = StandIns.nextStarted(rn);
        EditImgAndSaveActivity editor = StandIns.launch(edit);
        drawAndSave(editor);
        StandIns.tap(editor.findViewById(R.id.text_upload));
        assertTrue(StandIns.idleUntil(() -> !answers.isEmpty(), 20));
        String url = (String) answers.get(0)[0];
        // The answer is the uploaded file's URL on the test server under /files/upload-, and the
        // server must hold non-empty bytes for it.
        assertTrue(url, url.startsWith(server.url() + "/files/upload-"));
        assertTrue(server.file(url).length > 0);
    }

    @Test
    public void uploadAPictureCompressedWhenLarge() throws Exception {
        File big = bigPicture();
        js.callMethod("ImgUploadForRnManager", "uploadPics", big.getPath(), callback);
        assertTrue(StandIns.idleUntil(() -> !answers.isEmpty(), 20));
        String url = (String) answers.get(0)[0];
        // The uploaded bytes must be non-empty and fewer than the PNG's.
        assertTrue(url, server.file(url).length > 0 && server.file(url).length < big.length());
        answers.clear();
        // With the host moved to port 9 on loopback the upload fails, and the callback still gets
        // called, with an empty string.
        ECURL.setHost("http://127.0.0.1:9");
        js.callMethod("ImgUploadForRnManager", "uploadPics", big.getPath(), callback);
        assertTrue(StandIns.idleUntil(() -> !answers.isEmpty(), 20));
        assertEquals("", answers.get(0)[0]);
        // A picture that cannot be read is answered the same way.
        answers.clear();
        // A path with no file behind it gets the same empty answer.
        js.callMethod("ImgUploadForRnManager", "uploadPics", big.getPath() + ".gone", callback);
        assertTrue(StandIns.idleUntil(() -> !answers.isEmpty(), 20));
        assertEquals("", answers.get(0)[0]);
    }

    @Test
    public void voiceNotePlaysAndUploads() throws Exception {
        // The view is created but never attached to the activity.
        js.createView("RCTMRJAudioWave");
        // 48000 zero bytes are published as audio/mpeg; the test only checks that the file is
        // requested, not that it plays.
        String url = server.publish("note.mp3", new byte[48000], "audio/mpeg");
        js.callMethod("RCTMRJAudioWave", "playAudio", url);
        assertTrue(StandIns.idleUntil(() -> server.requests().contains("/files/note.mp3")));
        File voice = new File(RuntimeEnvironment.getApplication().getCacheDir(), "v.mp3");
        try (FileOutputStream out = new FileOutputStream(voice)) {
            out.write(new byte[3000]);
        }
        // All values in this JSON are strings, length included; the result arrives as an upAudio
        // event, and the last event must contain voiceId.
        js.callMethod("RCTMRJAudioWave", "upAudio", "{\"file\":\"" + voice.getPath()
                + "\",\"taskId\":\"k1\",\"length\":\"3\",\"customerId\":\"c1\",\"accountId\":\"a1\"}");
        assertTrue(StandIns.idleUntil(() -> events.stream().anyMatch(e -> e.startsWith("upAudio="))));
        assertTrue(events.toString(), events.get(events.size() - 1).contains("voiceId"));
    }

    @Test
    public void liveVoiceIsRecordedListenedToAndSent() throws Exception {
        // Audio is enabled through the module before the view exists.
        js.callMethod("RCTMRJAudioLive", "setAudioEnable", true);
        View live = js.createView("RCTMRJAudioLive");
        js.getViewManagers().get("RCTMRJAudioLive").updateProperty(live, "params", "{\"customerId\":\"c1\",\"accountId\":\"a1\"}");
        ((FrameLayout) rn.findViewById(android.R.id.content)).addView(live);
        StandIns.settle(200);
        StandIns.tap(live.findViewById(R.id.bt_audio));
        // After 1500 ms the mask event with value false is expected, and bt_audio still shows.
        StandIns.settle(1500);
        assertTrue(events.toString(), events.contains("isCanCancelMask={value=false}"));
        assertTrue(StandIns.shows(live.findViewById(R.id.bt_audio)));
        // Two more taps on bt_audio come before send; send must raise a sendLiveRecord event and
        // store a voice on the server with accountId a1 from params.
        StandIns.tap(live.findViewById(R.id.bt_audio));
        StandIns.tap(live.findViewById(R.id.bt_audio));
        StandIns.settle(200);
        StandIns.tap(live.findViewById(R.id.tv_send));
        assertTrue(events.toString(), StandIns.idleUntil(() -> events.stream().anyMatch(e -> e.startsWith("sendLiveRecord="))));
        assertEquals("a1", server.voices().get(0).getAsJsonObject().get("accountId").getAsString());
        // Cancel while recording stops the recorder.
        StandIns.tap(live.findViewById(R.id.bt_audio));
        StandIns.settle(200);
        StandIns.tap(live.findViewById(R.id.tv_cancel));
        assertTrue(events.contains("isCanCancelMask={value=true}"));
        assertFalse(((MP3Recorder) ReflectionHelpers.getField(live, "mRecorder")).isRecording());
    }

    @Test
    public void swipeDeckShowsItsPages() {
        View deck = js.createView("MRJSwipeDeckViewManager");
        ViewPager pager = (ViewPager) deck.findViewById(R.id.swipe_deck);
        // The adapter reports 1000 pages before the deck is attached.
        assertEquals(1000, pager.getAdapter().getCount());
        ((FrameLayout) rn.findViewById(android.R.id.content)).addView(deck);
        // Measured exactly to 480 by 800 and laid out, so the ViewPager has been through layout
        // and must hold at least one page view.
        deck.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        deck.layout(0, 0, 480, 800);
        assertTrue(pager.getChildCount() > 0);
    }
}
