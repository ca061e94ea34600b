/*
 * Drives the QY camera's screens and player under Robolectric, then reads what reached QyNative
 * through its CALLS, OPEN and SENT_AUDIO records and what AudioPlay reports. camera() builds the
 * JSON that the playback list receives as its "cameraData" extra. pickDay and yesterdaysRecords
 * work that screen's date picker and segment list. lastReplayCall and ptzThenStop search the call
 * record for the commands a step should have sent. Most checks poll with StandIns.idleUntil,
 * because the screens answer from other threads.
 */
package ec.mrjtoolslite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evmevex.audio.AudioPlay;
import com.evmevex.qysdk.HourIndexInfo;
import com.evmevex.qysdk.QYDisconnectReason;
import com.evmevex.qysdk.QYPlayDelegate;
import com.evmevex.qysdk.RegionTimeInfo;
import com.evmevex.qysdk.implement.QYPlayerImplement;
import com.evmevex.util.RecordThreadV4;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.Callback;
import com.google.gson.JsonParser;
import com.videogo.widget.CheckTextButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

import ec.mrjtoolslite.app.ECApp;
import ec.mrjtoolslite.standin.QyNative;
import ec.mrjtoolslite.ui.act.AddEventActivity;
import ec.mrjtoolslite.ui.act.PlayBackListSLActivity;
import ec.mrjtoolslite.ui.act.QyVideoControlActivity;
import ec.mrjtoolslite.ui.rn.ReactNativeActivity;
import ec.mrjtoolslite.view.MyVideoVIew;

/** The QY camera: cloud playback, the live-view component, the video control screen and talk. */
@RunWith(RobolectricTestRunner.class)
public class QyTest {
    /**
     * A null channel is written as the JSON literal null, not the text "null", so camera("tok",
     * null) gives "channelId":null while camera("tok", "101") gives "channelId":"101". The
     * authorization is inserted as it stands, so it must not contain a double quote.
     */
    static String camera(String authorization, String channel) {
        return "{\"appId\":\"app1\",\"channelId\":" + (channel == null ? "null" : "\"" + channel + "\"") + ",\"deviceSerial\":\"SN200\","
                + "\"authIp\":\"127.0.0.1\",\"authPort\":7000,\"auth\":\"tok\",\"appPort\":7001,\"cameraNo\":1,\"title\":\"Door\","
                + "\"authorization\":\"" + authorization + "\"}";
    }

    @Before
    public void setUp() throws Exception {
        // The helpers below scan QyNative.CALLS from index 0, so QyNative is reset before every
        // test, after the server and permissions are set up.
        StandIns.server();
        StandIns.grantPermissions();
        StandIns.buttonsReady();
        QyNative.reset();
    }

    /**
     * The whole list is scanned and the last entry with the prefix is kept, so a later seek
     * replaces an earlier one. The trailing space keeps a longer code that starts with the same
     * digits from matching. The result is null when nothing matched.
     */
    private static String lastReplayCall() {
        String last = null;
        for (String c : QyNative.CALLS) {
            if (c.startsWith("1715005 ")) last = c;
        }
        return last;
    }

    /** A PTZ command was sent, and the stop after it. */
    private static boolean ptzThenStop(int action) {
        // at moves to the latest entry for the action, and the method returns true as soon as an
        // action-14 entry comes after it. The comma in each prefix keeps action 1 from matching an
        // entry for action 14. Requiring i > at stops one entry from counting as both the command
        // and the stop when action is 14.
        int at = -1;
        for (int i = 0; i < QyNative.CALLS.size(); i++) {
            if (QyNative.CALLS.get(i).startsWith("1715002 {\"action\":" + action + ",")) at = i;
            if (at >= 0 && i > at && QyNative.CALLS.get(i).startsWith("1715002 {\"action\":14,")) return true;
        }
        return false;
    }

