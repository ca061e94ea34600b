/*
 * A panel for recording, previewing and sending a voice note. One button moves through four
 * states: wait, recording, finished, previewing, then back to finished. A cancel text returns the
 * panel to wait, and a send text uploads the finished file through MRJAudioWaveManagerPulse.
 * Recording writes an MP3 with a UUID name into an MRD folder on external storage and feeds level
 * data to the AudioWaveView. It stops on a button press, on cancel, or when the wave view's
 * callback finds five minutes have passed. The button only shows a toast until the manager sets
 * audioEnable.
 */
package ec.mrjtoolslite.ui.rn.RNView;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.czt.mp3recorder.MP3Recorder;
import com.piterwilson.audio.MP3RadioStreamDelegate;
import com.piterwilson.audio.MP3RadioStreamPlayer;

import ec.mrjtoolslite.R;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

/**
 * 录音、试听并发送语音的组件
 */

public class MRJAudioWavePulse extends FrameLayout {

    private ImageView bt_audio;
    private AudioWaveView audioView;
    private long startTime;    //开始录音的时间
    /**
     * Milliseconds between startTime and the last resolveStopRecord; sending needs at least 1000.
     */
    private int excTime;    //录音时间的长度
    private MP3Recorder mRecorder;
    private long endTime;
    /**
     * Holds the folder path during startRecord and the full .mp3 path after it.
     */
    private String filePath;    //文件的路径
    private TextView tv_cancel;
    private TextView tv_send;
    private TextView tv_hint;
    private View ll_control;
    /**
     * The preview player; stop() releases it and sets it to null.
     */
    MP3RadioStreamPlayer player;
    /**
     * Decides what the main button does on each click.
     */
    AudioStatus mAudioStatus = AudioStatus.wait;
    /**
     * Stays false until the manager pushes the value in.
     */
    private boolean audioEnable = false;

    public void setAudioEnable(boolean audioEnable) {
        this.audioEnable = audioEnable;
    }

    enum AudioStatus {
        wait,     //还没有进行录音
        AudioIng,    //正在录音
        AudioFilsh,    //录音完成
        PalyIng   //试听中
    }

    /**
     * Both shorter constructors chain to the three-argument one.
     */
    public MRJAudioWavePulse(Context context) {
        this(context, null);
    }

