/* Stand-in for the QY camera SDK (its cameras and relay servers are devices and servers that cannot be had here): a model of the SDK's API. */
package com.evmevex.qysdk;

import com.evmevex.qysdk.Request.PreviewViewRequestModel;
import com.evmevex.qysdk.Request.RecordHourindexRequestModel;
import com.evmevex.qysdk.Request.RecordPlaybackRequestModel;
import com.evmevex.qysdk.Request.ViewLoginRequestModel;
import com.evmevex.qysdk.Response.PreviewViewResponseModel;
import com.evmevex.qysdk.Response.RecordHourindexResponseModel;
import com.evmevex.qysdk.Response.RecordPlaybackResponseModel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

/** A session with the relay server. */
public class QYSession4 {
    public interface OnViewLoginCallBack {
        void on(int ret, QYLoginReturnInfo info);
    }

    public interface OnPreviewViewCallBack {
        void on(int ret, PreviewViewResponseModel model);
    }

    public interface OnRecordPlaybackCallBack {
        void on(int ret, RecordPlaybackResponseModel model);
    }

    public interface OnRecordHourindexCallBack {
        void on(int ret, RecordHourindexResponseModel model);
    }

    private final Relay relay = new Relay();

    public int SetServer(String ip, int port) {
        return relay.setServer(ip, port);
    }

    /**
     * The delegate is dropped in this stub, so no alarm, channel, device or disconnect event ever
     * reaches it, whereas the SDK delivers those events to the delegate it is given.
     */
    public void SetEventDelegate(QYSession4Delegate delegate) {
    }

    public void ViewerLogin_v2(ViewLoginRequestModel model, final OnViewLoginCallBack cb) {
        final int ret = relay.login(model.getAuth());
        Relay.MAIN.post(() -> cb.on(ret, new QYLoginReturnInfo()));
    }

    public void PreviewView(PreviewViewRequestModel model, final OnPreviewViewCallBack cb) {
        final PreviewViewResponseModel r = new PreviewViewResponseModel();
        final int ret = relay.loggedIn && model.getChan_id() != null ? 0 : -1;
        if (ret == 0) r.setView_context(relay.url("preview", model.getChan_id()));
        Relay.MAIN.post(() -> cb.on(ret, r));
    }

    public void RecordPlayback(RecordPlaybackRequestModel model, final OnRecordPlaybackCallBack cb) {
        final RecordPlaybackResponseModel r = new RecordPlaybackResponseModel();
        final int ret = relay.loggedIn && model.getChan_id() != null ? 0 : -1;
        if (ret == 0) r.setPlayback_context(relay.url("playback", model.getChan_id()));
        Relay.MAIN.post(() -> cb.on(ret, r));
    }

    private static HourIndexInfo at(HourIndexInfo day, int minuteOfDay) {
        HourIndexInfo t = new HourIndexInfo();
        t.setYear(day.getYear());
        t.setMonth(day.getMonth());
        t.setDay(day.getDay());
        t.setHour(minuteOfDay / 60);
        t.setMinute(minuteOfDay % 60);
        return t;
    }

    /** The channel's records of that day: one to three, drawn from the channel and the day, none past now. */
    public void RecordHourindex(RecordHourindexRequestModel model, final OnRecordHourindexCallBack cb) {
        HourIndexInfo day = model.getHourIndexInfo();
        Calendar midnight = Calendar.getInstance();
        midnight.clear();
        midnight.set(day.getYear(), day.getMonth() - 1, day.getDay());
        long now = (System.currentTimeMillis() - midnight.getTimeInMillis()) / 60000;
        List<RegionTimeInfo> list = new ArrayList<>();
        if (relay.loggedIn && model.getChan_id() != null) {
            // Seeding with the channel and date makes repeated queries for the same day give the
            // same regions; the SDK instead reports the recordings the relay server actually
            // holds.
            Random r = new Random((model.getChan_id() + "/" + day.getYear() + "-" + day.getMonth() + "-" + day.getDay()).hashCode());
            int end = 0;
            for (int n = 1 + r.nextInt(3); n > 0; n--) {
                int start = end + 30 + r.nextInt(360);
                end = start + 10 + r.nextInt(50);
                if (end >= 24 * 60 || start >= now) break;
                RegionTimeInfo region = new RegionTimeInfo();
                region.setStart_time(at(day, start));
                region.setEnd_time(at(day, (int) Math.min(end, now)));
                list.add(region);
            }
        }
        final RecordHourindexResponseModel r = new RecordHourindexResponseModel();
        r.setRegionTimeInfos(list);
        final int ret = relay.loggedIn ? 0 : -1;
        Relay.MAIN.post(() -> cb.on(ret, r));
    }

    public void Release() {
        relay.loggedIn = false;
    }
}
