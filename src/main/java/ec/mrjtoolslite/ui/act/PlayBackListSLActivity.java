/*
 * Plays a camera's live view and its recorded video for a chosen day over a QYSDK session, with a
 * seek bar, a pause toggle and a list of recorded regions. onCreate reads the camera as JSON,
 * builds the views and list, then creates the session. After login the session starts the live
 * preview and asks for the day's regions; the first region, a picked list row or a picked date
 * leads into videoPlay, which opens a playback room or only seeks. A background thread posts a
 * tick each second while isPlaying, and setVideoTime turns the elapsed milliseconds in startTime
 * into labels and seek-bar progress, ending playback at endTime. Lifecycle callbacks release the
 * player and resume from the region start plus elapsed seconds.
 */
package ec.mrjtoolslite.ui.act;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.mibetor.comm.MyItemDecoration;
import com.mibetor.comm.ScreenOrientationHelper;
import com.google.gson.Gson;
import com.videogo.widget.CheckTextButton;
import com.evmevex.qysdk.AlarmInfoBean;
import com.evmevex.qysdk.HourIndexInfo;
import com.evmevex.qysdk.QYDisconnectReason;
import com.evmevex.qysdk.QYLoginReturnInfo;
import com.evmevex.qysdk.QYPlayer;
import com.evmevex.qysdk.QYSDK;
import com.evmevex.qysdk.QYSession4;
import com.evmevex.qysdk.QYSession4Delegate;
import com.evmevex.qysdk.RegionTimeInfo;
import com.evmevex.qysdk.Request.CtrlReplayTimeRequestModel;
import com.evmevex.qysdk.Request.PreviewViewRequestModel;
import com.evmevex.qysdk.Request.RecordHourindexRequestModel;
import com.evmevex.qysdk.Request.RecordPlaybackRequestModel;
import com.evmevex.qysdk.Request.ViewLoginRequestModel;
import com.evmevex.qysdk.Response.PreviewViewResponseModel;
import com.evmevex.qysdk.Response.RecordHourindexResponseModel;
import com.evmevex.qysdk.Response.RecordPlaybackResponseModel;
import com.evmevex.qysdk.implement.QYPlayerImplement;

