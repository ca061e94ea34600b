/*
 * Bridges an EZUIPlayer video view to React Native. Setting the "params" prop parses a JSON
 * YingShiBean, sets up the SDK with its app key and access token, and starts playing its ezopen
 * address. The @ReactMethod methods stop, restart, resize, steer, capture, mute and set quality on
 * that player. The manager keeps one player reference plus the device serial and camera number
 * from the last params, so every method acts on the newest player, and the PTZ and quality calls
 * need params to have arrived first. Several methods reach the player's private mEZPlayer or
 * mSurfaceView fields by reflection. Captured frames go through saveImage before a toast or
 * callback reports the result.
 */
package ec.mrjtoolslite.ui.rn.RNView;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ezvizuikit.open.EZUIError;
import com.ezvizuikit.open.MibeTor;
import com.ezvizuikit.open.EZUIPlayer;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.google.gson.Gson;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EZConstants;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.EZPlayer;

import ec.mrjtoolslite.bean.video.YingShiBean;
import ec.mrjtoolslite.ui.rn.ImgPickerForRN.ImgPickerForRNManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Calendar;

public class MRJYingShiVideoManager extends SimpleViewManager<EZUIPlayer> {

    private static final String TAG = "MRJYingShiVideoManager";
    public static final String REACT_CLASS = "RCTMRJYingShiVideo";
    /**
     * Replaced on every createViewInstance call; setonInit and onLayout take the current Activity
     * from it, so an Activity must be attached when they run.
     */
    private ThemedReactContext reactContext;

    /**
     * The only player the manager knows about. Each new view replaces it, and every method below,
     * setonInit included, uses this field instead of the view it is handed.
     */
    private EZUIPlayer mEZUIPlayer;

    /**
     * deviceSerial and cameraNo are copied from the parsed params and name the device for the PTZ
     * and quality calls; until params arrive they hold null and 0.
     */
    String deviceSerial;
    int cameraNo;
    /**
     * The last parsed params, kept after setonInit returns.
     */
    private YingShiBean myParams;
    /**
     * The player size saved by onLayout just before it enlarges the surface, and set back on the
     * next onLayout call.
     */
    private int mplayerWidth;
    private int mplayerHeight;
    /**
     * True between an enlarging onLayout call and the call that restores the saved size; it starts
     * false, so the first call enlarges.
     */
    private boolean isFull = false;

    /**
     * Builds the player with a solid background and the spinner overlay from getLoadView, then
     * keeps both the player and the context in fields for the other methods.
     */
    @Override
    protected EZUIPlayer createViewInstance(ThemedReactContext reactContext) {
        this.reactContext = reactContext;
        mEZUIPlayer = new EZUIPlayer(reactContext);
        mEZUIPlayer.setBackgroundColor(Color.parseColor("#000000"));
        mEZUIPlayer.setLoadingView(getLoadView(reactContext));
        return mEZUIPlayer;
    }

    /**
     * Returns a layout that fills its parent with a progress spinner centred in it, which the
     * player shows while loading.
     */
    private View getLoadView(ThemedReactContext reactContext) {
        RelativeLayout relativeLayout = new RelativeLayout(reactContext);
        relativeLayout.setBackgroundColor(Color.parseColor("#000000"));
        relativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        ProgressBar progressBar = new ProgressBar(reactContext);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        relativeLayout.addView(progressBar, params);

        return relativeLayout;
    }


