/*
 * Drives the Ezviz camera screens under Robolectric in two ways: PlayBackListActivity opened with
 * CAMERA as its cameraData extra, and the RCTMRJYingShiVideo view created through the React
 * instance manager of ECApp's host with the same JSON as its params prop. Each test first runs
 * StandIns.server() and StandIns.grantPermissions(). The playback test picks a day with pickDay
 * and waits for the record list. It then checks the player reached through playerOf for position,
 * pause, seeking, rotation and a day with no records. The live test sends module calls through
 * callMethod and reads the results from the SDK's PTZ and video-level records, callback answers,
 * toasts and the player's status.
 */
package ec.mrjtoolslite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.SeekBar;

import com.ezvizuikit.open.EZUIPlayer;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.Callback;
import com.mibetor.PlayBackListActivity;
import com.mibetor.adpter.RecordHistoryAdpter;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.EZPlayer;
import com.videogo.openapi.bean.EZDeviceRecordFile;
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
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import ec.mrjtoolslite.app.ECApp;
import ec.mrjtoolslite.ui.rn.ReactNativeActivity;

/** The Ezviz camera: SD-card playback and the live-view component. */
@RunWith(RobolectricTestRunner.class)
public class EzvizTest {
    /**
     * JSON shared by both tests; serial SN100 and camera 1 are the keys later used to look up the
     * SDK's PTZ and video-level records.
     */
    static final String CAMERA = "{\"deviceSerial\":\"SN100\",\"cameraNo\":1,\"accessToken\":\"tok\",\"appKey\":\"key\","
            + "\"ezopen\":\"ezopen://open.ys7.com/SN100/1.live\"}";

    @Before
    public void setUp() throws Exception {
        StandIns.server();
        StandIns.grantPermissions();
    }

    /**
     * Reads the EZPlayer that an EZUIPlayer keeps in its private mEZPlayer field, because pause,
     * sound and OSD time are checked on the player itself; getDeclaredField throws if the field is
     * not there.
     */
    static EZPlayer playerOf(EZUIPlayer view) throws Exception {
        Field f = EZUIPlayer.class.getDeclaredField("mEZPlayer");
        f.setAccessible(true);
        return (EZPlayer) f.get(view);
    }

    /** Picks the day offset days from today on the screen's date picker. */
    private static void pickDay(PlayBackListActivity screen, int offset) {
        screen.findViewById(com.example.ezuikit.R.id.tv_time).performClick();
        // The click on tv_time must have shown a DatePickerDialog; the cast fails if the latest
        // dialog is of another kind.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, offset);
        // Calls the date listener directly instead of working the picker's widgets, with a null
        // view. The month is Calendar's zero-based one, as DatePickerDialog reports it. With
        // offset -1 on the 1st of a month, Calendar.add rolls back to the last day of the previous
        // month.
        Shadows.shadowOf(picker).getOnDateSetListenerCallback().onDateSet(null,
                day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
    }

    @Test
    public void playBackADaysRecords() throws Exception {
        ActivityController<PlayBackListActivity> controller = Robolectric.buildActivity(PlayBackListActivity.class,
                new Intent().putExtra("cameraData", CAMERA)).setup();
        PlayBackListActivity screen = controller.get();
        RecyclerView records = (RecyclerView) screen.findViewById(com.example.ezuikit.R.id.rv_history);
        // Yesterday is computed here so the wait below can compare the first record's day of month
        // with it.
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        pickDay(screen, -1);
        List<EZDeviceRecordFile> files = ((RecordHistoryAdpter) records.getAdapter()).getData();
        // Waits until the adapter's list holds records whose first one starts on yesterday's day
        // of month; only that day field is compared, not the month or year.
        assertTrue(StandIns.idleUntil(() -> !files.isEmpty() && files.get(0).getStartTime().get(Calendar.DAY_OF_MONTH) == yesterday.get(Calendar.DAY_OF_MONTH)));
        long start = files.get(0).getStartTime().getTimeInMillis(), end = files.get(0).getStopTime().getTimeInMillis();
        EZPlayer player = playerOf((EZUIPlayer) screen.findViewById(com.example.ezuikit.R.id.player_ui));
        // Both times are divided by 60000, so playback counts as started at the first record when
        // the OSD time falls in the same whole minute as the record's start.
        assertTrue(StandIns.idleUntil(() -> player.getOSDTime() != null && player.getOSDTime().getTimeInMillis() / 60000 == start / 60000));
        // tv_msg stays hidden while records exist; the day without records further down makes it
        // visible.
        assertEquals(View.GONE, screen.findViewById(com.example.ezuikit.R.id.tv_msg).getVisibility());

        CheckTextButton pause = (CheckTextButton) screen.findViewById(com.example.ezuikit.R.id.remote_playback_pause_btn);
        pause.performClick();
        assertTrue(player.isPaused());
        pause.performClick();
        assertFalse(player.isPaused());

        SeekBar bar = (SeekBar) screen.findViewById(com.example.ezuikit.R.id.progress_seekbar);
        bar.setProgress(500);
        // onStopTrackingTouch is called by hand after the progress is set, as when a finger is
        // lifted.
        Shadows.shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        // Progress is treated as thousandths of the record's span. For a 600000 ms record the step
        // is 600 ms, so 500 lands 300000 ms after the start, compared at whole-minute resolution.
        // The step is divided first, so the remainder of (end - start) / 1000 is dropped.
        assertEquals((start + 500 * ((end - start) / 1000)) / 60000, player.getOSDTime().getTimeInMillis() / 60000);

        CheckTextButton fullscreen = (CheckTextButton) screen.findViewById(com.example.ezuikit.R.id.fullscreen_button);
        assertTrue(fullscreen.isEnabled());
        fullscreen.performClick();
        // Only the requested orientation changes here; the resources stay portrait until the
        // qualifiers switch below.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, screen.getRequestedOrientation());
        // The test switches the qualifiers to land and delivers the configuration change itself,
        // which is what lets the screen hide rl_title.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange(new Configuration(screen.getResources().getConfiguration()));
        assertEquals(View.GONE, screen.findViewById(com.example.ezuikit.R.id.rl_title).getVisibility());
        // While landscape, back asks for portrait again rather than closing the screen, as the
        // next assertion shows.
        screen.onBackPressed();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, screen.getRequestedOrientation());
        RuntimeEnvironment.setQualifiers("+port");
        controller.configurationChange(new Configuration(screen.getResources().getConfiguration()));
        assertEquals(View.VISIBLE, screen.findViewById(com.example.ezuikit.R.id.rl_title).getVisibility());

        // No records are expected three days ahead, so tv_msg shows and the adapter is left empty.
        pickDay(screen, 3);
        assertTrue(StandIns.idleUntil(() -> screen.findViewById(com.example.ezuikit.R.id.tv_msg).getVisibility() == View.VISIBLE));
        assertEquals(0, records.getAdapter().getItemCount());

        // Closed, the screen leaves nothing running.
        controller.pause().stop().destroy();
        // Idles the main looper ten seconds past the destroy so delayed tasks come due;
        // getNextScheduledTaskTime returns Duration.ZERO only when no task is left queued.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertEquals(Duration.ZERO, ShadowLooper.shadowMainLooper().getNextScheduledTaskTime());
    }

