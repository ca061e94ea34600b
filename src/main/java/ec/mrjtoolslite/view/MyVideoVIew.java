/*
 * Plays one live video channel from a QY server on this surface, inside a React Native context
 * that the code casts to ThemedReactContext. onInit stores the server address and auth, starts
 * NetworkStateService, initialises QYSDK and creates a new QYSession, then calls logins only if a
 * channel is already set. A successful viewer login makes the view visible, creates a QYView for
 * the channel, binds it to this surface, connects and turns audio on. switchChannelPlay,
 * rePalyVideo and releaseVideo release the watch view, the session and the talk view in that
 * order, and the first two then build a new session and log in again. qyViewWatch is static, so
 * every instance shares the one watch view that the PTZ, audio and capture methods use.
 */
package ec.mrjtoolslite.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.facebook.react.uimanager.ThemedReactContext;
import com.evmevex.audio.AudioPlay;
import com.evmevex.qysdk.QYAlarmConfig;
import com.evmevex.qysdk.QYLoginReturnInfo;
import com.evmevex.qysdk.QYSDK;
import com.evmevex.qysdk.QYSession;
import com.evmevex.qysdk.QYView;

import ec.mrjtoolslite.ui.server.NetworkStateService;

import java.io.File;

public class MyVideoVIew extends SurfaceView {
    private static String TAG = MyVideoVIew.class.getSimpleName();
    private ImageView image_back;
    /**
     * While this is non-null, switchChannelPlay and rePalyVideo create a new session and log in
     * again after tearing down the old one.
     */
    public String ip;
    private String auth;
    private int port;
    private boolean talkFlag;
    /**
     * Stays 0 until reVedioSize first runs. Once it is non-zero the layout is never resized again.
     */
    private int scale;
    private QYSession qySession;
    private QYView qyViewTalk = null;
    /**
     * Static, so releasing it in any instance clears it for all of them.
     */
    public static QYView qyViewWatch = null;
    /**
     * logins only shows a dialog while this field is null. cancel() leaves the field set.
     */
    ProgressDialog dialog;
    private ImageView tv_addEvent;
    /**
     * Holds a channel id as decimal text. Long.valueOf throws NumberFormatException on non-numeric
     * text, and only setQuality checks for this first.
     */
    public String channelName;
    public static String FirstFolder = "mindeyes";
    public static String SecondFolder = "千眼一平台s";
    /**
     * Computed once at class load from the external storage root. Captures are written to the
     * Second_PATH subfolder.
     */
    private static final String ALBUM_PATH
            = Environment.getExternalStorageDirectory() + File.separator + FirstFolder + File.separator;
    private static final String Second_PATH
            = ALBUM_PATH + SecondFolder + File.separator;

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The cast assumes the view was created with a ThemedReactContext. This clears the
        // keep-screen-on flag that is set when the stream connects.
        Activity activity = ((ThemedReactContext) (this.getContext())).getCurrentActivity();
        // The activity may already be gone.
        if (activity != null) activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public MyVideoVIew(Context context) {
        super(context);
    }