    /**
     * 解析 JSON 播放参数（设备序列号、通道号、accessToken、appKey、ezopen 地址）并开始播放
     *
     * @param playerView
     * @param params JSON 格式的播放参数
     */
    @ReactProp(name = "params")
    public void setonInit(final EZUIPlayer playerView, String params) {
       //获取屏幕宽高
        WindowManager wm = (WindowManager) reactContext.getCurrentActivity().getSystemService(Context.WINDOW_SERVICE);
        Display d = wm.getDefaultDisplay();
        int width = d.getWidth();
        int height = d.getHeight();
        // The surface is sized to the whole default display, in pixels, before any URL is set.
        mEZUIPlayer.setSurfaceSize(width,height);
        Gson gson = new Gson();
        // Gson maps the JSON fields onto YingShiBean. The bean's getters then supply the serial,
        // camera number, token and app key, and the ezopen address is read only when playback
        // starts below.
        myParams = gson.fromJson(params, YingShiBean.class);
        deviceSerial = myParams.getDeviceSerial();
        cameraNo = myParams.getCameraNo();
        String accessToken = myParams.getAccessToken();
        // SDK setup with the app key and token runs before setUrl and startPlay, so the player
        // starts against an initialised SDK.
        MibeTor.setDebug(true);
        MibeTor.initWithAppKey(reactContext.getCurrentActivity().getApplication(), myParams.getAppKey());
        MibeTor.setAccessToken(accessToken);
        // Each callback only logs. None reports back to JS or changes manager state, so a play
        // failure shows up only in logcat, with the SDK's internal code and message.
        mEZUIPlayer.setCallBack(new EZUIPlayer.EZUIPlayerCallBack() {
            @Override
            public void onPlaySuccess() {
                Log.e("yingshiyun", "onPlaySuccess");
            }

            @Override
            public void onVideoSizeChange(int i, int i1) {

            }

            @Override
            public void onPlayTime(Calendar calendar) {

            }

            @Override
            public void onPlayFail(EZUIError ezuiError) {
                Log.e("yingshiyun", "onPlayFail:" + ezuiError.getInternalErrorCode() + "  msg:" + ezuiError.getErrorString());
            }

            @Override
            public void onPrepared() {
                Log.e("yingshiyun", "onPrepared");
            }

            @Override
            public void onPlayFinish() {
                Log.e("yingshiyun", "onPlayFinish");
            }
        });
        //设置播放地址并且开始播放
        mEZUIPlayer.setUrl(myParams.getEzopen());
        // Each time the params prop is set, this repeats the whole sequence: resize the surface,
        // set up the SDK again, and start playing the given address.
        mEZUIPlayer.startPlay();
    }

    /**
     * 释放播放资源
     */
    @ReactMethod
    public void releaseVideo() {
        Log.e("videostate", "releaseVideo");
        // Stops the player only while it is playing; any other status leaves it as it is. A player
        // stopped here is what rePalyVideo later restarts.
        if (mEZUIPlayer.getStatus() == EZUIPlayer.STATUS_PLAY) {
            mEZUIPlayer.stopPlay();
        }
    }