    @Test
    public void liveViewComponent() throws Exception {
        ReactNativeActivity rn = Robolectric.buildActivity(ReactNativeActivity.class).setup().get();
        ReactInstanceManager js = ECApp.getInstance().getReactNativeHost().getReactInstanceManager();
        // The view is created by its registered manager name and put under the activity's content
        // so it is attached to a window before playback starts.
        EZUIPlayer view = (EZUIPlayer) js.createView("RCTMRJYingShiVideo");
        ((android.widget.FrameLayout) rn.findViewById(android.R.id.content)).addView(view);
        // params carries the same CAMERA JSON as the playback screen; settle(200) then gives
        // playback time to reach STATUS_PLAY.
        js.getViewManagers().get("RCTMRJYingShiVideo").updateProperty(view, "params", CAMERA);
        StandIns.settle(200);
        assertEquals(EZUIPlayer.STATUS_PLAY, view.getStatus());

        // As asserted, operation 8 starts a left pan and 14 stops a right pan, both recorded for
        // serial SN100, channel 1 from CAMERA.
        js.callMethod("RCTMRJYingShiVideo", "operation", 8);
        assertEquals("EZPTZCommandLeft EZPTZActionSTART", EZOpenSDK.getInstance().getLastPTZ("SN100", 1));
        js.callMethod("RCTMRJYingShiVideo", "operation", 14);
        assertEquals("EZPTZCommandRight EZPTZActionSTOP", EZOpenSDK.getInstance().getLastPTZ("SN100", 1));
        // As asserted, quality 3 from JS is recorded in the SDK as video level 2.
        js.callMethod("RCTMRJYingShiVideo", "setQuality", 3);
        assertEquals(Integer.valueOf(2), EZOpenSDK.getInstance().getVideoLevel("SN100", 1));

        // Every callback below shares this list, so answers are numbered in call order: index 0 is
        // the first capture and index 1 is openSound.
        List<Object[]> answers = new ArrayList<>();
        Callback callback = args -> answers.add(args);
        js.callMethod("RCTMRJYingShiVideo", "captureImageV2", callback);
        String json = (String) answers.get(0)[0];
        // The callback's first argument is a JSON string whose path must name a non-empty file.
        String path = new com.google.gson.JsonParser().parse(json).getAsJsonObject().get("path").getAsString();
        assertTrue(new File(path).length() > 0);
        // Where the picture cannot be written, JS gets no path and the person is told.
        StandIns.blockFolder("Mrd");
        js.callMethod("RCTMRJYingShiVideo", "captureImageV2", callback);
        // answers still holds one entry, so the callback was not called for the failed capture;
        // only the toast reports it.
        assertEquals(1, answers.size());
        assertEquals("截图失败", ShadowToast.getTextOfLatestToast());
        // The variant without a callback is called while the folder is still blocked; the test
        // passes only if it returns without throwing.
        js.callMethod("RCTMRJYingShiVideo", "captureImage");

        js.callMethod("RCTMRJYingShiVideo", "openSound", callback);
        // openSound answers true as its first argument, and the player's own sound state is
        // checked as well.
        assertEquals(true, answers.get(1)[0]);
        assertTrue(playerOf(view).isSoundOpen());
        js.callMethod("RCTMRJYingShiVideo", "closeSound", callback);
        assertFalse(playerOf(view).isSoundOpen());

        // The channel is changed before the release, so the replay that follows comes after the
        // change; only the status is checked, not the channel.
        js.callMethod("RCTMRJYingShiVideo", "changeChannelId", "2");
        js.callMethod("RCTMRJYingShiVideo", "releaseVideo");
        assertEquals(EZUIPlayer.STATUS_STOP, view.getStatus());
        js.callMethod("RCTMRJYingShiVideo", "rePalyVideo");
        StandIns.settle(800);
        assertEquals(EZUIPlayer.STATUS_PLAY, view.getStatus());
    }
}