    public MyVideoVIew(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public MyVideoVIew(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Only this constructor sets the surface holder type.
        getHolder().setType(SurfaceHolder.SURFACE_TYPE_NORMAL);
    }

    public void onInit(String auth, String ip, String port, String channelNames) {
        this.ip = ip;
        // Integer.parseInt throws NumberFormatException if port is not numeric.
        this.port = Integer.parseInt(port);
        this.auth=auth;

        Intent intent = new Intent(this.getContext(), NetworkStateService.class);
        this.getContext().startService(intent);

        QYSDK.InitSDK(0);
        // Releasing the old session first means repeated calls never hold two sessions.
        if (qySession != null) {
            qySession.Release();//释放用户资源数据
            qySession = null;
        }
        qySession = QYSDK.CreateSession(this.getContext().getApplicationContext());

        // The stored auth value is passed as the room id.
        if (channelName!=null) logins(this.ip, this.port, auth);

    }

    public void logins(String ip, int port, String roomId) {

        if (dialog == null) {
            dialog = ProgressDialog.show(this.getContext(), "加载中...", "正  在  获  取  数  据 ...");
        }

        if (qySession != null) {
            // A negative result means the server could not be set. The dialog is cancelled, and
            // the failure is only printed.
            int iret3 = qySession.SetServer(ip, port);
            if (iret3 >= 0) {
                qySession.ViewerLogin("evmevex", roomId, new QYSession.OnViewerLogin() {
                    @Override
                    public void on(int i, QYLoginReturnInfo qyLoginReturnInfo) {
                        System.out.println("===ret==:" + i);
                        // On success the channel is watched and alarm config is requested. On
                        // failure only the dialog is cancelled.
                        if (i>=0){
                            setVisibility(VISIBLE);
                            if (dialog != null) {
                                dialog.cancel();
                            }
                            talkFlag=true;
                            qyViewWatchVideo(channelName);
                            getProtectAbility();

                        }else{
                            if (dialog != null) {
                                dialog.cancel();
                            }
                        }
                    }
                });

            } else {
                if (dialog != null) {
                    dialog.cancel();
                }
                System.out.println("服务器连接失败:" + String.valueOf(iret3));
            }

        }
    }

    private void getProtectAbility() {
        if (qySession != null) {
            // The alarm config result is received but not used by the callback.
            qySession.GetAlarmConfig(Long.valueOf(channelName), 0, new QYSession.OnGetAlarmConfig() {
                @Override
                public void on(int ret, QYAlarmConfig qyAlarmConfig) {
                }

            });
        }
    }

    public void qyViewWatchVideo(String channels) {
        // The channel is stored before the view is created, so later reconnects and captures use
        // it even if creation fails.
        channelName=channels;
        if (qySession != null) {
            qySession.CreateView(Long.valueOf(channels), new QYSession.OnCreateView() {
                @Override
                public void on(int ret, QYView view) {
                    // The returned view is stored even when ret is negative.
                    qyViewWatch = view;
                    if (ret >= 0) {
                        AudioPlay.getInstance().start();
                        // The layout is resized before the surface holder is handed to the view.
                        reVedioSize();

                        if (qyViewWatch != null) {
                            // Binds this view's surface holder so the QYView draws its frames
                            // here.
                            qyViewWatch.SetCanvas(getHolder());
                            qyViewWatch.StartConnect(new QYView.OnStartConnect() {
                                @Override
                                public void on(int ret) {
                                    ((ThemedReactContext) (getContext())).getCurrentActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

                                    if (ret >= 0) {

                                        //开启监听
                                        qyViewWatch.CtrlAudio(true);
                                    }
                                }
                            });


                        }

                    }

                }
            });
        }
    }

    /**
     * 分辨率调整
     */
    private void reVedioSize() {
        if (scale != 0) {
            return;
        }
        // Width and height are read at call time, so they are 0 if the view has not been laid out
        // yet.
        int vHeight = this.getHeight();
        int vWidth = this.getWidth();
        int h2;
        // For example, width 640 gives scale 2, and height 360 gives h2 180. Any width from about
        // 854 up rounds to scale 1, which forces a height of 720.
        scale = Math.max(1, Math.round(1280.0F / vWidth));
        h2 = Math.round((float) vHeight / scale);
        if (scale == 1) {
            h2 = 720;
        }
        // The view width is kept and only the height changes. Setting new layout params triggers a
        // relayout.
        ViewGroup.LayoutParams p = new ViewGroup.LayoutParams(vWidth,
                h2);
        this.setLayoutParams(p);

    }


    public void switchChannelPlay(String channelName) {
        // Set before reconnecting, so a successful login in logins starts watching the new
        // channel.
        this.channelName=channelName;
        if (qyViewWatch != null) {
            // Audio stops before the watch view is released.
            AudioPlay.getInstance().stop();
            qyViewWatch.Relase();
            qyViewWatch = null;
        }
        if (qySession != null) {
            qySession.Release();
            qySession = null;
        }

        if (qyViewTalk != null) {
            qyViewTalk.Relase();
            qyViewTalk = null;
        }
        // If ip is null (onInit never ran), everything is torn down and nothing restarts.
        if (ip != null) {
            qySession = QYSDK.CreateSession(this.getContext().getApplicationContext());
            this.logins(ip, port, auth);
        }
    }

    /**
     * The same teardown as switchChannelPlay, but it also cancels the loading dialog and never
     * reconnects.
     */
    public void releaseVideo(){
        if (qyViewWatch != null) {
            AudioPlay.getInstance().stop();
            qyViewWatch.Relase();
            qyViewWatch = null;
        }
        if (qySession != null) {
            qySession.Release();
            qySession = null;
        }

        if (qyViewTalk != null) {
            qyViewTalk.Relase();
            qyViewTalk = null;
        }
        if (dialog!=null){
            dialog.cancel();
        }
    }

    public void rePalyVideo(){
        if (qyViewWatch != null) {
            AudioPlay.getInstance().stop();
            qyViewWatch.Relase();
            qyViewWatch = null;
        }
        if (qySession != null) {
            qySession.Release();
            qySession = null;
        }

        if (qyViewTalk != null) {
            qyViewTalk.Relase();
            qyViewTalk = null;
        }
        // Unlike switchChannelPlay, it also needs a channel, and it keeps the current one.
        if (ip!=null&&channelName!=null){
            qySession = QYSDK.CreateSession(this.getContext().getApplicationContext());
            this.logins(ip, port, auth);
        }
    }

    /**
     * The dialog is cancelled in the callback on both success and failure. Only a negative result
     * shows a toast. Without a session or a numeric channel it is cancelled at once.
     */
    public void setQuality(final int quality) {
        // A new dialog is shown on every call, separate from the login dialog.
        ProgressDialog dialog2=ProgressDialog.show(this.getContext(), "加载中...", "正 在 切 换 ...");
        // The digit check keeps Long.valueOf from throwing on a missing or non-numeric channel.
        if (qySession!=null && channelName != null && channelName.matches("\\d+")){
            qySession.SetVideoQuality(Long.valueOf(channelName), quality, new QYSession.OnSetVideoQuality() {

                @Override
                public void on(int ret) {
                    dialog2.cancel();
                    if(ret<0){
                        showToast("切换失败");
                    }
                }

            });
        } else {
            dialog2.cancel();
        }
    }

    public void CtrlPTZ(int controlMode) {
        if (qyViewWatch==null) return;
        // The first argument is passed as 0. A second command with code 14 is sent only when the
        // first returns a non-negative result, and its result is ignored.
        qyViewWatch.CtrlPTZ(0, controlMode, new QYView.OnCtrlPTZ() {
            @Override
            public void on(int ret) {
                if (ret>=0){
                    qyViewWatch.CtrlPTZ(0, 14, new QYView.OnCtrlPTZ() {
                        @Override
                        public void on(int i) {

                        }
                    });
                }
            }

        });
    }

    public void captureImage() {
        try {
            // The folder is created before the view check, so it exists even when no capture is
            // taken.
            File dir = new File(Second_PATH);
            if (!dir.exists()) {
                boolean mkdirs = dir.mkdirs();
                Log.d(TAG, "captureImageV2: create dir success ? " + mkdirs);
            } else {
                Log.d(TAG, "captureImageV2: dir exists!");
            }

            Log.e("path", "path:" + Second_PATH);
            if (qyViewWatch == null) {
                return;
            }
            // Only a return of 0 counts as success. Any other value shows the failure toast.
            int ret = qyViewWatch.Capture(this.getContext(), Second_PATH, channelName);
            if (ret==0){
                showToast("截图成功");
            }else{
                showToast("截图失败");
            }

        } catch (Exception e) {
            e.printStackTrace();

                Log.e("path", "Exception:" + e.getMessage());

        }
    }

    /**
     * Returns the string from CaptureString, or null when there is no watch view or an exception
     * is thrown.
     */
    public String captureImageV2() {
        try {
            File dir = new File(Second_PATH);
            if (!dir.exists()) {
                boolean mkdirs = dir.mkdirs();
                Log.d(TAG, "captureImageV2: create dir success ? " + mkdirs);
            } else {
                Log.d(TAG, "captureImageV2: dir exists!");
            }

            if (qyViewWatch == null) {
                return null;
            }
            return qyViewWatch.CaptureString(this.getContext(),Second_PATH,channelName);
        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * @Title: createTalkRoom
     */
    public void createTalkRoom() {
        // Any previous talk handle is released first, so at most one is held.
        if (qyViewTalk != null) {
            qyViewTalk.Relase();
            qyViewTalk = null;
        }
        if (qySession != null) {
            showToast("开启对讲中...");
            // channelName must hold a number here. A null or non-numeric value throws, because no
            // check is made.
            qySession.CreateTalkHandle(Long.valueOf(channelName),
                    new QYSession.OnCreateView() {
                        @Override
                        public void on(int iret2, QYView qyview) {
                            // The handle is stored even when iret2 is negative.
                            qyViewTalk = qyview;
                            if (iret2 >= 0) {
                                showToast("创建对讲成功");
                                if (qyViewTalk != null) {
                                    qyViewTalk
                                            .StartConnect(new QYView.OnStartConnect() {
                                                @Override
                                                public void on(int iret3) {
                                                    // talkFlag ends up true on every outcome of this
                                                    // method.
                                                    talkFlag=true;
                                                    if (iret3 >= 0) {
                                                        showToast("连接对讲成功");
                                                    } else {
                                                        showToast("连接对讲失败"+String.valueOf(iret3));
                                                    }
                                                }
                                            });
                                } else {
                                    talkFlag=true;
                                    showToast("创建对讲qyViewTalk==null失败");
                                }
                            } else {
                                talkFlag=true;
                                showToast("创建对讲失败" + String.valueOf(iret2));
                            }
                        }
                    });
        }else{
            talkFlag=true;
        }
    }

    /**
     * Does nothing until a watch view exists.
     */
    public void ctrlAudio(boolean flag) {
        if (qyViewWatch == null) {
            return;
        }
        qyViewWatch.CtrlAudio(flag);
    }

    public void showToast(String msg) {
        Toast toast = Toast.makeText(this.getContext(), msg, Toast.LENGTH_SHORT);
        // Centres the toast on screen with no offset.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

}
