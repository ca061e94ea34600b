/*
 * Finds a device by sound: onCreate saves the current music volume and turns it to maximum, reads
 * the device fields from the intent, and builds a voice player and a recognizer on 19 FSK
 * frequencies. These are handed to AcousticDiscoverProcess together with the last six characters
 * of the imei and mHandler. The search button toggles scanning and the wave animation, and
 * mHandler switches between the found and not-found layouts when message codes arrive. Opening
 * SoundDevNetworkAct passes the saved volume along and skips the restore that onDestroy otherwise
 * does. The static Common values are also written to and read back from the saved-instance bundle.
 */
package ec.mrjtoolslite.ui.act;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ec.mrjtoolslite.R;
import ec.mrjtoolslite.bean.device.ReportUpdateReq;
import ec.mrjtoolslite.bean.login.AccountEntity;
import ec.mrjtoolslite.business.UpdateProcessor;
import ec.mrjtoolslite.business.sound.AcousticDiscoverProcess;
import ec.mrjtoolslite.conf.Common;
import ec.mrjtoolslite.ui.base.BaseActivity;
import ec.mrjtoolslite.utils.DialogUtil;
import ec.mrjtoolslite.utils.FileUtils;
import ec.mrjtoolslite.utils.LogUtils;
import ec.mrjtoolslite.view.WaveView;

import java.util.Timer;

import voice.decoder.VoiceRecognizer;
import voice.encoder.VoicePlayer;

/**
 * Must be created on a thread with a Looper, because mHandler is built with the no-argument
 * Handler constructor while the activity is constructed.
 */
public class SoundSearchDevcieActivity extends BaseActivity {

    private LinearLayout llNotFound = null, llFound = null;
    private TextView tvSn = null, tvName = null, tvSearch = null, tvWirelessMac = null, tvNotFoundSn = null;
    private Button btnNext = null;
    private WaveView wv = null;
    private RelativeLayout rlFind = null;
    private boolean isScan = false;                                          //设备扫描状态，开始或者停止
    private String imei = "";
    private String wifiMac = "";
    private String deviceName = "";
    private String modeName = "";
    private String ssid;
    private String deviceId = "";
    /**
     * Music-stream volume read before it is raised to maximum, so it can be restored later or
     * passed on to the next screen.
     */
    private int mCurrentVolume = 0;
    /**
     * Stays true unless the user moves on to SoundDevNetworkAct; onDestroy restores the volume
     * only while it is true.
     */
    private boolean needAdjust = true;

    private ProgressBar mProgressBar;
    private TextView tvProgress;
    private Dialog mUpdateDialog;
    private Dialog mProgressBarDialog;
    Timer updateTimer;
    private UpdateProcessor mUpdateProcessor;
    private String mUpgradeId;                                               //固件升级的唯一标示ID

    private VoiceRecognizer recognizer;
    private VoicePlayer player;

    /**
     * Built in soundInit and stopped from several places, so soundInit must run before any search
     * click, mHandler message or onDestroy.
     */
    private AcousticDiscoverProcess discoverProcess;

    static {
        // Loads the native library that the voice encoder and decoder classes rely on, before any
        // instance of this activity is created.
        System.loadLibrary("voiceRecog");
    }