    public MRJAudioWavePulse(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MRJAudioWavePulse(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // initView must run first, because initEvent attaches listeners to the views it finds.
        initView();
        initEvent();
    }

    private void initView() {
        View inflate = inflate(getContext(), R.layout.mrj_audio_pulse, null);
        addView(inflate);
        bt_audio = findViewById(R.id.bt_audio);
        audioView = findViewById(R.id.audioWave);
        tv_cancel = findViewById(R.id.tv_cancel);
        tv_send = findViewById(R.id.tv_send);
        tv_hint = findViewById(R.id.tv_hint);
        ll_control = findViewById(R.id.ll_control);
        // Each time the wave view calls back, the recording's elapsed time is checked against the
        // limit.
        audioView.setmAudioIng(new AudioIng() {
            @Override
            public void call() {
                // 录音最长5分钟
                if (System.currentTimeMillis() - startTime >= 1000 * 60 * 5) {
                    // At 1000 * 60 * 5 = 300000 ms the recording ends just as a manual stop would:
                    // play icon, recording stopped, controls shown.
                    bt_audio.setImageResource(R.drawable.audio_live_play);
                    tv_hint.setText(getContext().getString(R.string.Click_To_Play));
                    resolveStopRecord();
                    ll_control.setAlpha(1f);
                }
            }
        });

        // Posted so that it runs after the view is attached; for example, 180 dp at density 3
        // gives a height of 540 px.
        post(new Runnable() {
            @Override
            public void run() {
                // 布局高度的Dp值
                int imgSize = 180;
                // 将Dp值转换成Px像素
                float heightPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, imgSize, Resources.getSystem().getDisplayMetrics());
                // 调整本布局的高度
                MRJAudioWavePulse.this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, (int) heightPx));
                // The controls start transparent and appear only once there is a finished
                // recording; only their alpha changes.
                ll_control.setAlpha(0f);
            }
        });
    }

    private void initEvent() {
        bt_audio.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The wave view is shown before the click is handled by state.
                audioView.setVisibility(View.VISIBLE);
                bt_audio.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!audioEnable) {
                            Toast.makeText(getContext(), getContext().getString(R.string.No_Devices), Toast.LENGTH_LONG).show();
                            return;
                        }
                        // wait leads to recording; JavaScript is told the mask cannot be
                        // cancelled. The state becomes AudioIng only inside startRecord, so if
                        // permission still has to be asked, the state stays at wait.
                        if (mAudioStatus == AudioStatus.wait) {
                            MRJAudioWaveManagerPulse.sendEvent2RN("isCanCancelMask", false);
                            bt_audio.setImageResource(R.drawable.audio_live_stop);
                            tv_hint.setText(getContext().getString(R.string.re_Mins));
                            //开始录音
                            start();
                            ll_control.setAlpha(0f);
                        } else if (mAudioStatus == AudioStatus.AudioIng) {
                            bt_audio.setImageResource(R.drawable.audio_live_play);
                            tv_hint.setText(getContext().getString(R.string.Click_To_Play));
                            resolveStopRecord();
                            ll_control.setAlpha(1f);
                        } else if (mAudioStatus == AudioStatus.AudioFilsh) {
                            MRJAudioWaveManagerPulse.sendEvent2RN("isCanCancelMask", false);
                            bt_audio.setImageResource(R.drawable.audio_live_stop);
                            tv_hint.setText(getContext().getString(R.string.Click_To_Stop));
                            playAudio(filePath);
                            ll_control.setAlpha(1f);
                        } else if (mAudioStatus == AudioStatus.PalyIng) {
                            bt_audio.setImageResource(R.drawable.audio_live_play);
                            tv_hint.setText(getContext().getString(R.string.Click_To_Play));
                            mAudioStatus = AudioStatus.AudioFilsh;
                            stop();
                            ll_control.setAlpha(1f);
                        }
                    }
                });

            }
        });

        tv_send.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A recording of, for example, 800 ms is refused, and so is an excTime of 0 when
                // nothing was ever stopped.
                if (excTime < 1000) {
                    Toast.makeText(getContext(), "录音过短", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Only a finished or previewing recording is sent: playback stops, the file is
                // uploaded, and the state returns to wait.
                if (mAudioStatus == AudioStatus.AudioFilsh || mAudioStatus == AudioStatus.PalyIng) {
                    bt_audio.setImageResource(R.drawable.audio_live_play);
                    tv_hint.setText(getContext().getString(R.string.Click_To_Play));
                    stop();
                    MRJAudioWaveManagerPulse.upAudio(filePath, excTime);
                    mAudioStatus = AudioStatus.wait;
                }
            }
        });

        tv_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                bt_audio.setImageResource(R.drawable.mic);
                tv_hint.setText(getContext().getString(R.string.Click_To_Record));
                tv_hint.setVisibility(VISIBLE);
                ll_control.setAlpha(0f);
                // A recording still running is stopped as well as any playback.
                resolveStopRecord();
                stop();
                // JavaScript may let the user cancel the mask again.
                MRJAudioWaveManagerPulse.sendEvent2RN("isCanCancelMask", true);
                mAudioStatus = AudioStatus.wait;
            }
        });


    }

    private void start() {
        // Without permission, a request is made with code 1 and nothing is recorded, so the user
        // must click again after granting it.
        int i = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.RECORD_AUDIO);
        if (i != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions((Activity) getContext(), new String[]{Manifest.permission.RECORD_AUDIO}, 1);
        } else {
            startRecord();
        }
    }

    //开始录音
    private void startRecord() {
        filePath = Environment.getExternalStorageDirectory().getPath() + File.separator + "MRD" + File.separator;
        File file = new File(filePath);
        // If the folder cannot be made, the method returns and the state stays at wait.
        if (!file.exists()) {
            boolean mkdir = file.mkdirs();
            if (!mkdir) {
                Toast.makeText(getContext(), "创建文件失败", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        // A random UUID name gives each recording its own file.
        filePath += UUID.randomUUID().toString() + ".mp3";

        //定义录音对象
        mRecorder = new MP3Recorder(new File(filePath));
        // Column count is screen pixels divided by pixels per dp; for example, 1080 px at density
        // 3 gives 1080 / 3 = 360 columns.
        int columns = getScreenWidth(getContext()) / dip2px(getContext(), 1f);
        // 设置纵轴数据
        mRecorder.setDataList(audioView.getRecList(), columns);
        //设置错误回调
        mRecorder.setErrorHandler(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // 录音器报告的无权限错误
                if (msg.what == MP3Recorder.ERROR_TYPE) {
                    Toast.makeText(getContext(), "没有麦克风权限", Toast.LENGTH_SHORT).show();
                }
            }
        });
        //开始录音
        try {
            // Set before starting; both the five-minute check and excTime measure from this value.
            startTime = System.currentTimeMillis();
            mRecorder.start();
            audioView.startView();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(getContext(), "录音出现异常", Toast.LENGTH_SHORT).show();
            // When starting fails, the state stays at wait.
            return;
        }
        // Reached only after the recorder and the wave view have both started.
        mAudioStatus = AudioStatus.AudioIng;
    }

    /**
     * 停止录音并记录录音时长
     */
    private void resolveStopRecord() {
        // The recorder is touched only if it is running, but time and state are still updated, so
        // cancel may call this in any state.
        if (mRecorder != null && mRecorder.isRecording()) {
            mRecorder.setPause(false);
            mRecorder.stop();
            audioView.stopView();
        }
        endTime = System.currentTimeMillis();
        // For example, startTime 10000 and endTime 13500 give an excTime of 3500 ms.
        excTime = (int) (endTime - startTime);
        mAudioStatus = AudioStatus.AudioFilsh;
    }

    // 获取屏幕宽度
    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        // Full display width in pixels.
        return outMetrics.widthPixels;
    }

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel; 1 dp at density 2.625 gives
        // (int) 3.125 = 3.
        return (int) (dpValue * scale + 0.5f);
    }

    public void playAudio(String url) {
        if (url == null)
            return;

        // Uses the same rule as the manager: a URL containing "http" is streamed with the context,
        // anything else is opened as a path.
        if (url.contains("http")) {
            play(url, getContext());
        } else {
            play(url, null);
        }

    }

    private void play(String url, final Context context) {
        // The state is set before stop(), which releases any earlier player without changing the
        // state.
        mAudioStatus = AudioStatus.PalyIng;
        stop();
        player = new MP3RadioStreamPlayer();
        player.setDelegate(new MP3RadioStreamDelegate() {
            @Override
            public void onRadioPlayerPlaybackStarted(MP3RadioStreamPlayer player) {

            }

            @Override
            public void onRadioPlayerStopped(MP3RadioStreamPlayer player) {
                // Posted to the button so the view updates run on the UI thread, whatever thread
                // the callback comes from.
                bt_audio.post(new Runnable() {
                    @Override
                    public void run() {
                        bt_audio.setImageResource(R.drawable.audio_live_play);
                        tv_hint.setVisibility(VISIBLE);
                        tv_hint.setText(getContext().getString(R.string.Click_To_Play));
                    }
                });
                // When playback ends, the state returns to finished so the next click previews
                // again.
                mAudioStatus = AudioStatus.AudioFilsh;
            }

            @Override
            public void onRadioPlayerError(MP3RadioStreamPlayer player) {

            }

            @Override
            public void onRadioPlayerBuffering(MP3RadioStreamPlayer player) {

            }
        });

        if (context != null) {
            player.setUrlString(context, true, url);
        } else {
            player.setUrlString(url);
        }

        try {
            player.play();
        } catch (IOException e) {
            // A failure to start is only logged.
            e.printStackTrace();
        }
    }


    private void stop() {
        // Does nothing when no player exists; otherwise it stops, releases, detaches the delegate
        // and drops the player.
        if (player != null) {
            player.stop();
            player.release();
            player.setDelegate(null);
            player = null;
        }
    }

}
