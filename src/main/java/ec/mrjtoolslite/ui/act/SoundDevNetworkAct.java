/*
 * Sets up a found device's network by sound, then keeps and reports a log of the attempt. The
 * form's Runnable clears the shared static log and starts the manager in Wi-Fi or wired mode. The
 * manager reports each state back through process(), which logs it and updates the status text and
 * progress bar. A success or failure state ends the attempt once through end(), which writes
 * bond.log and asks ECApp to report it. onDestroy ends an attempt still running as a failure and
 * puts the saved music volume back.
 */
package ec.mrjtoolslite.ui.act;

import android.media.AudioManager;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.Date;
import java.util.List;

import ec.mrjtoolslite.R;
import ec.mrjtoolslite.app.ECApp;
import ec.mrjtoolslite.bean.device.ReportConfigLogReq;
import ec.mrjtoolslite.business.sound.AcousticProcessorManager;
import ec.mrjtoolslite.conf.Common;
import ec.mrjtoolslite.ui.base.BaseActivity;
import ec.mrjtoolslite.utils.DateUtils;
import ec.mrjtoolslite.utils.FileUtils;

/**
 * Sets up a found M2, M1S or M3 by sound (extras ssid, name, imei, deviceid, volume, modename):
 * the person chooses the store's network, AcousticProcessorManager plays it to the device and
 * waits for the server to see it online. The attempt's log, a line for each state it reports, is
 * kept as bond.log and reported.
 */
public class SoundDevNetworkAct extends BaseActivity implements AcousticProcessorManager.IProcessListener {
    private AcousticProcessorManager mManager;
    private NetForm mForm;
    private TextView mStatus;
    private ProgressBar mProgress;
    private String mDeviceId;
    /**
     * Set by the first end() call, so the log is written and reported at most once per screen.
     */
    private boolean mEnded;
    private int mVolume;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_sound_network);
        mDeviceId = getIntent().getStringExtra("deviceid");
        // -1 when the extra is absent, which makes onDestroy leave the music volume as it is.
        mVolume = getIntent().getIntExtra("volume", -1);
        mStatus = (TextView) findViewById(R.id.tv_status);
        mProgress = (ProgressBar) findViewById(R.id.pb_progress);
        // The Runnable reads mManager only when it runs, so the form must not run it before
        // mManager is assigned below.
        mForm = new NetForm(this, new Runnable() {
            @Override
            public void run() {
                // The log is static and shared, so each new attempt starts from an empty one.
                AcousticProcessorManager.clearConfigLogInfo();
                if (mForm.isWifi()) {
                    mManager.startProcessInWifi(mForm.getSelected(), mForm.getPassword(), mForm.getDns(), mForm.toRequest());
                } else {
                    mManager.startProcessInWireLine(mForm.getNetType(), mForm.getIp(), mForm.getGateway(), mForm.getMask(), mForm.getDns());
                }
            }
        });
        mStatus.setText(R.string.choose_network);
        // The manager must exist before the scan, since its results arrive through process() and
        // fill the form's Wi-Fi list.
        mManager = new AcousticProcessorManager(this, getIntent().getStringExtra("imei"), mDeviceId);
        mManager.registerWifiBroadcastReceiver(this);
        mManager.startScanWifi();
    }

    @Override
    @SuppressWarnings("unchecked")
    public void process(int state, Object data) {
        // Progress ticks are left out of the log; every other state adds a line of the time, the
        // state number and, when data is a String, that text.
        if (state != AcousticProcessorManager.PROCESS_STATE_UPDATE_PROGRESS) {
            AcousticProcessorManager.addConfigLogInfo(DateUtils.getFormatDateTime(new Date(), "HH:mm:ss.SSS") + " " + state
                    + (data instanceof String ? " " + data : ""));
        }
        switch (state) {
            case AcousticProcessorManager.PROCESS_STATE_WIFI_SCAN_RESULT:
                mForm.setWifiList((List<ScanResult>) data);
                break;
            case AcousticProcessorManager.PROCESS_STATE_UPDATE_PROGRESS:
                mProgress.setProgress((Integer) data);
                break;
            case AcousticProcessorManager.PROCESS_SEND_AUTH_IP:
                mStatus.setText(R.string.waiting_online);
                break;
            case AcousticProcessorManager.PROCESS_STATE_BOND_DEVICE_SUCCESS:
                mProgress.setProgress(mProgress.getMax());
                mStatus.setText(R.string.upload_dev_config_success);
                end(1);
                break;
            case AcousticProcessorManager.PROCESS_STATE_SWITCH_SELECT_FAILURE:
            case AcousticProcessorManager.PROCESS_STATE_BOND_DEVICE_FAILURE:
                // A failure state must carry either null, which shows the generic failure text, or
                // a String message; any other type fails the cast.
                mStatus.setText(data == null ? getString(R.string.config_failed) : (String) data);
                end(0);
                break;
            default:
                break;
        }
    }

    /** Keeps the attempt's log (state 1 success, 0 failure) and reports it. */
    private void end(int state) {
        // Stops a second call from overwriting the log, for example when onDestroy follows a
        // reported success.
        if (mEnded) {
            return;
        }
        mEnded = true;
        ReportConfigLogReq log = new ReportConfigLogReq(Common.ACCOUNT.accountId, mDeviceId, AcousticProcessorManager.getLogInfo(), state);
        // Overwrites any earlier bond.log, so only the latest ended attempt is kept until it is
        // reported.
        FileUtils.serializableObjectOnAppPath(log, this, "bond.log");
        ECApp.getInstance().checkAndReport();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // An attempt still running when the screen goes away is stopped and counted as a failure
        // (state 0).
        if (AcousticProcessorManager.isStart()) {
            mManager.stop();
            end(0);
        }
        // Paired with the registration in onCreate.
        mManager.unRegisWifiBroadcastReceiver(this);
        if (mVolume >= 0) {
            ((AudioManager) getSystemService(AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_MUSIC, mVolume, 0);
        }
    }
}
