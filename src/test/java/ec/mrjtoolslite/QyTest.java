package ec.mrjtoolslite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evmevex.audio.AudioPlay;
import com.evmevex.qysdk.QYDisconnectReason;
import com.evmevex.qysdk.QYPlayDelegate;
import com.evmevex.qysdk.QYPlayer;
import com.evmevex.qysdk.implement.QYPlayerImplement;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.Callback;
import com.videogo.widget.CheckTextButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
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
    static String camera(String authorization, String channel) {
        return "{\"appId\":\"app1\",\"channelId\":" + (channel == null ? "null" : "\"" + channel + "\"") + ",\"deviceSerial\":\"SN200\","
                + "\"authIp\":\"127.0.0.1\",\"authPort\":7000,\"auth\":\"tok\",\"appPort\":7001,\"cameraNo\":1,\"title\":\"Door\","
                + "\"authorization\":\"" + authorization + "\"}";
    }

    @Before
    public void setUp() throws Exception {
        StandIns.server();
        StandIns.grantPermissions();
        StandIns.buttonsReady();
        QyNative.reset();
    }

    private static String lastReplayCall() {
        String last = null;
        for (String c : QyNative.CALLS) {
            if (c.startsWith("1715005 ")) last = c;
        }
        return last;
    }

    @Test
    public void cloudPlayback() throws Exception {
        ActivityController<PlayBackListSLActivity> controller = Robolectric.buildActivity(PlayBackListSLActivity.class,
                new Intent().putExtra("cameraData", camera("tok", "101"))).setup();
        PlayBackListSLActivity screen = controller.get();
        RecyclerView segments = (RecyclerView) screen.findViewById(R.id.rv_history);
        assertTrue(StandIns.idleUntil(() -> segments.getAdapter().getItemCount() == 2 && lastReplayCall() != null));
        assertTrue(lastReplayCall(), lastReplayCall().contains("\"hour\":\"09\"") && lastReplayCall().contains("\"play\":1"));

        CheckTextButton pause = (CheckTextButton) screen.findViewById(R.id.remote_playback_pause_btn);
        int calls = QyNative.CALLS.size();
        StandIns.tap(pause);
        assertTrue(pause.isChecked());
        StandIns.tap(pause);
        assertTrue(StandIns.idleUntil(() -> QyNative.CALLS.size() > calls));

        SeekBar bar = (SeekBar) screen.findViewById(R.id.progress_seekbar);
        bar.setProgress(500);
        Shadows.shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        assertTrue(StandIns.idleUntil(() -> lastReplayCall().contains("\"min\":\"15\"")));

        CheckTextButton fullscreen = (CheckTextButton) screen.findViewById(R.id.fullscreen_button);
        StandIns.tap(fullscreen);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, screen.getRequestedOrientation());
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange(new Configuration(screen.getResources().getConfiguration()));
        assertEquals(View.GONE, screen.findViewById(R.id.rl_title).getVisibility());
        RuntimeEnvironment.setQualifiers("+port");
        controller.configurationChange(new Configuration(screen.getResources().getConfiguration()));

        StandIns.tap(screen.findViewById(R.id.tv_time));
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar later = Calendar.getInstance();
        later.add(Calendar.DAY_OF_MONTH, 2);
        Shadows.shadowOf(picker).getOnDateSetListenerCallback().onDateSet(null,
                later.get(Calendar.YEAR), later.get(Calendar.MONTH), later.get(Calendar.DAY_OF_MONTH));
        assertTrue(StandIns.idleUntil(() -> screen.findViewById(R.id.tv_msg).getVisibility() == View.VISIBLE));
    }

    @Test
    public void aFailedLoginOrPreviewIsShown() throws Exception {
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
        // As in React Native's own view groups, the view sizes itself with plain layout params.
        android.view.ViewGroup host = new android.view.ViewGroup(rn) {
            @Override
            protected void onLayout(boolean changed, int l, int t, int r, int b) {
                getChildAt(0).layout(0, 0, r - l, b - t);
            }
        };
        ((FrameLayout) rn.findViewById(android.R.id.content)).addView(host);
        host.addView(view);
        js.getViewManagers().get("RCTVideoView").updateProperty(view, "params", "{\"auth\":\"tok\",\"authIp\":\"127.0.0.1\",\"authPort\":\"7000\",\"appId\":\"app1\"}");
        js.getViewManagers().get("RCTVideoView").updateProperty(view, "channelId", "101");
        assertTrue(StandIns.idleUntil(() -> MyVideoVIew.qyViewWatch != null && MyVideoVIew.qyViewWatch.isConnected()));
        assertTrue(MyVideoVIew.qyViewWatch.isAudioOpen());
        js.callMethod("RCTVideoView", "operation", 8);
        assertTrue(StandIns.idleUntil(() -> MyVideoVIew.qyViewWatch.getLastPtz() == 14));
        js.callMethod("RCTVideoView", "setQuality", 2);
        List<Object[]> answers = new ArrayList<>();
        Callback callback = args -> answers.add(args);
        js.callMethod("RCTVideoView", "captureImageV2", callback);
        String path = new com.google.gson.JsonParser().parse((String) answers.get(0)[0]).getAsJsonObject().get("path").getAsString();
        assertTrue(new File(path).length() > 0);
        js.callMethod("RCTVideoView", "ctrlAudio", false);
        assertTrue(!MyVideoVIew.qyViewWatch.isAudioOpen());
        com.evmevex.qysdk.QYView before = MyVideoVIew.qyViewWatch;
        js.callMethod("RCTVideoView", "releaseVideo");
        assertTrue(!before.isConnected() && MyVideoVIew.qyViewWatch == null);
        js.callMethod("RCTVideoView", "rePalyVideo");
        assertTrue(StandIns.idleUntil(() -> MyVideoVIew.qyViewWatch != null && MyVideoVIew.qyViewWatch.isConnected()));
        js.callMethod("RCTVideoView", "changeChannelId", "102");
        assertTrue(StandIns.idleUntil(() -> "102".equals(view.channelName) && MyVideoVIew.qyViewWatch != null
                && MyVideoVIew.qyViewWatch.isConnected() && MyVideoVIew.qyViewWatch.getUrl().contains("/preview/102/")));
    }

    @Test
    public void videoControlScreen() throws Exception {
        QyVideoControlActivity screen = Robolectric.buildActivity(QyVideoControlActivity.class, new Intent()
                .putExtra("ip", "127.0.0.1").putExtra("port", "7000").putExtra("auth", "tok").putExtra("channelName", "101")
                .putExtra("channelNames", "101,102").putExtra("deviceSerial", "SN200").putExtra("instanceId", "i1")
                .putExtra("customerId", "c1")).setup().get();
        TextView status = (TextView) screen.findViewById(R.id.tv_status);
        String playing = screen.getString(R.string.playing);
        assertTrue(StandIns.idleUntil(() -> playing.equals(status.getText().toString())));
        StandIns.tap(screen.findViewById(R.id.btn_up));
        StandIns.tap(screen.findViewById(R.id.btn_quality));
        StandIns.tap(screen.findViewById(R.id.btn_sound));
        assertTrue(AudioPlay.getInstance().isStarted());
        StandIns.tap(screen.findViewById(R.id.btn_capture));
        assertTrue(new File(ShadowToast.getTextOfLatestToast()).length() > 0);
        StandIns.tap(screen.findViewById(R.id.btn_talk));
        String talking = screen.getString(R.string.talking);
        assertTrue(StandIns.idleUntil(() -> talking.equals(status.getText().toString())));
        StandIns.tap(((android.view.ViewGroup) screen.findViewById(R.id.ll_channels)).getChildAt(1));
        assertTrue(StandIns.idleUntil(() -> "102".equals(((TextView) screen.findViewById(R.id.text_title)).getText().toString())
                && playing.equals(status.getText().toString())));
        StandIns.tap(screen.findViewById(R.id.tv_event));
        Intent event = StandIns.nextStarted(screen);
        assertEquals(AddEventActivity.class.getName(), event.getComponent().getClassName());
        assertEquals("c1", event.getStringExtra("CustomerId"));
    }

    @Test
    public void talkSendsTheMicrophonesSound() throws Exception {
        QYPlayerImplement player = new QYPlayerImplement();
        final AtomicLong raw = new AtomicLong();
        player.SetQYPlayDelegate(new QYPlayDelegate() {
            public void onAudioCallBackFn(int type, byte[] buf, int len) { if (type == 0) raw.addAndGet(len); }
            public void onDisConnect(QYDisconnectReason reason) { }
            public void onReplayTimeChange(long seconds) { }
            public void onVideoSizeChange(int width, int height) { }
            public void onStartVideo() { }
            public void onWordNotic(String words) { }
        });
        int[] connected = {1};
        player.StartConnect("qy://127.0.0.1:7001/talk/101/" + Integer.toHexString("101".hashCode()), (QYPlayer.OnCommonCallBack) code -> connected[0] = code);
        assertEquals(0, connected[0]);
        player.CtrlTalk(true);
        try {
            assertTrue(StandIns.idleUntil(() -> raw.get() > 0 && QyNative.SENT_AUDIO.get() > 0));
        } finally {
            player.CtrlTalk(false);
        }
        StandIns.settle(300);
        assertEquals("each 640-byte chunk goes with its 7-byte header", raw.get() + 7 * (raw.get() / 640), QyNative.SENT_AUDIO.get());
        player.Release();
    }
}
