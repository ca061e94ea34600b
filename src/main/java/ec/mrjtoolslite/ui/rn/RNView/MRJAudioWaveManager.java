/*
 * Registers a React Native view named "RCTMRJAudioWave" and adds two calls to it. playAudio
 * streams an MP3 from a URL or a local path through one shared player. upAudio reads a JSON
 * description of a recording and posts it as a multipart upload. It then sends the server's raw
 * reply to JavaScript as an "upAudio" event. The React context from the latest createViewInstance
 * is kept in a static field, and the dialog and the event emitter both use it, so a view must be
 * created before either is used.
 */
package ec.mrjtoolslite.ui.rn.RNView;

import android.app.ProgressDialog;
import android.content.Context;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.piterwilson.audio.MP3RadioStreamPlayer;

import ec.mrjtoolslite.bean.UpAudioBean;
import ec.mrjtoolslite.conf.ECURL;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

public class MRJAudioWaveManager extends SimpleViewManager<MRJAudioWave> {

    /**
     * JavaScript refers to this native view by this name.
     */
    public static final String REACT_CLASS = "RCTMRJAudioWave";
    /**
     * Static so that the static sendEvent2RN can reach it; each new view replaces it with its own
     * context.
     */
    private static ThemedReactContext themedReactContext;
    private MRJAudioWave audioWave;
    /**
     * Holds at most one player, because play() stops and releases the previous one before it
     * creates the next.
     */
    MP3RadioStreamPlayer player;

    /**
     * Created anew by each upAudio call and closed by that request's callbacks.
     */
    private ProgressDialog progressDialog;

    @Override
    public String getName() {
        return REACT_CLASS;
    }


    @Override
    protected MRJAudioWave createViewInstance(ThemedReactContext reactContext) {
        // Kept for the upload dialog and for sending events.
        themedReactContext = reactContext;
        audioWave = new MRJAudioWave(reactContext);
        return audioWave;
    }


    @ReactMethod
    public void playAudio(String url) {
        if (url == null)
            return;

        // Any URL containing "http" counts as remote and is passed along with the context;
        // anything else, such as "/sdcard/MRD/a.mp3", is opened as a plain path.
        if (url.contains("http")) {
            play(url, themedReactContext);
        } else {
            play(url, null);
        }

    }

    private void play(String url, final Context context) {
        // Tearing down the old player first keeps two streams from playing at once.
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }

        player = new MP3RadioStreamPlayer();

        // With a context, the player gets the context, the flag true and the URL; without one, it
        // gets only the URL.
        if (context != null) {
            player.setUrlString(context, true, url);
        } else {
            player.setUrlString(url);
        }

        try {
            // A failure to start is only logged, and JavaScript gets no event.
            player.play();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    @ReactMethod
    public void upAudio(String json) {
        progressDialog = new ProgressDialog(themedReactContext);
        progressDialog.setTitle("上传中");
        progressDialog.setMessage("Loading");
        progressDialog.setCancelable(true);
        progressDialog.show();
        Gson gson = new Gson();
        // The JSON must supply the file path, taskId, length, customerId and accountId that the
        // getters below read.
        UpAudioBean upAudioBean = gson.fromJson(json, UpAudioBean.class);
        OkGo.<String>post(ECURL.getHOST() + "/app/media/manager/upload/voice")
                .tag(this)
                .isMultipart(true)
                .params("file", new File(upAudioBean.getFile()))
                .params("taskId", upAudioBean.getTaskId())
                .params("length", upAudioBean.getLength())
                .params("customerId", upAudioBean.getCustomerId())
                .params("accountId", upAudioBean.getAccountId())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // The reply string goes to JavaScript unparsed, under the key "value".
                        progressDialog.dismiss();
                        sendEvent2RN("upAudio", s);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // On error the dialog is closed and no event is sent.
                        progressDialog.dismiss();
                    }
                });

    }


    /**
     * JavaScript receives an object of the form {value: params} on the device event emitter under
     * eventName.
     */
    public static void sendEvent2RN(String eventName, String params) {
        WritableMap event = Arguments.createMap();
        event.putString("value", params);
        themedReactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName, event);
    }


}