    /**
     * Message codes read from msg.what in mHandler; only 1, 3 and 4 are handled, and any other
     * value is ignored.
     */
    public static int WHAT_NOT_FOUND_DEVICE = 1;
    public static int WHAT_FRESH_PROGRESSBAR = 3;
    public static int WHAT_FOUND_DEVICE = 4;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_sound_search_device);

        // Runs before initData, so mCurrentVolume holds the user's volume from before this screen
        // raised it.
        setAndSaveVolume();

        // initData must run before soundInit, which reads imei to build the discovery process and
        // the ssid.
        initData();

        wv = (WaveView) findViewById(R.id.layout_search_device_wave_view);
        llNotFound = (LinearLayout) findViewById(R.id.layout_search_device_ll_not_find);             //本界面，设备未找到 UI

        btnNext = (Button) findViewById(R.id.btn_next);
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SoundSearchDevcieActivity.this, SoundDevNetworkAct.class);
                intent.putExtra("ssid", ssid);
                intent.putExtra("name", deviceName);
                intent.putExtra("imei", imei);
                intent.putExtra("deviceid", deviceId);
                intent.putExtra("volume", mCurrentVolume);
                intent.putExtra("modename", modeName);
                startActivity(intent);
                // Clearing the flag keeps onDestroy from restoring the volume, since the saved
                // volume travels in the "volume" extra instead.
                needAdjust = false;
                finish();
            }
        });

        // Needs imei to be non-null and at least six characters long, otherwise substring in
        // soundInit throws.
        soundInit();

        tvSn = (TextView) findViewById(R.id.layout_search_device_tv_sn);
        tvNotFoundSn = (TextView) findViewById(R.id.layout_search_device_tv_sn_not_found);
        tvWirelessMac = (TextView) findViewById(R.id.layout_search_device_tv_wireless_mac);
        tvName = (TextView) findViewById(R.id.layout_search_device_tv_name);
        tvSearch = (TextView) findViewById(R.id.layout_search_device_tv_search);

        llFound = (LinearLayout) findViewById(R.id.layout_search_device_ll_detail);            //设备找到后----产品详细信息的布局
        rlFind = (RelativeLayout) findViewById(R.id.layout_search_device_rl_find);

        tvName.setText(deviceName);
        tvWirelessMac.setText(wifiMac);
        tvSn.setText(imei);
        tvNotFoundSn.setText(imei);

        //返回
        findViewById(R.id.image_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click flips isScan and swaps the button text, background, color and wave
                // animation between the scanning and idle looks.
                if (isScan) {
                    isScan = false;
                    stopScanDevices();
                    tvSearch.setText(getResources().getString(R.string.search_device_discover));
                    tvSearch.setBackgroundResource(R.drawable.scan_normal);
                    tvSearch.setTextColor(getResources().getColor(R.color.title_color));
                    wv.stopWave();                                      //停止动画播放
                } else {
                    isScan = true;
                    tvSearch.setText(getResources().getString(R.string.search_device_cancel));
                    // Hides any earlier not-found result before a new search starts.
                    llNotFound.setVisibility(View.GONE);

                    wv.startWave();
                    tvSearch.setBackgroundResource(R.drawable.scan_on);
                    tvSearch.setTextColor(getResources().getColor(R.color.edit_blue));
                    startScanDevices();
                }
            }
        });

        llFound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SoundSearchDevcieActivity.this, SoundDevNetworkAct.class);
                intent.putExtra("ssid", ssid);
                intent.putExtra("name", deviceName);
                intent.putExtra("imei", imei);
                intent.putExtra("deviceid", deviceId);
                intent.putExtra("volume", mCurrentVolume);
                intent.putExtra("modename", modeName);
                startActivity(intent);
                needAdjust = false;
                finish();
            }
        });
    }

    /**
     * Builds 19 tones spaced 200 Hz apart from 4000 Hz: i = 0 gives 4000 and i = 18 gives 18 × 200
     * + 4000 = 7600. The player and recognizer get the same table and the same 44100 rate, so they
     * work on the same tones.
     */
    private void soundInit() {
        int fsk_freqs[] = new int[19];

        for (int i = 0; i < 19; ++i) {
            fsk_freqs[i] = i * 200 + 4000;
        }

        player = new VoicePlayer(44100);
        player.setFreqs(fsk_freqs);

        recognizer = new VoiceRecognizer(44100);
        recognizer.setFreqs(fsk_freqs);
        // The recognizer is started here, at creation, and is not tied to the search button.
        recognizer.start();

        // For a 13-character imei this passes characters 7 to 12, the same six that end the ssid
        // below.
        discoverProcess = new AcousticDiscoverProcess(player, imei.substring(imei.length() - 6, imei.length()), recognizer, mHandler);

        // For any other imei length ssid stays null, and the null value is passed on in the "ssid"
        // extra.
        if (imei.length() == 13) {
            ssid = "meirenji" + imei.substring(7, 13);
            LogUtils.d(ssid);
        }
    }

    /**
     * Every field is read from the launching intent's extras, so each one is null if that extra is
     * missing.
     */
    private void initData() {
        imei = getIntent().getStringExtra("imei");
        wifiMac = getIntent().getStringExtra("wifimac");
        deviceName = getIntent().getStringExtra("name");
        deviceId = getIntent().getStringExtra("deviceid");
        modeName = getIntent().getStringExtra("modename");
        LogUtils.s("搜索界面数据:" + "imei" + imei + "wifiMac" + wifiMac + "deviceName" + deviceName + "deviceId" + deviceId + "modeName" + modeName);
    }

    /**
     * Raises the music stream to its maximum with no UI flags (0), so no volume panel is shown.
     */
    private void setAndSaveVolume() {
        final AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        mCurrentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume, 0);
    }

    /**
     * Puts back the volume saved in setAndSaveVolume; called only from onDestroy.
     */
    void resetvolume() {
        final AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mCurrentVolume, 0);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    /**
     * 开始发送声波
     */
    private void startScanDevices() {
        // Posting queues start on mHandler's thread, so it runs after the click handler that
        // called this has returned.
        mHandler.post(new Runnable() {
            public void run() {
                discoverProcess.start();
            }
        });
    }

    /**
     * 停止扫描设备
     */
    private void stopScanDevices() {

        discoverProcess.stop();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen directly and reports the key as not consumed; onDestroy still
        // restores volume and stops discovery.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 处理所有 UI 更新的 handler
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Not found: stops discovery, hides the details, shows the search area with the
            // not-found panel, and resets the button to its idle look.
            if (msg.what == WHAT_NOT_FOUND_DEVICE) {
                stopScanDevices();
                llFound.setVisibility(View.GONE);
                rlFind.setVisibility(View.VISIBLE);
                llNotFound.setVisibility(View.VISIBLE);

                isScan = false;
                tvSearch.setText(getResources().getString(R.string.search_device_discover));
                tvSearch.setBackgroundResource(R.drawable.scan_normal);
                tvSearch.setTextColor(getResources().getColor(R.color.title_color));
                wv.stopWave();
            } else if (msg.what == WHAT_FRESH_PROGRESSBAR) {
                if (mProgressBar != null) {
                    if (mProgressBar.getProgress() == 92) {
                        if (updateTimer != null) {
                            updateTimer.cancel();
                            updateTimer = null;
                        }
                        listener.onProcesssChanged(59);
                    } else {
                        mProgressBar.setProgress(mProgressBar.getProgress() + 1);
                        tvProgress.setText(mProgressBar.getProgress() + "%");
                    }
                }
            } else if (msg.what == WHAT_FOUND_DEVICE) {
                Vibrator vibrator = (Vibrator) getApplication().getSystemService(Context.VIBRATOR_SERVICE);
                vibrator.vibrate(500);
                llFound.setVisibility(View.VISIBLE);
                rlFind.setVisibility(View.GONE);

                stopScanDevices();
                //停止扫描
                isScan = false;
                tvSearch.setText(getResources().getString(R.string.search_device_discover));
                tvSearch.setBackgroundResource(R.drawable.scan_normal);
                tvSearch.setTextColor(getResources().getColor(R.color.title_color));
                wv.stopWave();                                      //停止动画播放
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping discovery here also covers leaving through back, the back image or the next
        // screen; the volume is restored only if the next screen was not opened.
        DialogUtil.dimissLoadingDialog();
        stopScanDevices();
        if (needAdjust) {
            resetvolume();
        }
    }

    /**
     * Does nothing while mProgressBar is null; otherwise it closes the dialog, sets the bar back
     * to 0 and cancels any running timer.
     */
    void setProgressBarDefaultAndDismiss() {
        if (mProgressBar != null) {
            mProgressBarDialog.dismiss();
            mProgressBar.setProgress(0);
            tvProgress.setText("0%");
            if (updateTimer != null) {
                updateTimer.cancel();
                updateTimer = null;
            }
        }
    }

    /**
     * Writes a success report for mUpgradeId to the app file "update.req" through FileUtils.
     */
    void saveReqOrUpdateReq() {
        ReportUpdateReq req = new ReportUpdateReq();
        req.setUpgradeId(mUpgradeId);
        req.setState(ReportUpdateReq.STATE_SUCCESS);
        FileUtils.serializableObjectOnAppPath(req, getApplicationContext(), "update" + ".req");
    }

    //更新监听  handler
    private UpdateProcessor.UpdateProcessListener listener = new UpdateProcessor.UpdateProcessListener() {

        @Override
        public void onProcesssChanged(int process) {
            // Every handled code resets the bar and stops mUpdateProcessor. A finished or
            // unneeded update first saves a success report. Any other code is ignored.
            switch (process) {
                case UpdateProcessor.MSG_DOWNLOAD_FAIL:
                    setProgressBarDefaultAndDismiss();
                    mUpdateProcessor.stop();
                    break;
                case UpdateProcessor.MSG_UPDATE_FAILED:
                    setProgressBarDefaultAndDismiss();
                    mUpdateProcessor.stop();
                    break;
                case UpdateProcessor.MSG_DEVICE_UPDATE_COMPLETE:
                    setProgressBarDefaultAndDismiss();
                    saveReqOrUpdateReq();
                    mUpdateProcessor.stop();

                    break;
                case UpdateProcessor.MSG_DEVICE_HAD_UPDATED:
                    setProgressBarDefaultAndDismiss();
                    saveReqOrUpdateReq();
                    mUpdateProcessor.stop();

                    break;

                default:
                    break;
            }

        }
    };

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Copies the static Common values into the bundle. If the activity is recreated,
        // onRestoreInstanceState reads each of them back under the same keys, so the key names in
        // the two methods must match.
        outState.putBoolean("isOpenLog", Common.isOpenLog);
        outState.putInt("baseColor", Common.BASE_COLOR);
        outState.putInt("screenWidth", Common.SCREEN_WIDTH);
        outState.putInt("height", Common.SCREEN_HEIGHT);
        outState.putFloat("density", Common.SCREEN_DENSITY);
        outState.putInt("linePointOut", Common.LINE_POINT_OUT_R);
        outState.putInt("linePointIn", Common.LINE_POINT_IN_R);
        outState.putString("currentYear", Common.CURR_YEAR);
        outState.putInt("weekColor", Common.WEEK_COLOR);
        outState.putString("language", Common.LANGUAGE);
        outState.putString("timezone", Common.TIMEZONE);
        outState.putString("os", Common.OS);
        outState.putString("version", Common.VERSION);
        outState.putParcelable("account", Common.ACCOUNT);
        outState.putString("model", Common.MODELS);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Writes the saved values back into the static Common fields before the superclass
        // restores view state.
        Common.isOpenLog = savedInstanceState.getBoolean("isOpenLog");
        Common.BASE_COLOR = savedInstanceState.getInt("baseColor");
        Common.SCREEN_WIDTH = savedInstanceState.getInt("screenWidth");
        Common.SCREEN_HEIGHT = savedInstanceState.getInt("height");
        Common.SCREEN_DENSITY = savedInstanceState.getFloat("density");
        Common.LINE_POINT_OUT_R = savedInstanceState.getInt("linePointOut");
        Common.LINE_POINT_IN_R = savedInstanceState.getInt("linePointIn");
        Common.CURR_YEAR = savedInstanceState.getString("currentYear");
        Common.WEEK_COLOR = savedInstanceState.getInt("weekColor");
        Common.LANGUAGE = savedInstanceState.getString("language");
        Common.TIMEZONE = savedInstanceState.getString("timezone");
        Common.OS = savedInstanceState.getString("os");
        Common.VERSION = savedInstanceState.getString("version");
        Common.ACCOUNT = (AccountEntity) savedInstanceState.getParcelable("account");
        Common.MODELS = savedInstanceState.getString("model");
        super.onRestoreInstanceState(savedInstanceState);
    }
}