    /**
     * 再次播放
     */
    @ReactMethod
    public void rePalyVideo() {
        Log.e("videostate", "rePalyVideo");

        // Runs 500 ms later on the view's UI thread. If the player is not stopped by then,
        // nothing is played.
        mEZUIPlayer.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Any exception from startPlay is caught here so it does not escape the posted
                // task. The player is then passed through releaseVideo, and a toast asks the user
                // to reopen playback.
                try {
                    if (mEZUIPlayer != null && mEZUIPlayer.getStatus() == EZUIPlayer.STATUS_STOP) {
                        mEZUIPlayer.startPlay();
                    }
                } catch (Exception e) {
                    Log.e("exception", "exception:" + e.getMessage());
                    releaseVideo();
                    showToast("请重新打开播放");
                }
            }
        }, 500);

    }

    /**
     * Toggles the player between its own size and the full display size. For example, the first
     * call records the current size, say 1080x600, and stretches the player surface and its
     * SurfaceView to a 1080x2340 display; the next call sets both back to 1080x600.
     */
    @ReactMethod
    public void onLayout(){
       Activity activity = reactContext.getCurrentActivity();
        SurfaceView surfaceView = getSurfaceView();

       // Restore branch. The SurfaceView is resized only if reflection found it; otherwise only
       // the player's surface size changes.
       if(isFull){//还原
           mEZUIPlayer.setSurfaceSize(mplayerWidth, mplayerHeight);
           if (surfaceView != null) {
               ViewGroup.LayoutParams layoutParams = surfaceView.getLayoutParams();
               layoutParams.width = mplayerWidth;
               layoutParams.height = mplayerHeight;
               surfaceView.setLayoutParams(layoutParams);
           }
       }else{
           // The measured size is saved before resizing, so the restore branch can return to it.
           mplayerHeight = mEZUIPlayer.getHeight();
           mplayerWidth = mEZUIPlayer.getWidth();
           WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
           Display d = wm.getDefaultDisplay();
           int width = d.getWidth();
           int height = d.getHeight();
           mEZUIPlayer.setSurfaceSize(width,height);
           if (surfaceView != null) {
               ViewGroup.LayoutParams layoutParams = surfaceView.getLayoutParams();
               layoutParams.width = width;
               layoutParams.height = height;
               surfaceView.setLayoutParams(layoutParams);
           }
       }
            // Flipped after either branch, so the two branches always alternate.
            isFull = !isFull;
    }

    /**
     * Reads the player's private mSurfaceView field by reflection. Returns null when the runtime
     * class does not declare that field, when access is refused, or when the field is unset, so
     * callers check for null.
     */
    private SurfaceView getSurfaceView( ) {
        SurfaceView surfaceView = null;
        try {
            Field mSurfaceView = mEZUIPlayer.getClass().getDeclaredField("mSurfaceView");
            mSurfaceView.setAccessible(true);
            surfaceView = (SurfaceView) mSurfaceView.get(mEZUIPlayer);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return surfaceView;
    }

    private void fullScreen( boolean enable) {
        Activity activity = reactContext.getCurrentActivity();

        if (enable) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            WindowManager.LayoutParams attr = activity.getWindow().getAttributes();
            activity.getWindow().setAttributes(attr);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }


    /**
     * @param position (上：6,下：7，左：8，右：9，停止右转：14)
     */
    @ReactMethod
    public void operation(int position) {
        // Each case sends one controlPTZ call for the device from the last params, at speed 2.
        // Codes 6 to 9 send a START action, and only 14 sends STOP.
        EZOpenSDK ezOpenSDK = EZOpenSDK.getInstance();
        try {
            // Any code other than 6, 7, 8, 9 or 14 matches no case and sends nothing.
            switch (position) {

                case 6:
                    ezOpenSDK.controlPTZ(deviceSerial, cameraNo, EZConstants.EZPTZCommand.EZPTZCommandUp, EZConstants.EZPTZAction.EZPTZActionSTART, 2);
                    break;
                case 7:
                    ezOpenSDK.controlPTZ(deviceSerial, cameraNo, EZConstants.EZPTZCommand.EZPTZCommandDown, EZConstants.EZPTZAction.EZPTZActionSTART, 2);
                    break;
                case 8:
                    ezOpenSDK.controlPTZ(deviceSerial, cameraNo, EZConstants.EZPTZCommand.EZPTZCommandLeft, EZConstants.EZPTZAction.EZPTZActionSTART, 2);

                    break;
                case 9:
                    ezOpenSDK.controlPTZ(deviceSerial, cameraNo, EZConstants.EZPTZCommand.EZPTZCommandRight, EZConstants.EZPTZAction.EZPTZActionSTART, 2);
                    break;
                case 14:
                    ezOpenSDK.controlPTZ(deviceSerial, cameraNo, EZConstants.EZPTZCommand.EZPTZCommandRight, EZConstants.EZPTZAction.EZPTZActionSTOP, 2);
                    break;
            }
        } catch (BaseException e) {
            // An SDK failure is printed and swallowed, so the caller gets no result either way.
            e.printStackTrace();
        }

    }

    /**
     * 云台截图反射
     */
    @ReactMethod
    public void captureImage() {
        // The inner EZPlayer is read from the private mEZPlayer field by reflection, and
        // capturePicture on it returns the captured Bitmap.
        try {
            Field mEZPlayer = mEZUIPlayer.getClass().getDeclaredField("mEZPlayer");
            mEZPlayer.setAccessible(true);
            EZPlayer camera = (EZPlayer) mEZPlayer.get(mEZUIPlayer);
            Bitmap bitmap = camera.capturePicture();
            // Success needs both a bitmap and a saved file path. A missing field or refused access
            // is printed and shows no toast at all.
            if (bitmap != null && saveImage(bitmap) != null) {
                showToast("截图成功");
            } else {
                showToast("截图失败");
            }

        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

    }

    /**
     * 云台截图反射
     */
    @ReactMethod
    public void captureImageV2(Callback callback) {
        try {
            // Follows the same capture path as captureImage, but also hands the saved file back to
            // JS through the callback.
            Field mEZPlayer = mEZUIPlayer.getClass().getDeclaredField("mEZPlayer");
            mEZPlayer.setAccessible(true);
            EZPlayer camera = (EZPlayer) mEZPlayer.get(mEZUIPlayer);
            Bitmap bitmap = camera.capturePicture();
            // The callback fires only after a successful save. A null bitmap or a failed write
            // shows the failure toast without invoking it.
            if (bitmap != null) {
                String localFile = saveImage(bitmap);
                if(!TextUtils.isEmpty(localFile)){
                    if(callback!=null){
                        File file = new File(localFile);
                        Uri uri = Uri.fromFile(file);
                        ImgPickerForRNManager.ImgInfo bean = new ImgPickerForRNManager.ImgInfo(uri.toString(), file.getPath());
                        String json = new Gson().toJson(bean);
                        callback.invoke(json);
                    }
                }

                if(!TextUtils.isEmpty(localFile)){
                    showToast("截图成功");
                }else{
                    showToast("截图失败");
                }
            } else {
                showToast("截图失败");
            }

        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

    }

    /**
     * 反射获取 EZPlayer
     */
    public void playback() {
        try {
            Field mEZPlayer = mEZUIPlayer.getClass().getDeclaredField("mEZPlayer");
            mEZPlayer.setAccessible(true);
            EZPlayer camera = (EZPlayer) mEZPlayer.get(mEZUIPlayer);

        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

    }

    /**
     * 画质调整
     *
     * @param type
     */
    @ReactMethod
    public void setQuality(int type) {
        // Maps type 1 to 4 onto the SDK's BALANCED, FLUNET, HD and SUPERCLEAR levels for the
        // device from the last params. Other values change nothing, and SDK errors are printed and
        // dropped.
        EZOpenSDK ezOpenSDK = EZOpenSDK.getInstance();
        try {
            switch (type) {
                case 1:
                    ezOpenSDK.setVideoLevel(deviceSerial, cameraNo, EZConstants.EZVideoLevel.VIDEO_LEVEL_BALANCED.getVideoLevel());
                    break;
                case 2:
                    ezOpenSDK.setVideoLevel(deviceSerial, cameraNo, EZConstants.EZVideoLevel.VIDEO_LEVEL_FLUNET.getVideoLevel());
                    break;
                case 3:
                    ezOpenSDK.setVideoLevel(deviceSerial, cameraNo, EZConstants.EZVideoLevel.VIDEO_LEVEL_HD.getVideoLevel());
                    break;
                case 4:
                    ezOpenSDK.setVideoLevel(deviceSerial, cameraNo, EZConstants.EZVideoLevel.VIDEO_LEVEL_SUPERCLEAR.getVideoLevel());
                    break;
            }
        } catch (BaseException e) {
            e.printStackTrace();
        }
    }

    @ReactProp(name = "channelId")
    public void switchChannelPlay(final EZUIPlayer playerView, String channelId) {

    }

    @ReactMethod
    public void changeChannelId(String channelId) {
    }

    /**
     * Shows a short toast centred on screen, built on the stored React context.
     */
    public void showToast(String content){
        Toast toast = Toast.makeText(reactContext, content, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Saves under "Mrd" in external storage as a full-quality JPEG named by the current millis.
     * Two captures in the same millisecond share a name, and the second overwrites the first. A
     * failed write gives null.
     */
    public String saveImage(Bitmap bmp) {
        // If creating the directory fails, opening the stream below throws FileNotFoundException.
        File appDir = new File(Environment.getExternalStorageDirectory(), File.separator + "Mrd");
        if (!appDir.exists()) {
            appDir.mkdirs();
        }
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(appDir, fileName);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            // 100 is the top of the quality range that Bitmap.compress accepts.
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
            final Uri uri = Uri.fromFile(file);
            // The media scanner broadcast asks the system to index the new file so it appears in
            // galleries.
            reactContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        // This path is what captureImageV2 turns into its callback JSON.
        return file.getPath();
    }

    /**
     * 开启声音
     */
    @ReactMethod
    public void openSound(Callback callback) {
        Log.d(TAG, "openSound: ");
        // Reflection and openSound share one catch of Exception, so the callback gets true only
        // when both succeed and false otherwise.
        try {
            Field mEZPlayer = mEZUIPlayer.getClass().getDeclaredField("mEZPlayer");
            mEZPlayer.setAccessible(true);
            EZPlayer camera = (EZPlayer) mEZPlayer.get(mEZUIPlayer);
            camera.openSound();
            if (callback != null) {
                callback.invoke(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.invoke(false);
            }
        }
    }

    /**
     * 关闭声音
     */
    @ReactMethod
    public void closeSound(Callback callback) {
        Log.d(TAG, "closeSound: ");
        try {
            // The finally block calls back with false whether closing worked or threw, so this
            // callback carries no success signal.
            Field mEZPlayer = mEZUIPlayer.getClass().getDeclaredField("mEZPlayer");
            mEZPlayer.setAccessible(true);
            EZPlayer camera = (EZPlayer) mEZPlayer.get(mEZUIPlayer);
            camera.closeSound();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (callback != null) {
                callback.invoke(false);
            }
        }
    }

    @ReactMethod
    public void ctrlAudio(boolean isEnable) {
    }

    /**
     * Returns the name React Native uses to match this manager to its JS component.
     */
    @Override
    public String getName() {
        return REACT_CLASS;
    }
}
