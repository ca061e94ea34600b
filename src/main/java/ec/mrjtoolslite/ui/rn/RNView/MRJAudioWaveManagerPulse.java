/*
 * Registers the recording view "RCTMRJAudioLive" with React Native and handles its uploads.
 * JavaScript passes a "params" JSON prop with customer and account ids, which is kept in a static
 * bean. The recording view calls the static upAudio with the file and its length, and this posts
 * them as multipart. When the reply is non-empty and has data, upAudio sends "sendLiveRecord" with
 * the voice id. The audio-enable flag is stored here and handed to the current view, or to the
 * next view when it is created. The context, bean and dialog are static, so every instance shares
 * whichever values were written last.
 */
package ec.mrjtoolslite.ui.rn.RNView;

import android.app.ProgressDialog;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

import ec.mrjtoolslite.bean.AudioLiveQsp;
import ec.mrjtoolslite.bean.UpAudioLiveBean;
import ec.mrjtoolslite.conf.ECURL;
import ec.mrjtoolslite.utils.StringUtils;

import java.io.File;

import okhttp3.Call;
import okhttp3.Response;

public class MRJAudioWaveManagerPulse extends SimpleViewManager<MRJAudioWavePulse> {
    /**
     * Static so that MRJAudioWavePulse can call upAudio and sendEvent2RN without holding a
     * manager.
     */
    private static ThemedReactContext themedReactContext;

    private MRJAudioWavePulse audioView;
    /**
     * Stored so that a flag set before any view exists is still applied when the view is created.
     */
    private boolean mAudioEnable;
    /**
     * Filled by the "params" prop and read by upAudio; it stays null until the prop arrives.
     */
    private static UpAudioLiveBean upAudioLiveBean;
    public static final String REACT_CLASS = "RCTMRJAudioLive";

    private static ProgressDialog progressDialog;

    @Override
    protected MRJAudioWavePulse createViewInstance(ThemedReactContext reactContext) {
        themedReactContext = reactContext;
        audioView = new MRJAudioWavePulse(reactContext);
        // Only true is forwarded, because the view starts out disabled anyway.
        if (mAudioEnable)
            audioView.setAudioEnable(mAudioEnable);

        return audioView;
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @ReactProp(name = "params")
    public void setonInit(MRJAudioWavePulse view, final String params) {
        Gson gson = new Gson();
        upAudioLiveBean = gson.fromJson(params, UpAudioLiveBean.class);

    }

    @ReactMethod
    public void setAudioEnable(boolean audioEnable) {
        // Stores the flag first, then applies it if a view already exists.
        mAudioEnable = audioEnable;
        if (audioView != null)
            audioView.setAudioEnable(mAudioEnable);
    }


    /**
     * When MRJAudioWavePulse calls this, length is the recording time in milliseconds.
     */
    public static void upAudio(String filePath, int length) {
        progressDialog = new ProgressDialog(themedReactContext);
        progressDialog.setTitle("上传中");
        progressDialog.setMessage("Loading");
        progressDialog.setCancelable(true);
        progressDialog.show();
        // No request is sent until the "params" prop has been set at least once; until then the
        // dialog is closed again.
        if (upAudioLiveBean != null)
            OkGo.<String>post(ECURL.getHOST() + "/app/media/manager/upload/voice")
                    .tag(filePath)
                    .isMultipart(true)
                    .params("file", new File(filePath))
                    .params("length", length)
                    .params("customerId", upAudioLiveBean.getCustomerId())
                    .params("accountId", upAudioLiveBean.getAccountId())
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(String s, Call call, Response response) {
                            progressDialog.dismiss();
                            // An empty reply produces no event.
                            if (!StringUtils.isEmpty(s)) {
                                Gson gson = new Gson();
                                AudioLiveQsp live = gson.fromJson(s, AudioLiveQsp.class);
                                // The voice id is sent only when the parsed reply has a data
                                // object.
                                if (live.getData() != null)
                                    sendEvent2RN("sendLiveRecord", live.getData().getVoiceId());
                            }
                        }

                        @Override
                        public void onError(Call call, Response response, Exception e) {
                            super.onError(call, response, e);
                            // On error the dialog is closed and JavaScript gets no event.
                            progressDialog.dismiss();
                        }
                    });
        else progressDialog.dismiss();
    }

    /**
     * Sends {value: params} as a string under eventName.
     */
    public static void sendEvent2RN(String eventName, String params) {
        WritableMap event = Arguments.createMap();
        event.putString("value", params);
        themedReactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName, event);
    }

    /**
     * Boolean form, which the recording view uses for "isCanCancelMask".
     */
    public static void sendEvent2RN(String eventName, boolean params) {
        WritableMap event = Arguments.createMap();
        event.putBoolean("value", params);
        themedReactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName, event);
    }

}