    /** Picks the day offset days from today on the screen's date picker. */
    private static void pickDay(PlayBackListSLActivity screen, int offset) {
        // The shadow's listener is called directly, with a null view. Calendar's 0-based month is
        // passed unchanged, which is what onDateSet takes. add() carries over month ends: on the
        // first of March, an offset of -1 gives the last day of February.
        StandIns.tap(screen.findViewById(R.id.tv_time));
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, offset);
        Shadows.shadowOf(picker).getOnDateSetListenerCallback().onDateSet(null,
                day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * HourIndexInfo months start at 1, so 1 is subtracted for Calendar. clear() first sets
     * milliseconds to zero, so equal times give equal values. The result uses the default time
     * zone.
     */
    private static long millis(HourIndexInfo t) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(t.getYear(), t.getMonth() - 1, t.getDay(), t.getHour(), t.getMinute(), t.getSecond());
        return c.getTimeInMillis();
    }

    /** Yesterday's records of a channel, as the screen lists them: "start-end" in ms. */
    private static List<String> yesterdaysRecords(PlayBackListSLActivity screen) throws Exception {
        RecyclerView segments = (RecyclerView) screen.findViewById(R.id.rv_history);
        pickDay(screen, -1);
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -1);
        // The list may still show the previous day, so the wait also requires the first segment's
        // start day to match yesterday. Only the day of the month is compared.
        assertTrue(StandIns.idleUntil(() -> segments.getAdapter().getItemCount() > 0
                && ((RegionTimeInfo) ((BaseQuickAdapter<?, ?>) segments.getAdapter()).getData().get(0)).getStart_time().getDay() == day.get(Calendar.DAY_OF_MONTH)));
        List<String> records = new ArrayList<>();
        for (Object o : ((BaseQuickAdapter<?, ?>) segments.getAdapter()).getData()) {
            RegionTimeInfo r = (RegionTimeInfo) o;
            records.add(millis(r.getStart_time()) + "-" + millis(r.getEnd_time()));
        }
        return records;
    }

    @Test
    public void cloudPlayback() throws Exception {
        ActivityController<PlayBackListSLActivity> controller = Robolectric.buildActivity(PlayBackListSLActivity.class,
                new Intent().putExtra("cameraData", camera("tok", "101"))).setup();
        PlayBackListSLActivity screen = controller.get();
        List<String> records = yesterdaysRecords(screen);
        // Both parts are non-negative millisecond counts, so the single "-" splits them cleanly.
        long start = Long.parseLong(records.get(0).split("-")[0]), end = Long.parseLong(records.get(0).split("-")[1]);
        // The double quotes are not pattern letters and come out as written, so a start at 09:40
        // formats as "09" with its quotes and matches "hour":"09" in the replay call.
        SimpleDateFormat hour = new SimpleDateFormat("\"HH\"");
        assertTrue(StandIns.idleUntil(() -> lastReplayCall() != null && lastReplayCall().contains("\"hour\":" + hour.format(start))));

        // The relay streams the record from there to the app's player, which reads its time and decodes its sound.
        QYPlayerImplement player = ReflectionHelpers.getField(screen, "previewPlayer");
        final AtomicLong seconds = new AtomicLong(), pcm = new AtomicLong();
        player.SetQYPlayDelegate(new QYPlayDelegate() {
            public void onAudioCallBackFn(int type, byte[] buf, int len) { if (type == 1) pcm.addAndGet(len); }
            public void onDisConnect(QYDisconnectReason reason) { }
            public void onReplayTimeChange(long s) { seconds.set(s); }
            public void onVideoSizeChange(int width, int height) { }
            public void onStartVideo() { }
            public void onWordNotic(String words) { }
        });
        // start is in milliseconds and the reported time is in seconds, hence the division. The
        // next check keeps the first reported time within a minute of the record's start.
        assertTrue(StandIns.idleUntil(() -> seconds.get() >= start / 1000 && pcm.get() > 0));
        assertTrue(seconds.get() < start / 1000 + 60);
        assertEquals(640, player.CaptureGetBitmap().getWidth());

        CheckTextButton pause = (CheckTextButton) screen.findViewById(R.id.remote_playback_pause_btn);
        // The call count is taken before pausing, so the resume must add at least one new entry.
        int calls = QyNative.CALLS.size();
        StandIns.tap(pause);
        assertTrue(pause.isChecked());
        StandIns.tap(pause);
        assertTrue(StandIns.idleUntil(() -> QyNative.CALLS.size() > calls));

        SeekBar bar = (SeekBar) screen.findViewById(R.id.progress_seekbar);
        // The listener is called as a drag would call it: a change with fromUser true, then the
        // end of tracking. Progress 500 is the record's midpoint. For a record from 10:00:00 to
        // 10:20:00 the seek must ask for "min":"10".
        bar.setProgress(500);
        Shadows.shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 500, true);
        Shadows.shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        SimpleDateFormat minute = new SimpleDateFormat("\"mm\"");
        assertTrue(StandIns.idleUntil(() -> lastReplayCall().contains("\"min\":" + minute.format(start + (end - start) / 2))));
        // Each tick of the played time adds a whole second, though the bar moves in steps of a thousandth.
        Handler ticks = ReflectionHelpers.getField(screen, "handler");
        long played = ReflectionHelpers.getField(screen, "startTime");
        // Message 1001 is handled directly and synchronously, three times. startTime is in
        // milliseconds, so it must grow by exactly 3000.
        for (int i = 0; i < 3; i++) ticks.handleMessage(ticks.obtainMessage(1001));
        assertEquals(played + 3000, (long) ReflectionHelpers.getField(screen, "startTime"));

        CheckTextButton fullscreen = (CheckTextButton) screen.findViewById(R.id.fullscreen_button);
        StandIns.tap(fullscreen);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, screen.getRequestedOrientation());
        // Requesting landscape does not change the configuration by itself, so the qualifiers are
        // set and the change is delivered. The test then returns to portrait before picking a day.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange(new Configuration(screen.getResources().getConfiguration()));
        assertEquals(View.GONE, screen.findViewById(R.id.rl_title).getVisibility());
        RuntimeEnvironment.setQualifiers("+port");
        controller.configurationChange(new Configuration(screen.getResources().getConfiguration()));

        // Two days ahead has no records, so the message view must appear.
        pickDay(screen, 2);
        assertTrue(StandIns.idleUntil(() -> screen.findViewById(R.id.tv_msg).getVisibility() == View.VISIBLE));
    }

    @Test
    public void talkSendsTheMicrophoneHalvedAndReleaseEndsThePlayersThreads() throws Exception {
        // Threads that existed before this test are left out of the final check. Only new threads
        // running frames of QYPlayerImplement's or RecordThreadV4's nested classes (the "$"
        // prefix) must be gone.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        QYPlayerImplement player = new QYPlayerImplement();
        List<byte[]> pcm = new CopyOnWriteArrayList<>();
        player.SetQYPlayDelegate(new QYPlayDelegate() {
            // Only type 0 (microphone) chunks are kept. Each is cloned, so later writes to the
            // same array cannot change what is checked.
            public void onAudioCallBackFn(int type, byte[] buf, int len) { if (type == 0) pcm.add(buf.clone()); }
            public void onDisConnect(QYDisconnectReason reason) { }
            public void onReplayTimeChange(long s) { }
            public void onVideoSizeChange(int width, int height) { }
            public void onStartVideo() { }
            public void onWordNotic(String words) { }
        });
        player.CtrlTalk(true);
        assertTrue(StandIns.idleUntil(() -> pcm.size() >= 3));
        // The microphone hears a 440 Hz tone of amplitude 1000: halved, no sample passes 500 and no step 200.
        for (byte[] chunk : pcm) {
            // Samples are 16-bit little-endian, and an odd trailing byte is dropped by the view.
            // The 200 step limit fails any chunk with a sudden jump, such as cut or badly joined
            // samples.
            ShortBuffer samples = ByteBuffer.wrap(chunk).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer();
            for (int i = 0; i < samples.limit(); i++) {
                assertTrue(Math.abs(samples.get(i)) <= 500);
                if (i > 0) assertTrue(Math.abs(samples.get(i) - samples.get(i - 1)) <= 200);
            }
        }
        player.Release();
        // The wait ends when no such thread remains, with 5 passed as idleUntil's second argument.
        assertTrue(StandIns.idleUntil(() -> Thread.getAllStackTraces().entrySet().stream().noneMatch(t -> !before.contains(t.getKey())
                && Arrays.stream(t.getValue()).anyMatch(f -> f.getClassName().startsWith(QYPlayerImplement.class.getName() + "$")
                        || f.getClassName().startsWith(RecordThreadV4.class.getName() + "$"))), 5));
    }

    @Test
    public void aFailedLoginOrPreviewIsShown() throws Exception {
        // An empty authorization must end in a toast starting with that text. A null channel must
        // end in the preview-room failure toast.
        Robolectric.buildActivity(PlayBackListSLActivity.class, new Intent().putExtra("cameraData", camera("", "101"))).setup();
        assertTrue(StandIns.idleUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("session登录失败")));
        PlayBackListSLActivity noChannel = Robolectric.buildActivity(PlayBackListSLActivity.class,
                new Intent().putExtra("cameraData", camera("tok", null))).setup().get();
        String failure = noChannel.getString(R.string.failure_to_apply_for_preview_room);
        assertTrue(StandIns.idleUntil(() -> ShadowToast.showedToast(failure)));
    }

    @Test
    public void liveViewComponent() throws Exception {
        ReactNativeActivity rn = Robolectric.buildActivity(ReactNativeActivity.class).setup().get();
        ReactInstanceManager js = ECApp.getInstance().getReactNativeHost().getReactInstanceManager();
        MyVideoVIew view = (MyVideoVIew) js.createView("RCTVideoView");
        js.callMethod("RCTVideoView", "setQuality", 2);
        // The quality switch is asked for before any session exists, so its dialog must already be
        // closed.
        assertFalse("no session yet: the switching dialog closes", ShadowDialog.getLatestDialog().isShowing());
        // The view gets a parent before its properties are set. authPort is given as a string
        // here.
        host(rn, view);
        js.getViewManagers().get("RCTVideoView").updateProperty(view, "params", "{\"auth\":\"tok\",\"authIp\":\"127.0.0.1\",\"authPort\":\"7000\",\"appId\":\"app1\"}");
        js.getViewManagers().get("RCTVideoView").updateProperty(view, "channelId", "101");
        assertTrue(StandIns.idleUntil(() -> QyNative.OPEN.contains("preview/101") && AudioPlay.getInstance().isStarted()));
        // Operation 8 must send its PTZ command and then a stop.
        js.callMethod("RCTVideoView", "operation", 8);
        assertTrue(StandIns.idleUntil(() -> ptzThenStop(8)));
        js.callMethod("RCTVideoView", "setQuality", 2);
        List<Object[]> answers = new ArrayList<>();
        Callback callback = args -> answers.add(args);
        // The capture answers through the callback with a JSON string whose "path" must name a
        // non-empty file.
        StandIns.settle(200);
        js.callMethod("RCTVideoView", "captureImageV2", callback);
        String path = new JsonParser().parse((String) answers.get(0)[0]).getAsJsonObject().get("path").getAsString();
        assertTrue(new File(path).length() > 0);
        js.callMethod("RCTVideoView", "ctrlAudio", false);
        assertFalse(AudioPlay.getInstance().isStarted());
        // Release acts at once: there is no wait before the preview is checked as closed and the
        // static qyViewWatch as null.
        js.callMethod("RCTVideoView", "releaseVideo");
        assertTrue(!QyNative.OPEN.contains("preview/101") && MyVideoVIew.qyViewWatch == null);
        js.callMethod("RCTVideoView", "rePalyVideo");
        assertTrue(StandIns.idleUntil(() -> QyNative.OPEN.contains("preview/101")));
        // Changing the channel must open 102, close 101 and update the view's channelName.
        js.callMethod("RCTVideoView", "changeChannelId", "102");
        assertTrue(StandIns.idleUntil(() -> "102".equals(view.channelName) && QyNative.OPEN.contains("preview/102")
                && !QyNative.OPEN.contains("preview/101")));
    }

    /** As in React Native's own view groups, the view sizes itself with plain layout params. */
    private static ViewGroup host(ReactNativeActivity rn, View view) {
        // The host lays its first child over its whole area. It expects one child, added right
        // after the host joins the content view.
        ViewGroup host = new ViewGroup(rn) {
            @Override
            protected void onLayout(boolean changed, int l, int t, int r, int b) {
                getChildAt(0).layout(0, 0, r - l, b - t);
            }
        };
        ((FrameLayout) rn.findViewById(android.R.id.content)).addView(host);
        host.addView(view);
        return host;
    }

    @Test
    @Config(qualifiers = "w1000dp-h700dp-xxxhdpi")
    public void aWideLiveViewTakesTheHeightOfScaleOne() throws Exception {
        // With a screen of 1000 by 700 dp at xxxhdpi, the view's layout height must be 720 once
        // its preview is open.
        ReactNativeActivity rn = Robolectric.buildActivity(ReactNativeActivity.class).setup().get();
        ReactInstanceManager js = ECApp.getInstance().getReactNativeHost().getReactInstanceManager();
        MyVideoVIew view = (MyVideoVIew) js.createView("RCTVideoView");
        host(rn, view);
        js.getViewManagers().get("RCTVideoView").updateProperty(view, "params", "{\"auth\":\"tok\",\"authIp\":\"127.0.0.1\",\"authPort\":\"7000\",\"appId\":\"app1\"}");
        js.getViewManagers().get("RCTVideoView").updateProperty(view, "channelId", "101");
        assertTrue(StandIns.idleUntil(() -> QyNative.OPEN.contains("preview/101")));
        assertEquals(720, view.getLayoutParams().height);
    }

    @Test
    public void videoControlScreen() throws Exception {
        // channelNames is a comma list. Its second entry becomes the second child of ll_channels,
        // which the test taps later.
        QyVideoControlActivity screen = Robolectric.buildActivity(QyVideoControlActivity.class, new Intent()
                .putExtra("ip", "127.0.0.1").putExtra("port", "7000").putExtra("auth", "tok").putExtra("channelName", "101")
                .putExtra("channelNames", "101,102").putExtra("deviceSerial", "SN200").putExtra("instanceId", "i1")
                .putExtra("customerId", "c1")).setup().get();
        TextView status = (TextView) screen.findViewById(R.id.tv_status);
        String playing = screen.getString(R.string.playing);
        assertTrue(StandIns.idleUntil(() -> playing.equals(status.getText().toString())));
        StandIns.tap(screen.findViewById(R.id.btn_up));
        // The up button must send action 6 and then a stop.
        assertTrue(StandIns.idleUntil(() -> ptzThenStop(6)));
        StandIns.tap(screen.findViewById(R.id.btn_quality));
        StandIns.tap(screen.findViewById(R.id.btn_sound));
        assertTrue(AudioPlay.getInstance().isStarted());
        StandIns.settle(200);
        StandIns.tap(screen.findViewById(R.id.btn_capture));
        // After a capture, the latest toast's text is the path of the saved image.
        assertTrue(new File(ShadowToast.getTextOfLatestToast()).length() > 0);

        // Talk: the microphone's sound goes through the app's player to the relay, 640 bytes and a 7-byte header a packet.
        StandIns.tap(screen.findViewById(R.id.btn_talk));
        String talking = screen.getString(R.string.talking);
        assertTrue(StandIns.idleUntil(() -> talking.equals(status.getText().toString()) && QyNative.SENT_AUDIO.get() > 0));
        // Stopping talk closes talk/101 without waiting. 647 is 640 bytes plus a 7-byte header, so
        // the total must be a whole number of packets: three packets give 1941.
        StandIns.tap(screen.findViewById(R.id.btn_talk));
        assertFalse(QyNative.OPEN.contains("talk/101"));
        assertEquals(0, QyNative.SENT_AUDIO.get() % 647);

        // Tapping the second channel must retitle the screen "102" and return it to playing.
        StandIns.tap(((ViewGroup) screen.findViewById(R.id.ll_channels)).getChildAt(1));
        assertTrue(StandIns.idleUntil(() -> "102".equals(((TextView) screen.findViewById(R.id.text_title)).getText().toString())
                && playing.equals(status.getText().toString())));
        StandIns.tap(screen.findViewById(R.id.tv_event));
        Intent event = StandIns.nextStarted(screen);
        assertEquals(AddEventActivity.class.getName(), event.getComponent().getClassName());
        // The screen's customerId extra "c1" must be passed on under the key "CustomerId".
        assertEquals("c1", event.getStringExtra("CustomerId"));
    }
}
