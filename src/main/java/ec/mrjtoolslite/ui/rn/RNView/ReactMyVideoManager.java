/*
 * Bridges a MyVideoVIew to React Native as a thin delegate. The "params" prop parses a VideoVIew
 * bean and passes its auth, IP, port and app ID to the view's onInit, while the channel prop and
 * the @ReactMethod calls forward to the view. The manager keeps only the most recently created
 * view, so every method acts on that one.
 */
package ec.mrjtoolslite.ui.rn.RNView;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.google.gson.Gson;
import com.orhanobut.logger.Logger;

import ec.mrjtoolslite.bean.video.VideoVIew;
import ec.mrjtoolslite.ui.rn.ImgPickerForRN.ImgPickerForRNManager;
import ec.mrjtoolslite.view.MyVideoVIew;

import java.io.File;

public class ReactMyVideoManager extends SimpleViewManager<MyVideoVIew> {

    private static final String TAG = "ReactMyVideoManager";

    public static final String REACT_CLASS = "RCTVideoView";
    private ThemedReactContext reactContext;

    public MyVideoVIew getMyVideoVIew() {
        return myVideoVIew;
    }

    public void setMyVideoVIew(MyVideoVIew myVideoVIew) {
        this.myVideoVIew = myVideoVIew;
    }

    private MyVideoVIew myVideoVIew;

    public ThemedReactContext getReactContext() {
        return reactContext;
    }

    public void setReactContext(ThemedReactContext reactContext) {
        this.reactContext = reactContext;
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @Override
    protected MyVideoVIew createViewInstance(ThemedReactContext reactContext) {
        this.reactContext = reactContext;
        myVideoVIew = new MyVideoVIew(reactContext);

        return myVideoVIew;
    }

    /**
     * auth 设备token
     * authIp 设备ip
     * authPort 设备端口
     * @param myVideoVIew
     * @param params
     */
    @ReactProp(name = "params")
    public void setonInit(MyVideoVIew myVideoVIew,String params) {
        Logger.d(params);
        // Returns at once when the view's ip is non-null, so params are applied only while ip is
        // still null.
        if ( myVideoVIew.ip!=null)return;
        Gson gson =new Gson();
        VideoVIew bean = gson.fromJson(params, VideoVIew.class);
        myVideoVIew.onInit(bean.getAuth(),bean.getAuthIp(),bean.getAuthPort(),bean.getAppId());
    }

    /**
     * 切换ChannelId(播放通道)
     * @param myVideoVIew
     * @param channelId
     */
    @ReactProp(name = "channelId")
    public void switchChannelPlay(final MyVideoVIew myVideoVIew, final String channelId) {
        // The switch runs 300 ms later on the view's UI thread. Here "" + channelId turns a null
        // id into the text "null".
        myVideoVIew.postDelayed(new Runnable() {
            @Override
            public void run() {
                myVideoVIew.switchChannelPlay(""+channelId);
            }
        },300);

    }

    @ReactMethod
    public void changeChannelId(final String channelId) {
        // Unlike the prop setter, this passes the id as given, null included, after the same 300
        // ms delay.
        myVideoVIew.postDelayed(new Runnable() {
            @Override
            public void run() {
                myVideoVIew.switchChannelPlay(channelId);
            }
        },300);

    }

    /**
     * 释放播放资源
     */
    @ReactMethod
    public void releaseVideo() {
        Log.e("videostate", "releaseVideo");
        myVideoVIew.releaseVideo();
    }

    /**
     * 再次播放
     */
    @ReactMethod
    public void rePalyVideo() {
        Log.e("videostate", "rePalyVideo");
       myVideoVIew.rePalyVideo();
    }

    /**
     * 云台控制方法
     */
    @ReactMethod
    public void operation(int position) {
         myVideoVIew.CtrlPTZ(position);
    }

    @ReactMethod
    public void captureImage(){
        myVideoVIew.captureImage();
    }

    @ReactMethod
    public void captureImageV2(Callback callback){
        // The view does the capture and the saving. The callback gets the same URI-and-path JSON
        // as the other manager's captureImageV2, and it is skipped when the returned path is null
        // or empty.
        String localFile = myVideoVIew.captureImageV2();
        Log.i("laomi", String.valueOf(localFile));
        if(!TextUtils.isEmpty(localFile)){
            if(callback!=null){
                File file = new File(localFile);
                Uri uri = Uri.fromFile(file);
                Log.i("laomi",uri.toString());
                ImgPickerForRNManager.ImgInfo bean = new ImgPickerForRNManager.ImgInfo(uri.toString(), file.getPath());
                String json = new Gson().toJson(bean);
                callback.invoke(json);
            }
        }
    }

    @ReactMethod
    public void setQuality(int type){
        myVideoVIew.setQuality(type);
    }

    @ReactMethod
    public void ctrlAudio(boolean isOpen) {
        myVideoVIew.ctrlAudio(isOpen);
    }

    /**
     * 开启声音
     */
    @ReactMethod
    public void openSound(Callback callback) {
        Log.d(TAG, "openSound: ");
        // The callback receives true as soon as ctrlAudio returns.
        myVideoVIew.ctrlAudio(true);
        if (callback != null) {
            callback.invoke(true);
        }
    }

    /**
     * 关闭声音
     */
    @ReactMethod
    public void closeSound(Callback callback) {
        Log.d(TAG, "closeSound: ");
        // The callback receives false as soon as ctrlAudio returns.
        myVideoVIew.ctrlAudio(false);
        if (callback != null) {
            callback.invoke(false);
        }
    }



}
