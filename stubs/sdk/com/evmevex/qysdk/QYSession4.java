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

/**
 * A session with the relay server. A channel has records on every day up to today: 09:00-09:30
 * and 14:00-14:45; later days have none.
 */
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
    private QYSession4Delegate delegate;

    public int SetServer(String ip, int port) {
        return relay.setServer(ip, port);
    }

    public void SetEventDelegate(QYSession4Delegate delegate) {
        this.delegate = delegate;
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

    private static HourIndexInfo at(HourIndexInfo day, int hour, int minute) {
        HourIndexInfo t = new HourIndexInfo();
        t.setYear(day.getYear());
        t.setMonth(day.getMonth());
        t.setDay(day.getDay());
        t.setHour(hour);
        t.setMinute(minute);
        return t;
    }

    private static RegionTimeInfo region(HourIndexInfo day, int h1, int m1, int h2, int m2) {
        RegionTimeInfo r = new RegionTimeInfo();
        r.setStart_time(at(day, h1, m1));
        r.setEnd_time(at(day, h2, m2));
        return r;
    }

    public void RecordHourindex(RecordHourindexRequestModel model, final OnRecordHourindexCallBack cb) {
        HourIndexInfo day = model.getHourIndexInfo();
        Calendar asked = Calendar.getInstance();
        asked.clear();
        asked.set(day.getYear(), day.getMonth() - 1, day.getDay());
        List<RegionTimeInfo> list = new ArrayList<>();
        if (relay.loggedIn && model.getChan_id() != null && !asked.after(Calendar.getInstance())) {
            list.add(region(day, 9, 0, 9, 30));
            list.add(region(day, 14, 0, 14, 45));
        }
        final RecordHourindexResponseModel r = new RecordHourindexResponseModel();
        r.setRegionTimeInfos(list);
        final int ret = relay.loggedIn ? 0 : -1;
        Relay.MAIN.post(() -> cb.on(ret, r));
    }

    public void Release() {
        relay.loggedIn = false;
        delegate = null;
    }
}
