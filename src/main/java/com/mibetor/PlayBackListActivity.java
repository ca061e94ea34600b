/*
 * Shows the recordings a camera device stored for one day as a list, and plays them back with a
 * seek bar, a pause toggle, a date picker and a landscape full-screen mode. onCreate reads camera
 * settings from a JSON intent extra and starts the ezopen URL in EZUIPlayer. It then searches the
 * current day's records on a background thread, and if any exist it selects and plays the first,
 * which clears isLive and brings up the control bar. Progress comes from a one-second loop that
 * reads the OSD time from an EZPlayer taken out of EZUIPlayer by reflection. The seek bar maps
 * 0–1000 onto the begin/end span held in currentClickItemFile, which Play sets and which is
 * cleared when playback reaches the end.
 */
package com.mibetor;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.ezuikit.R;
import com.mibetor.adpter.RecordHistoryAdpter;
import com.mibetor.bean.CameraData;
import com.mibetor.comm.ClickedListItem;
import com.mibetor.comm.EZSDK;
import com.mibetor.comm.MyItemDecoration;
import com.mibetor.comm.ScreenOrientationHelper;
import com.ezvizuikit.open.EZUIError;
import com.ezvizuikit.open.MibeTor;
import com.ezvizuikit.open.EZUIPlayer;
import com.google.gson.Gson;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.EZPlayer;
import com.videogo.openapi.bean.EZDeviceRecordFile;
import com.videogo.widget.CheckTextButton;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class PlayBackListActivity extends Activity implements EZSDK{

  /**
   * Handed to RecordHistoryAdpter at construction and refilled in place by findRecord, which then
   * calls notifyDataSetChanged on that adapter.
   */
  private List<EZDeviceRecordFile> ezDeviceRecordFiles = new ArrayList<>();
  /**
   * Last record passed to Play; the replay button plays it again.
   */
  private EZDeviceRecordFile mEZDeviceRecordFile;
  private EZUIPlayer mEZUIPlayer;
  private TextView tvTime, tvMsg, beginTimeTv, endTimeTv;
  private FrameLayout flt_history, flParent;
  private LinearLayout controlArea;
  private ImageView ivTime, image_back;
  private CameraData mCameraData;
  private EZOpenSDK mEZOpenSDK;
  private SeekBar progressSeekbar;
  /**
   * Channel number passed to the device record search.
   */
  private int cameraNo = 1;
  private RecyclerView rvHistory;
  private RecordHistoryAdpter recordHistoryAdpter;
  private CheckTextButton fullscreenButton,remotePlaybackPause_btn;
  /**
   * Obtained once through getEZPlayer and null when the field lookup fails; upDateTime,
   * stopRemoteListPlayer and the seek handler check it before use.
   */
  private EZPlayer ezPlayer;
  /**
   * Begin/end milliseconds of the record being played. It is null before the first Play and after
   * handlePlayProgress sees the end, and while null the seek label and progress updates do
   * nothing.
   */
  private ClickedListItem currentClickItemFile;
  private ScreenOrientationHelper mScreenOrientationHelper;
  private DatePickerDialog datePickerDialog;
  private int mOrientation = Configuration.ORIENTATION_PORTRAIT;
  private TextView tv_replay;
  private RelativeLayout rlTitle;
  /**
   * True while the initial ezopen stream is showing; Play and findRecord clear it, and only then
   * does tapping the player toggle the control bar.
   */
  private boolean isLive = true;
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_play_back_list);
    // Order matters: mCameraData must exist before initSDK reads it, views must be found before
    // initSDK and initAdpter use them, and the adapter must exist before findRecord's UI-thread
    // callback notifies it.
    getINtentData();
    initFindView();
    initSDK();
    initAdpter();
    Calendar calWithoutTime = Calendar.getInstance();
    calWithoutTime.setTime(new Date());
    // findRecord zeroes the time of day itself, so passing the current moment selects the whole of
    // today.
    findRecord(mEZOpenSDK, calWithoutTime);
    upDateTime();
  }

  /**
   * 获取传递过来的数据
   * */
  private void getINtentData() {
    String cameraData = getIntent().getStringExtra("cameraData");
    mCameraData = new Gson().fromJson(cameraData, CameraData.class);
  }

  /**
   * Polls the player's OSD time every 1000 ms and reschedules itself after each run, until the
   * activity is destroyed. ezPlayer can be null when the reflection lookup failed, hence the check.
   */
  private void upDateTime() {
    // Created on the UI thread, so each run, and the view updates in handlePlayProgress, happen on
    // the main thread.
    final Handler handler = new Handler();
    handler.postDelayed(new Runnable() {
      @Override
      public void run() {
        if (isDestroyed()) {
          return;
        }
        if (ezPlayer != null) {
          Calendar calendar = ezPlayer.getOSDTime();
          if (calendar != null) {
            handlePlayProgress(calendar);
          }
        }

        // Reposting the same runnable keeps the loop going; the isDestroyed check above is the
        // only exit.
        handler.postDelayed(this, 1000L);
      }
    },1000L);
  }
  private void initAdpter(){
    rvHistory.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,false));
    recordHistoryAdpter=new RecordHistoryAdpter(ezDeviceRecordFiles,PlayBackListActivity.this);
    rvHistory.setAdapter(recordHistoryAdpter);
    //设置item的间距
    rvHistory.addItemDecoration(new MyItemDecoration(this));
  }

  private void  initFindView(){
    mEZUIPlayer=(EZUIPlayer)findViewById(R.id.player_ui);
    tvTime=(TextView) findViewById(R.id.tv_time);
    ivTime=(ImageView) findViewById(R.id.iv_time);
    tvMsg=(TextView) findViewById(R.id.tv_msg);
    tv_replay=(TextView) findViewById(R.id.tv_replay);
    flt_history=(FrameLayout)findViewById(R.id.flt_history);
    beginTimeTv = (TextView)findViewById(R.id.begin_time_tv);
    endTimeTv = (TextView) findViewById(R.id.end_time_tv);
    //全屏按钮
    fullscreenButton = (CheckTextButton)findViewById(R.id.fullscreen_button);
    //暂停/开始
    remotePlaybackPause_btn = (CheckTextButton)findViewById(R.id.remote_playback_pause_btn);
    progressSeekbar = (SeekBar)findViewById(R.id.progress_seekbar);
    rvHistory=(RecyclerView) findViewById(R.id.rv_history);
    flParent=(FrameLayout)findViewById(R.id.fl_parent);
    rlTitle=(RelativeLayout)findViewById(R.id.rl_title);
    controlArea=(LinearLayout)findViewById(R.id.control_area);
    //返回按钮
    image_back = (ImageView)findViewById(R.id.image_back2);

    // The control bar and replay button stay hidden until a recording plays; Play and onPlayFinish
    // reveal them.
    controlArea.setVisibility(View.GONE);
    tv_replay.setVisibility(View.GONE);
    // A black full-size layout with a centred spinner serves as the player's loading view.
    mEZUIPlayer.setLoadingView(getLoadView(this));
    initEvent();
  }


  //加载中的view
  private View getLoadView(Context context) {
    RelativeLayout loadingLayout = new RelativeLayout(context);
    loadingLayout.setBackgroundColor(Color.parseColor("#000000"));
    RelativeLayout.LayoutParams paramsFF = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
    loadingLayout.setLayoutParams(paramsFF);

    ProgressBar loadView = new ProgressBar(context);
    RelativeLayout.LayoutParams paramsWW = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    paramsWW.addRule(RelativeLayout.CENTER_IN_PARENT);
    loadingLayout.addView(loadView, paramsWW);

    return loadingLayout;
  }

  private void  initSDK(){
    // The app key and access token are set before the URL and startPlay, since playback uses them.
    MibeTor.initWithAppKey(getApplication(), mCameraData.getAppKey());
    MibeTor.setAccessToken(mCameraData.getAccessToken());
    mEZUIPlayer.setUrl(mCameraData.getEzopen());
    // The field is read once, right after setUrl, and the reference is kept; a later change of
    // that field inside EZUIPlayer is not seen here.
    ezPlayer = getEZPlayer();
    mEZOpenSDK = EZOpenSDK.getInstance();
    mEZUIPlayer.setCallBack(new EZUIPlayer.EZUIPlayerCallBack() {
      @Override
      public void onPlaySuccess() {

      }

      @Override
      public void onPlayFail(EZUIError ezuiError) {

      }

      @Override
      public void onPrepared() {

      }

      @Override
      public void onPlayTime(Calendar calendar) {
        Log.e("yingshiyun", "onPlayTime");
      }

      @Override
      public void onPlayFinish() {
        Log.e("yingshiyun", "onPlayFinish");
        // Shows the replay button when the stream ends; tapping it replays mEZDeviceRecordFile if
        // one has been played.
        tv_replay.setVisibility(View.VISIBLE);
      }

      @Override
      public void onVideoSizeChange(int i, int i1) {

      }
    });
    // Plays the ezopen URL, which stays on screen until findRecord finds a record to play.
    mEZUIPlayer.startPlay();//开始播放视频源

  }
  private void findRecord(final EZOpenSDK mEZOpenSDK, Calendar calWithoutTime) {
    // The caller's Calendar is changed in place to midnight. For example, a time of 14:35:20
    // becomes 00:00:00, and the clone below becomes 23:59:59 of the same day.
    calWithoutTime.set(Calendar.HOUR_OF_DAY, 0);
    calWithoutTime.set(Calendar.MINUTE, 0);
    calWithoutTime.set(Calendar.SECOND, 0);
    final Calendar calendar = calWithoutTime;
    // A clone is needed so that setting the end time does not move the start, which is the same
    // object as the caller's.
    final Calendar calendarEnd = (Calendar)calWithoutTime.clone();
    calendarEnd.set(Calendar.HOUR_OF_DAY, 23);
    calendarEnd.set(Calendar.MINUTE, 59);
    calendarEnd.set(Calendar.SECOND, 59);
    // The device search runs off the UI thread. The list is refilled and the adapter notified on
    // the UI thread, through runOnUiThread.
    new Thread(new Runnable() {
      @Override
      public void run() {
        try {
          final List<EZDeviceRecordFile> result = mEZOpenSDK.searchRecordFileFromDevice(
                  mCameraData.getDeviceSerial(),
                  cameraNo, calendar,
                  calendarEnd);
          runOnUiThread(new Runnable() {
            @Override
            public void run() {
              // The list is cleared even when nothing is found, so a previous day's records do not
              // stay on screen.
              ezDeviceRecordFiles.clear();
              if (result != null && result.size() > 0) {
                ezDeviceRecordFiles.addAll(result);
              }
              recordHistoryAdpter.notifyDataSetChanged();
              // When records exist, the first one is selected and played at once; otherwise the
              // no-records message shows.
              if (ezDeviceRecordFiles.size() > 0) {
                isLive = false;
                recordHistoryAdpter.setSelectedPosition(0);
                Play(ezDeviceRecordFiles.get(0));
                tvMsg.setVisibility(View.GONE);
              } else {
                tvMsg.setVisibility(View.VISIBLE);
              }
            }
          });


        } catch (BaseException e) {
          // On a search failure the error is only logged; the list and the message view keep their
          // previous state.
          e.printStackTrace();
          Log.e("findRecord",e.getMessage());
        }
      }
    }).start();
  }
  //显示控制栏
  private void showControlArea() {
    // Any pending hide is removed before a new one is posted, so only one 6-second timer runs and
    // each call restarts it.
    showMenuHandler.removeCallbacks(action);
    controlArea.setVisibility(View.VISIBLE);
    showMenuHandler.postDelayed(action, 6000L);
  }

  // 底部控制栏显示handler
  private Handler showMenuHandler = new Handler();
  private Runnable action = new Runnable()
  {
    @Override
    public void run()
    {
      // Runs 6 s after the last showControlArea call unless another call removes it first.
      controlArea.setVisibility(View.GONE);
    }
  };

  private void initEvent(){
    tv_replay.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if(mEZDeviceRecordFile !=null){
          Play(mEZDeviceRecordFile);
        }
      }
    });
    mEZUIPlayer.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // While the initial stream is live, taps on the player are ignored. Otherwise a hidden bar
        // is shown with a fresh timer, and a visible bar is hidden at once with its timer removed.
        if(!isLive){
          showMenuHandler.removeCallbacks(action);
          if (controlArea.getVisibility() == View.GONE) {
            showControlArea();
          } else {
            controlArea.setVisibility(View.GONE);
          }
        }
      }
    });
    //暂停
    remotePlaybackPause_btn.setChecked(false);
    remotePlaybackPause_btn.setToggleEnable(true);
    remotePlaybackPause_btn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        showControlArea();
        // Checked means paused: the listener pauses when checked and resumes otherwise, and Play
        // resets the button to unchecked.
        if (remotePlaybackPause_btn.isChecked()) {
          ezPlayer.pausePlayback();
          Toast.makeText(PlayBackListActivity.this,"暂停播放",Toast.LENGTH_SHORT).show();
        } else {
          ezPlayer.resumePlayback();

        }
      }
    });
    //返回按钮
    image_back.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // In landscape, back returns to portrait instead of closing; onBackPressed does the same.
        if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
          mScreenOrientationHelper.portrait();
        } else {
        finish();
        }
      }
    });

    // The helper is created here, but sensor rotation is only enabled in Play, once playback has
    // started.
    mScreenOrientationHelper = new ScreenOrientationHelper(this, fullscreenButton);

    Calendar calWithoutTime = Calendar.getInstance();
    calWithoutTime.setTime(new Date());
    // Calendar.MONTH is zero-based, hence the +1; values are not zero-padded, so month 3, day 5
    // gives "-3-5".
    tvTime.setText(String.valueOf(calWithoutTime.get(Calendar.YEAR)) + "-" + String.valueOf(calWithoutTime.get(Calendar.MONTH) + 1) + "-" + String.valueOf(calWithoutTime.get(Calendar.DAY_OF_MONTH)));
    // Progress runs in thousandths of the clip's duration.
    progressSeekbar.setMax(1000);

    View.OnClickListener onClickListener = new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        showDatePickDlg();

      }
    };
    tvTime.setOnClickListener(onClickListener);
    ivTime.setOnClickListener(onClickListener);
    progressSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
      @Override
      public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        ClickedListItem playItemFile = PlayBackListActivity.this.currentClickItemFile;
        if (playItemFile != null) {
          // Elapsed seconds equal duration × progress / 1000 ms, then divided by 1000. For
          // example, a 600,000 ms clip at progress 250 gives 150,000 ms, which is 150 s.
          String onProgressTime = RemoteListUtil.convToUIDuration((int)((playItemFile.getEndTime() - playItemFile.getBeginTime()) * progress / 1000L) / 1000);
          beginTimeTv.setText(onProgressTime);
        }
      }
      @Override
      public void onStartTrackingTouch(SeekBar seekBar) {
      }
      @Override
      public void onStopTrackingTouch(SeekBar seekBar) {
        int progress = seekBar.getProgress();
        // Dragging to the very end stops playback instead of seeking.
        if (progress == 1000) {
          stopRemoteListPlayer();
        } else {
          ClickedListItem playItemFile = PlayBackListActivity.this.currentClickItemFile;
          if (playItemFile != null) {
            long beginTime = playItemFile.getBeginTime();
            // The span is divided by 1000 before multiplying. A 600,000 ms clip gives 600 ms per
            // step, so progress 250 seeks to begin + 150,000 ms.
            long seekTime = beginTime + progress * ((playItemFile.getEndTime() - beginTime) / 1000);
            if (ezPlayer != null) {
              Calendar seekTimeCal = Calendar.getInstance();
              seekTimeCal.setTime(new Date(seekTime));
              ezPlayer.seekPlayback(seekTimeCal);
            }
          }
        }
      }

    });
  }
  /* 旋转屏幕,竖屏切换横屏时客户可以做些列表的显示隐藏判断等 */
  public void onConfigurationChanged(Configuration newConfig) {
    // The new orientation is stored first, because onOrientationChanged branches on it.
    mOrientation = newConfig.orientation;
    onOrientationChanged();
    super.onConfigurationChanged(newConfig);
  }
  private int mplayerHeight;//改变大小前的播放view高度，用于在竖屏的时候还原大小
  private int mplayerWidth;//改变大小前的播放view宽度，用于在竖屏的时候还原大小
  /*
   * 横竖屏切换回调
   */
  private void onOrientationChanged() {
    // May be null when the reflected field is missing; the surface resizing below is then skipped.
    SurfaceView mSurfaceView = getSurfaceView();
    if (mOrientation == Configuration.ORIENTATION_PORTRAIT) { //竖屏
      flt_history.setVisibility(View.VISIBLE);
      rvHistory.setVisibility(View.VISIBLE);
      rlTitle.setVisibility(View.VISIBLE);
      // This restores the size saved on the last switch to landscape; both values are 0 until that
      // first switch happens.
      mEZUIPlayer.setSurfaceSize(mplayerWidth,mplayerHeight);
      ViewGroup.LayoutParams layoutParams = flParent.getLayoutParams();
      layoutParams.height = mplayerHeight;
      layoutParams.width = mplayerWidth;
      flParent.setLayoutParams(layoutParams);
      fullScreen(false);
      if(mSurfaceView!=null){
        ViewGroup.LayoutParams layoutParams2 = mSurfaceView.getLayoutParams();
        layoutParams2.width = mplayerWidth;
        layoutParams2.height = mplayerHeight;
        mSurfaceView.setLayoutParams(layoutParams2);
      }
    } else {
      flt_history.setVisibility(View.GONE);
      rvHistory.setVisibility(View.GONE);
      rlTitle.setVisibility(View.GONE);
      // The portrait size is saved before anything is resized, so the portrait branch can restore
      // it.
      mplayerHeight = mEZUIPlayer.getHeight();
      mplayerWidth = mEZUIPlayer.getWidth();
      Log.e("orientationchanged","mplayerWidth:"+mplayerWidth);
      Log.e("orientationchanged","mplayerHeight:"+mplayerHeight);
      fullScreen(true);
      WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
      // These are the display's dimensions after rotation, so the player container, the player
      // surface and the SurfaceView all fill the screen.
      int width = wm.getDefaultDisplay().getWidth();
      int height = wm.getDefaultDisplay().getHeight();
      Log.e("orientationchanged","width:"+width);
      Log.e("orientationchanged","height:"+height);
      ViewGroup.LayoutParams layoutParams =flParent.getLayoutParams();
      layoutParams.height=height;
      layoutParams.width=width;
      flParent.setLayoutParams(layoutParams);
      mEZUIPlayer.setSurfaceSize(width,height);
      if(mSurfaceView!=null){
        ViewGroup.LayoutParams layoutParams2 = mSurfaceView.getLayoutParams();
        layoutParams2.width = width;
        layoutParams2.height = height;
        mSurfaceView.setLayoutParams(layoutParams2);
      }
    }
  }

  /**
   * 使用反射获取surfaceview
   * */
  private SurfaceView getSurfaceView() {
    try {
      // Reads the private field named mSurfaceView of the player's class; either exception path
      // returns null.
      Field surfaceViewField = mEZUIPlayer.getClass().getDeclaredField("mSurfaceView");
      surfaceViewField.setAccessible(true);
      return (SurfaceView) surfaceViewField.get(mEZUIPlayer);
    } catch (NoSuchFieldException e) {
      e.printStackTrace();
    } catch (IllegalAccessException e) {
      e.printStackTrace();
    }
     return null;
  }

  /*
   * 切换全屏监听(注：全屏的时候隐藏状态栏与非全屏的时候显示状态栏)
   */
  private void fullScreen(boolean enable) {
    // FLAG_FULLSCREEN hides the status bar and FLAG_LAYOUT_NO_LIMITS lets the window extend past
    // the screen decorations; both are set together and cleared together.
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

  private void stopRemoteListPlayer() {
    if (ezPlayer != null) {
      // Stops both the playback and any local recording of it.
      ezPlayer.stopPlayback();
      ezPlayer.stopLocalRecord();
    }
  }

  protected void showDatePickDlg() {
    // The dialog is built once and reused, so its starting date is the day it was first opened.
    if (datePickerDialog == null) {
      Calendar calWithoutTime = Calendar.getInstance();
      DatePickerDialog.OnDateSetListener mOnDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
          tvTime.setText(year + "-" + (monthOfYear + 1)
                  + "-" + dayOfMonth);
          Calendar cal = Calendar.getInstance();
          // set() keeps the current time of day, and findRecord then resets it to midnight;
          // monthOfYear is already zero-based, as Calendar expects.
          cal.set(year, monthOfYear, dayOfMonth);
          findRecord(mEZOpenSDK,cal);
        }
      };
      datePickerDialog = new DatePickerDialog(PlayBackListActivity.this, mOnDateSetListener,
              calWithoutTime.get(Calendar.YEAR), calWithoutTime
              .get(Calendar.MONTH), calWithoutTime
              .get(Calendar.DAY_OF_MONTH));
    }
    datePickerDialog.show();
  }
  @Override
  public void onBackPressed() {
    if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
      mScreenOrientationHelper.portrait();
    } else {
      super.onBackPressed();
    }
  }
  @Override
  protected void onDestroy() {
    super.onDestroy();
    // The polling loop stops on its own through its isDestroyed check; clearing
    // currentClickItemFile also stops progress handling.
    ezPlayer.release();
    mEZUIPlayer.stopPlay();
    mEZUIPlayer.releasePlayer();
    currentClickItemFile = null;
  }

  @Override
  protected void onPause() {
    super.onPause();
    // Playback is paused in both onPause and onStop, and resumed in onResume.
    ezPlayer.pausePlayback();
  }

  @Override
  protected void onStop() {
    super.onStop();
    ezPlayer.pausePlayback();
  }

  @Override
  protected void onResume() {
    super.onResume();
    ezPlayer.resumePlayback();
  }

  /**
   * 使用反射获取EZPlay
   */
  private EZPlayer getEZPlayer(){
    try {
      // Reads the private field named mEZPlayer of EZUIPlayer's class; on failure this returns
      // null and the caller keeps null.
      Field mEZPlayerField = mEZUIPlayer.getClass().getDeclaredField("mEZPlayer");
      mEZPlayerField.setAccessible(true);
      return (EZPlayer) mEZPlayerField.get(mEZUIPlayer);
    } catch (NoSuchFieldException e) {
      e.printStackTrace();
    } catch (IllegalAccessException e) {
      e.printStackTrace();
    }
    return null;

  }

  @Override
  public void Play(EZDeviceRecordFile ezDeviceRecordFile) {
    // Each Play call resets all playback UI: progress goes to 0, the pause toggle is unchecked,
    // the replay button is hidden, and the control bar is shown for 6 s.
    isLive = false;
    progressSeekbar.setProgress(0);
    remotePlaybackPause_btn.setChecked(false);
    tv_replay.setVisibility(View.GONE);
    showControlArea();
    mEZDeviceRecordFile = ezDeviceRecordFile;
    // Only the begin and end milliseconds of the record are filled in; the seek bar, the time
    // labels and handlePlayProgress read them.
    currentClickItemFile = new ClickedListItem(0, 0,
            (ezDeviceRecordFile.getStartTime().getTimeInMillis()),
            (ezDeviceRecordFile.getStopTime().getTimeInMillis()), 0);
    // Any current playback is stopped before the new record starts.
    ezPlayer.stopPlayback();
    ezPlayer.startPlayback(ezDeviceRecordFile);
    setSeekBar(currentClickItemFile);
    timeBucketUIInit(currentClickItemFile.getBeginTime(), currentClickItemFile.getEndTime());
    mScreenOrientationHelper.enableSensorOrientation();// 开始播放之后才可以支持横竖屏切换
  }


  private void handlePlayProgress(Calendar strTime) {
    Log.e("yingshiyun","handlePlayProgress");
    ClickedListItem playItemFile = currentClickItemFile;
    if(playItemFile == null) {
      return;
    } else {
      long strCalTime = strTime.getTimeInMillis();
      long mRemoteListBeginTime = playItemFile.getBeginTime();
      long mRemoteListEndTime = playItemFile.getEndTime();
      // Progress is elapsed/duration × 1000. For a 600,000 ms clip with the OSD time at begin +
      // 150,000 ms, this gives 250 and 150 s elapsed.
      progressSeekbar.setProgress((int)((double)((strCalTime - mRemoteListBeginTime) * 1000) / (mRemoteListEndTime - mRemoteListBeginTime)));
      int seconds = (int)((strCalTime - mRemoteListBeginTime) / 1000);
      updateTimeBucketBeginTime(seconds);
      // Once the OSD time reaches the end, the toggle is shown as paused, currentClickItemFile is
      // cleared so later polls do nothing, and the replay button appears.
      if(strCalTime >= mRemoteListEndTime) {
        Toast.makeText(PlayBackListActivity.this,"播放结束",Toast.LENGTH_SHORT).show();
        remotePlaybackPause_btn.setChecked(true);
        currentClickItemFile = null;
        tv_replay.setVisibility(View.VISIBLE);
      }
    }
  }
  private void updateTimeBucketBeginTime(int progress) {
    String onProgressTime = RemoteListUtil.convToUIDuration(progress);
    beginTimeTv.setText(onProgressTime);
  }

  private void timeBucketUIInit(long beginTime, long endTime) {
    // The int cast applies to the millisecond difference before the division; for example, 600,000
    // ms gives 600 s for the end label.
    int totalSeconds = (int) (endTime - beginTime) / 1000;
    String totalTimeStr = RemoteListUtil.convToUIDuration(totalSeconds);
    beginTimeTv.setText("00:00:00");
    endTimeTv.setText(totalTimeStr);
  }


  private Calendar setSeekBar(ClickedListItem playItemFile) {
    progressSeekbar.setProgress(0);
    long mRemoteListBeginTime = playItemFile.getBeginTime();
    long mRemoteListEndTime = playItemFile.getEndTime();
    // Progress was just reset to 0, so c works out to the record's begin time.
    long c = mRemoteListBeginTime + ((mRemoteListEndTime - mRemoteListBeginTime) * progressSeekbar.getProgress()) / 1000;
    Calendar strTime = Calendar.getInstance();
    strTime.setTimeInMillis(c);
    return strTime;
  }
}