import ec.mrjtoolslite.R;
import ec.mrjtoolslite.adapter.RecordHistorySLAdpter;
import ec.mrjtoolslite.bean.CameraDataSL;
import ec.mrjtoolslite.utils.DateUtils;
import ec.mrjtoolslite.utils.UIUtils;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class PlayBackListSLActivity extends Activity {
    private ImageView image_back;
    private RelativeLayout rlTitle;
    private FrameLayout flParent;
    private TextView tvTime;
    private ImageView ivTime;
    private TextView tvMsg;
    private FrameLayout flt_history;
    private TextView beginTimeTv;
    private TextView endTimeTv;
    private CheckTextButton remotePlaybackPause_btn;
    private RecyclerView rvHistory;
    private SurfaceView mSurfaceView;
    private CheckTextButton fullscreenButton;
    private LinearLayout controlArea;
    private SeekBar progressSeekbar;
    private RecordHistorySLAdpter mRecordHistorySLAdpter;
    private CameraDataSL mCameraData;
    private DatePickerDialog datePickerDialog;
    /**
     * The adapter receives this same list instance, so clearing and refilling it here and then
     * calling notifyDataSetChanged is what updates the rows.
     */
    private List<RegionTimeInfo> ezDeviceRecordFiles = new ArrayList<>();
    private ScreenOrientationHelper mScreenOrientationHelper;
    /**
     * Last orientation reported to onConfigurationChanged; onOrientationChanged picks the portrait
     * or landscape layout from it.
     */
    private int mOrientation = Configuration.ORIENTATION_PORTRAIT;
    /**
     * Player frame size saved just before going landscape, so the portrait branch can put the
     * frame back to it.
     */
    private int mplayerHeight;
    private int mplayerWidth;
    /**
     * Created in initPlayer and released only in onDestroy; every preview, playback and index
     * request goes through it.
     */
    private QYSession4 session4;
    private TextView tv_replay;
    /**
     * One player serves both the live preview and playback; each new room releases the old player
     * and binds a new one to the surface.
     */
    private QYPlayer previewPlayer;
    /**
     * Gates the ticker: it turns true only in the CtrlReplayTime callbacks and false on any pause,
     * seek drag, release or end.
     */
    private boolean isPlaying = false;
    /**
     * Stays true until the first playback seek completes; while true, taps on the surface do not
     * toggle the controls.
     */
    private boolean isLive = true;
    /**
     * Marks an open playback room; when false, videoPlay must create a room and player before it
     * can seek.
     */
    private boolean isRun = false;
    /**
     * Elapsed playback in milliseconds from the region start; the ticker adds 1000 per tick and a
     * seek-bar drag overwrites it.
     */
    private long startTime = 0;
    /**
     * Length of the current region in milliseconds, the value that startTime counts toward.
     */
    private long endTime = 0;
    /**
     * Start of the current region as a seek target; getVideoData stores it in seconds, and the
     * resume paths add startTime / 1000 to it.
     */
    private long playTime = 0;
    /**
     * True while the user drags the seek bar, so ticks update the labels without moving the thumb.
     */
    private boolean isSlideSeekBar = false;
    /**
     * Created with the activity, so messages run on its thread; what 1 shows obj as a toast and
     * what 1001 is one playback tick. SDK callbacks post here rather than showing toasts
     * themselves.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg){
            // Tick messages carry no obj, so text is null for them, which the cast allows since it
            // happens before what is checked.
            String text = (String) msg.obj;
            if (msg.what==1) {
                Toast.makeText(PlayBackListSLActivity.this,text,Toast.LENGTH_SHORT).show();
            }else if (msg.what==1001) {
                // one second of playback has elapsed
                startTime += 1000;
                setVideoTime();
            }

        };

    };

    /**
     * Read by the ticker thread and cleared in onDestroy; the loop then ends after its current
     * sleep.
     */
    private volatile boolean isThread = true;
    /**
     * Started once in onCreate and runs for the activity's life, sleeping first so a tick arrives
     * no sooner than a second after playback starts.
     */
    private Thread thread = new Thread(new Runnable() {
        @Override
        public void run() {
            do {
                try {
                    Thread.sleep(1000);
                    if (isPlaying) {
                        Message msg = new Message();
                        msg.what = 1001;
                        handler.sendMessage(msg);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } while (isThread);
        }
    });

    private boolean isStop = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_back_list_sl);
        getINtentData();
        initFindView();
        initAdpter();
        initPlayer();
        // Shows today's date before login finishes; Calendar.MONTH is zero-based, hence the + 1,
        // so the label reads for example 2024-3-5 without padding.
        Calendar cl = Calendar.getInstance();
        Date date = new Date();
        cl.setTime(date);

        int year = cl.get(Calendar.YEAR);//获取年
        int month = cl.get(Calendar.MONTH) + 1;//获取月
        int day = cl.get(Calendar.DATE);//天

        tvTime.setText(year+"-"+month+"-"+day);
        isPlaying = false;
        thread.start();
    }

    /**
     * SetServer returns 0 on success; only then are the event delegate and viewer login set up.
     * Each failure, at either step, ends in a toast through the handler.
     */
    private void initPlayer() {
        session4 = QYSDK.CreateSession4(getApplicationContext());
        int iRet = session4.SetServer(mCameraData.authIp, mCameraData.appPort);
        if (iRet == 0) {
            session4.SetEventDelegate(new QYSession4Delegate() {
                @Override
                public void onAlarm(AlarmInfoBean alarm_info) {
                }

                @Override
                public void onMessage() {
                }

                @Override
                public void onChannelStatus(String channelId, int status) {
                }

                @Override
                public void onDeviceStatus(String did, int status, String info_id) {
                }

                @Override
                public void onDisConnect(QYDisconnectReason reason) {

                    Message msg = handler.obtainMessage();
                    msg.obj = UIUtils.getString(R.string.disconnect);
                    msg.what = 1;
                    handler.sendMessage(msg);
                }
            });
            ViewLoginRequestModel viewRequestModel = new ViewLoginRequestModel();
            viewRequestModel.setAuth(mCameraData.authorization);
            viewRequestModel.setAppid(mCameraData.appId);
            session4.ViewerLogin_v2(viewRequestModel, new QYSession4.OnViewLoginCallBack() {
                @Override
                public void on(int i, QYLoginReturnInfo qyLoginReturnInfo) {
                    if (i == 0) {
                        Log.e("Evmevex", "session登录成功");
                        // The live preview starts first, then the index request may start playback
                        // for the first region, which replaces the preview player.
                        initStartPlayer();

                        Calendar cl = Calendar.getInstance();
                        Date date = new Date();
                        cl.setTime(date);

                        int year = cl.get(Calendar.YEAR);//获取年
                        int month = cl.get(Calendar.MONTH) + 1;//获取月
                        int day = cl.get(Calendar.DATE);//天

                        tvTime.setText(year + "-" + month + "-" + day);
                        getVideoData(year,month,day);
                    } else {
                        Log.e("Evmevex", "session " + UIUtils.getString(R.string.Login_failure) + i);
                        Message msg = handler.obtainMessage();
                        msg.obj = "session登录失败" + i;
                        msg.what = 1;
                        handler.sendMessage(msg);
                    }
                }
            });
        } else {
            Log.e("Evmevex", "设置服务器失败" + iRet);
            Message msg = handler.obtainMessage();
            msg.obj = UIUtils.getString(R.string.setup_server_failed);
            msg.what = 1;
            handler.sendMessage(msg);
        }
    }

    /**
     * Asks for a preview room on the camera's channel and connects a fresh player to it with the
     * returned view context. It runs after login and on resume when no region has been chosen.
     */
    private void initStartPlayer() {
        PreviewViewRequestModel previewViewRequestModel = new PreviewViewRequestModel();
        previewViewRequestModel.setChan_id(mCameraData.channelId);
        session4.PreviewView(previewViewRequestModel, new QYSession4.OnPreviewViewCallBack() {
            @Override
            public void on(int i, PreviewViewResponseModel previewViewResponseModel) {
                if (i == 0) {
                    // Any earlier player is released first, so after this block the next check
                    // always creates a new one bound to the surface.
                    if (null != previewPlayer) {
                        previewPlayer.Release();
                        previewPlayer = null;
                    }
                    if (null == previewPlayer) {
                        previewPlayer = new QYPlayerImplement();
                        previewPlayer.SetCanvas(mSurfaceView.getHolder());
                    }
                    previewPlayer.StartConnect(previewViewResponseModel.getView_context(), new QYPlayer.OnCommonCallBack() {
                        @Override
                        public void on(int i) {
                            if (i == 0) {
                                Log.e("Evmevex", "转发登录成功");
                            } else {
                                Log.e("Evmevex", "转发登录失败" + i);
                            }
                        }
                    });
                } else {
                    Log.e("Evmevex", "申请预览房间失败" + i);
                    Message msg = handler.obtainMessage();
                    msg.obj = UIUtils.getString(R.string.failure_to_apply_for_preview_room);
                    msg.what = 1;
                    handler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * time is the seek target handed to CtrlReplayTime with ctrl 1 and utc 0. The first call after
     * a release opens a playback room and a new player; later calls only seek the player already
     * connected.
     */
    private void videoPlay(final long time) {
        Log.e("playTime", "time:" + time);
        // Sensor-driven rotation is enabled only once playback is requested, not for the live
        // preview.
        mScreenOrientationHelper.enableSensorOrientation();

        tv_replay.setVisibility(View.GONE);

        showControlArea();
        beginTimeTv.setText(DateUtils.getTime(startTime));

        // Unchecked means playing; the pause button's click handler reads this state to choose
        // between release and replay.
        remotePlaybackPause_btn.setChecked(false);

        if (!isRun) {
            // Creates the room with from set to 0; the actual position comes from the
            // CtrlReplayTime call made after the player connects.
            RecordPlaybackRequestModel recordPlaybackRequestModel = new RecordPlaybackRequestModel();
            recordPlaybackRequestModel.setChan_id(mCameraData.channelId);
            recordPlaybackRequestModel.setFrom(0);
            session4.RecordPlayback(recordPlaybackRequestModel, new QYSession4.OnRecordPlaybackCallBack() {
                @Override
                public void on(int i, RecordPlaybackResponseModel recordPlaybackResponseModel) {
                    if (i == 0) {
                        Log.e("Evmevex", "回放创建成功");
                        String playback_context = recordPlaybackResponseModel.getPlayback_context();
                        if (null != previewPlayer) {
                            previewPlayer.Release();
                            previewPlayer = null;
                        }
                        if (null == previewPlayer) {
                            previewPlayer = new QYPlayerImplement();
                            previewPlayer.SetCanvas(mSurfaceView.getHolder());
                        }
                        previewPlayer.StartConnect(playback_context, new QYPlayer.OnCommonCallBack() {
                            @Override
                            public void on(int i) {
                                if (i == 0) {
                                    Log.e("Evmevex", "回放转发登录成功");
                                    CtrlReplayTimeRequestModel ctrlReplayTimeRequestModel = new CtrlReplayTimeRequestModel();
                                    ctrlReplayTimeRequestModel.setTime(time);//具体播放时间
                                    ctrlReplayTimeRequestModel.setCtrl(1);
                                    ctrlReplayTimeRequestModel.setUtc(0);
                                    previewPlayer.CtrlReplayTime(ctrlReplayTimeRequestModel, new QYPlayer.OnCommonCallBack() {
                                        @Override
                                        public void on(int i) {
                                            Log.e("abc", "ctrlTimeRet:" + i);
                                            // The flags are set whatever the seek result is, which
                                            // starts the ticker and turns on tap-to-show controls.
                                            isRun = true;
                                            isPlaying = true;
                                            isLive = false;
                                        }
                                    });
                                } else {
                                    Log.e("Evmevex", "回放转发登录失败" + i);
                                    // A result of -12 gets its own toast text; every other failure
                                    // shows the playback-forwarding resource string.
                                    if (i == -12) {
                                        Message msg = handler.obtainMessage();
                                        msg.obj = "超过最大连接数";
                                        msg.what = 1;
                                        handler.sendMessage(msg);
                                    } else {
                                        Message msg = handler.obtainMessage();
                                        msg.obj = UIUtils.getString(R.string.Playback_forwarding_login_failed);
                                        msg.what = 1;
                                        handler.sendMessage(msg);
                                    }
                                }
                            }
                        });
                    } else {
                        Log.e("abc===", "回放创建失败：" + i);
                        Message msg = handler.obtainMessage();
                        msg.obj = UIUtils.getString(R.string.playback_creation_failed);
                        msg.what = 1;
                        handler.sendMessage(msg);
                    }
                }
            });
        } else {
            // Reuses the player from the room opened earlier and only moves its position, then
            // restarts the ticker.
            CtrlReplayTimeRequestModel ctrlReplayTimeRequestModel = new CtrlReplayTimeRequestModel();
            ctrlReplayTimeRequestModel.setTime(time);//具体播放时间
            ctrlReplayTimeRequestModel.setCtrl(1);
            ctrlReplayTimeRequestModel.setUtc(0);
            previewPlayer.CtrlReplayTime(ctrlReplayTimeRequestModel, new QYPlayer.OnCommonCallBack() {
                @Override
                public void on(int i) {
                    Log.e("abc", "ctrlTimeRet:" + i);
                    isPlaying = true;
                }
            });
        }

    }

    /**
     * The caller must pass the camera as JSON under "cameraData"; later code reads its server,
     * app, authorization and channel fields directly.
     */
    private void getINtentData() {
        String cameraData = getIntent().getStringExtra("cameraData");
        Gson gson = new Gson();
        mCameraData = gson.fromJson(cameraData, CameraDataSL.class);
    }

    private void initFindView() {
        mSurfaceView = findViewById(R.id.surfaceView);
        tvTime = findViewById(R.id.tv_time);
        ivTime = findViewById(R.id.iv_time);
        tvMsg = findViewById(R.id.tv_msg);
        flt_history = findViewById(R.id.flt_history);
        beginTimeTv = (TextView) findViewById(R.id.begin_time_tv);
        endTimeTv = (TextView) findViewById(R.id.end_time_tv);
        fullscreenButton = (CheckTextButton) findViewById(R.id.fullscreen_button);
        remotePlaybackPause_btn = findViewById(R.id.remote_playback_pause_btn);
        progressSeekbar = (SeekBar) findViewById(R.id.progress_seekbar);
        // A range of 0 to 1000 makes progress per-mille of the region, which setVideoTime and
        // onProgressChanged both rely on.
        progressSeekbar.setMax(1000);
        rvHistory = (RecyclerView) findViewById(R.id.rv_history);
        flParent = (FrameLayout) findViewById(R.id.fl_parent);
        rlTitle = findViewById(R.id.rl_title);
        controlArea = (LinearLayout) findViewById(R.id.control_area);
        image_back = findViewById(R.id.image_back2);
        // Controls stay hidden until playback starts, and the replay label until a region ends.
        controlArea.setVisibility(View.GONE);
        tv_replay = findViewById(R.id.tv_replay);
        tv_replay.setVisibility(View.GONE);
        mSurfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_NORMAL);
        initEvent();
    }

    private void initEvent() {
        image_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In landscape the back arrow first returns to portrait, like onBackPressed; only
                // in portrait does it close the screen.
                if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
                    mScreenOrientationHelper.portrait();
                } else {
                    finish();
                }
            }
        });
        OnClickListener clickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePickDlg();
            }
        };
        tvTime.setOnClickListener(clickListener);
        ivTime.setOnClickListener(clickListener);

        mSurfaceView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancels the pending auto-hide before toggling, so a hide by tap is not followed
                // by a stale timer.
                if (!isLive) {
                    showMenuHandler.removeCallbacks(action);
                    if (controlArea.getVisibility() == View.GONE) {
                        showControlArea();
                    } else {
                        controlArea.setVisibility(View.GONE);
                    }
                }
            }
        });
        tv_replay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Replay needs a region to have been chosen; elapsed time resets to 0, and since
                // the end of playback cleared isRun, videoPlay opens a new room.
                if (playTime > 0) {
                    Message msg = handler.obtainMessage();
                    msg.obj = "重新播放";
                    msg.what = 1;
                    handler.sendMessage(msg);
                    startTime = 0;
                    videoPlay(playTime);
                }
            }
        });
        progressSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Target in seconds is region start plus elapsed seconds: playTime 5000 with
                // startTime 30,000 seeks to 5030.
                long time = playTime + startTime / 1000;
                // Stops ticks until the seek callback sets isPlaying again, so startTime holds the
                // dragged position meanwhile.
                isPlaying = false;
                isSlideSeekBar = false;
                videoPlay(time);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                isSlideSeekBar = true;
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The bar runs 0..1000, so a user's move maps back to milliseconds of elapsed
                // playback: at 250 with endTime 120,000, startTime becomes 30,000. When
                // setVideoTime calls setProgress, startTime keeps its exact value.
                if (fromUser) startTime = progress * endTime / 1000;
                beginTimeTv.setText(DateUtils.getTime(startTime));
                Log.e("progress", "progress:" + progress);
                Log.e("progress", "startTime:" + startTime);
            }
        });
        remotePlaybackPause_btn.setChecked(false);
        remotePlaybackPause_btn.setToggleEnable(true);
        remotePlaybackPause_btn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                showControlArea();
                // Checked means the user paused: the whole player is released. Unchecked reopens a
                // room at the current position through rePalyVideo.
                if (remotePlaybackPause_btn.isChecked()) {
                    releaseVideo();
                } else {
                    rePalyVideo();
                }
            }
        });
        // Built last because videoPlay and both back handlers use this helper.
        mScreenOrientationHelper = new ScreenOrientationHelper(this, fullscreenButton);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (!isStop) {
            isStop = true;
            releaseVideo();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes only after a pause or stop released the player; a first onResume after onCreate
        // does nothing here.
        if (isStop) {
            isStop = false;
            // With no region chosen yet only the live preview was shown, and it comes back.
            if (playTime > 0) rePalyVideo();
            else initStartPlayer();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Setting isStop makes the next onResume restart playback or preview.
        isStop = true;
        releaseVideo();
    }

    /**
     * Clearing isRun forces the next videoPlay to open a fresh room; startTime is kept so playback
     * can resume from the same point.
     */
    public void releaseVideo() {
        isRun = false;
        isPlaying = false;
        if (null != previewPlayer) {
            previewPlayer.Release();
            previewPlayer = null;
        }
    }

    public void rePalyVideo() {
        isRun = false;
        // Integer division drops the remainder: playTime 5000 with startTime 42,500 seeks to 5042.
        videoPlay(playTime + startTime / 1000);
    }

    /**
     * Posts the delayed hide of the control area on the thread that created the activity.
     */
    private Handler showMenuHandler = new Handler();
    private Runnable action = new Runnable() {
        public void run() {
            controlArea.setVisibility(View.GONE);
        }
    };

    /**
     * Removing the pending hide before posting again means the controls vanish six seconds after
     * the last call, not the first.
     */
    private void showControlArea() {
        showMenuHandler.removeCallbacks(action);
        controlArea.setVisibility(View.VISIBLE);
        showMenuHandler.postDelayed(action, 6 * 1000);
    }

    /**
     * Queries the recorded-region index for the whole day from 00:00:00 with utc 0. A null
     * response returns before anything is cleared, so the old list stays.
     */
    private void getVideoData(int year,int month,int day) {
        Log.e("videoRecord", year + "-" + month + "-" + day);

        RecordHourindexRequestModel recordHourindexRequestModel = new RecordHourindexRequestModel();
        recordHourindexRequestModel.setChan_id(mCameraData.channelId);
        HourIndexInfo hourIndexInfo = new HourIndexInfo();
        hourIndexInfo.setYear(year);
        hourIndexInfo.setMonth(month);
        hourIndexInfo.setDay(day);
        hourIndexInfo.setHour(0);
        hourIndexInfo.setMinute(0);
        hourIndexInfo.setSecond(0);
        recordHourindexRequestModel.setHourIndexInfo(hourIndexInfo);
        recordHourindexRequestModel.setUtc(0);
        session4.RecordHourindex(recordHourindexRequestModel, new QYSession4.OnRecordHourindexCallBack() {
            @Override
            public void on(int i, RecordHourindexResponseModel recordHourindexResponseModel) {
                if (null==recordHourindexResponseModel) {
                    return;
                }
                List<RegionTimeInfo> temlist = recordHourindexResponseModel.getRegionTimeInfos();
                // Cleared before refilling, so a day with no regions leaves the list empty and
                // shows the no-record message.
                ezDeviceRecordFiles.clear();
                if (temlist != null && temlist.size() > 0) {
                    tvMsg.setVisibility(View.GONE);
                    ezDeviceRecordFiles.addAll(temlist);

                    // Only the first region is played automatically; the others start from the
                    // list.
                    RegionTimeInfo regionTimeInfo = temlist.get(0);
                    HourIndexInfo start_time = regionTimeInfo.getStart_time();
                    HourIndexInfo end_time = regionTimeInfo.getEnd_time();

                    // getTwoTime pads each field so the text matches "yyyy-MM-dd HH:mm:ss", for
                    // example hour 9 and minute 5 become 09:05.
                    String startTime = start_time.getYear()+"-"+getTwoTime(start_time.getMonth())+"-"+getTwoTime(start_time.getDay())+" "+getTwoTime(start_time.getHour())+":"+getTwoTime(start_time.getMinute())+":"+getTwoTime(start_time.getSecond());
                    String endTime = end_time.getYear()+"-"+getTwoTime(end_time.getMonth())+"-"+getTwoTime(end_time.getDay())+" "+getTwoTime(end_time.getHour())+":"+getTwoTime(end_time.getMinute())+":"+getTwoTime(end_time.getSecond());
                    try {
                        long startTimeStamp = DateUtils.stringToLong(startTime,"yyyy-MM-dd HH:mm:ss");
                        long endTimeStamp = DateUtils.stringToLong(endTime,"yyyy-MM-dd HH:mm:ss");

                        // Region length in milliseconds: a region from 10:00:00 to 10:02:00 gives
                        // 120,000.
                        long mplayTime = endTimeStamp - startTimeStamp;

                        isPlaying = false;
                        PlayBackListSLActivity.this.startTime = 0;
                        PlayBackListSLActivity.this.endTime = mplayTime;
                        // Stored in seconds as the seek target, matching the startTime / 1000 sums
                        // used on seek and resume.
                        PlayBackListSLActivity.this.playTime = startTimeStamp / 1000;

                        remotePlaybackPause_btn.setChecked(false);

                        videoPlay(playTime);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                } else {
                    tvMsg.setVisibility(View.VISIBLE);
                }
                // Runs for both empty and filled results, so the adapter position goes back to 0
                // whenever the list changes.
                mRecordHistorySLAdpter.setPosition(0);
                mRecordHistorySLAdpter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Pads to two digits: 7 gives "07", 12 gives "12".
     */
    private String getTwoTime(int time) {
        String mTime = "";
        if (time < 10) {
            mTime = "0"+time;
        }else {
            mTime = ""+time;
        }
        return mTime;
    }

    private void initAdpter() {
        rvHistory.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The adapter holds ezDeviceRecordFiles itself, not a copy made here.
        mRecordHistorySLAdpter = new RecordHistorySLAdpter(ezDeviceRecordFiles);
        rvHistory.setAdapter(mRecordHistorySLAdpter);
        rvHistory.addItemDecoration(new MyItemDecoration(this));
        mRecordHistorySLAdpter.setmRecordHistorySLListener(new RecordHistorySLAdpter.RecordHistorySLListener() {
            @Override
            public void play(long time, long endTime) {
                isPlaying = false;
                PlayBackListSLActivity.this.startTime = 0;
                PlayBackListSLActivity.this.endTime = endTime;
                PlayBackListSLActivity.this.playTime = time;

                remotePlaybackPause_btn.setChecked(false);

                setVideoTime();

                videoPlay(time);
            }
        });
    }


    /**
     * Progress is per-mille of the region: startTime 30,000 with endTime 120,000 gives 250.
     * Reaching endTime releases the player, shows the replay label and resets startTime.
     */
    private void setVideoTime() {
        beginTimeTv.setText(DateUtils.getTime(startTime));
        endTimeTv.setText(DateUtils.getTime(endTime));
        int progress = (int) ((double) (startTime * 1000) / endTime);
        // While the user drags, the thumb is left where the finger put it.
        if (!isSlideSeekBar) {
            Log.e("progress", "progress:" + progress);
            progressSeekbar.setProgress(progress);
        } else {
            Log.e("progress", "progress 不动:" + progress);
        }
        if (startTime >= endTime) {

            isRun = false;
            isPlaying = false;

            releaseVideo();

            tv_replay.setVisibility(View.VISIBLE);

            // Checked marks the paused state, so the next press of the button goes to rePalyVideo.
            remotePlaybackPause_btn.setChecked(true);

            // Reset after release so a replay starts from the region start.
            startTime = 0;
            Message msg = handler.obtainMessage();
            msg.obj = "播放结束";
            msg.what = 1;
            handler.sendMessage(msg);
        }
    }

    protected void showDatePickDlg() {
        // Built once with today's date; later calls show the same dialog again.
        if (null == datePickerDialog) {
            Calendar calendar = Calendar.getInstance();
            datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    // monthOfYear is zero-based, so + 1 before both the label and the index query.
                    tvTime.setText(year+"-"+(monthOfYear+1)+"-"+dayOfMonth);
                    getVideoData(year,monthOfYear+1,dayOfMonth);
                }
            }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        }
        datePickerDialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the ticker loop, then releases the player before the session it was opened through.
        isThread = false;
        isPlaying = false;
        isSlideSeekBar = false;
        isRun = false;
        isLive = false;
        if (null != previewPlayer) {
            previewPlayer.Release();
            previewPlayer = null;
        }
        if (null != session4) {
            session4.Release();
            session4 = null;
        }
        if (null != mSurfaceView) {
            mSurfaceView = null;
        }
    }

    @Override
    public void onBackPressed(){
        // Same rule as the back arrow: landscape returns to portrait first.
        if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
            mScreenOrientationHelper.portrait();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        mOrientation = newConfig.orientation;
        onOrientationChanged();
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Landscape saves the frame size before stretching it to the display and hides the title, list
     * and history area; portrait restores the saved size and shows them again.
     */
    private void onOrientationChanged() {
        if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
            rvHistory.setVisibility(View.VISIBLE);
            rlTitle.setVisibility(View.VISIBLE);
            fullScreen(false);
            ViewGroup.LayoutParams rl_playerParams = flParent.getLayoutParams();
            rl_playerParams.height = mplayerHeight;
            rl_playerParams.width = mplayerWidth;
            flParent.setLayoutParams(rl_playerParams);
            flt_history.setVisibility(View.VISIBLE);
        } else {
            // Read before any resizing, while the frame still has its portrait size.
            mplayerHeight = flParent.getHeight();
            mplayerWidth = flParent.getWidth();
            fullScreen(true);
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            rvHistory.setVisibility(View.GONE);
            rlTitle.setVisibility(View.GONE);
            flt_history.setVisibility(View.GONE);
            ViewGroup.LayoutParams rl_playerParams2 = flParent.getLayoutParams();
            rl_playerParams2.height = display.getHeight();
            rl_playerParams2.width = display.getWidth();
            flParent.setLayoutParams(rl_playerParams2);
        }
    }

    private void fullScreen(boolean enable) {
        // Landscape sets FLAG_FULLSCREEN and FLAG_LAYOUT_NO_LIMITS; portrait clears both.
        if (enable) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(lp);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            WindowManager.LayoutParams attr = getWindow().getAttributes();
            attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attr);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }
}
