/*
 * Uploads one local image for React Native: it compresses the file with Luban into external
 * storage, posts it with OkGo as a multipart part named file to the host's /uploadFile endpoint,
 * and answers JS with the returned viewPath or an empty string. uploadPics stores the callback in
 * CallbackCache and starts a background thread for the work. Every outcome reads the callback back
 * from the cache, not from the argument. An activity registered through setActivity is finished
 * when the upload succeeds or fails, and also when compression throws.
 */
package ec.mrjtoolslite.ui.rn.ImgPickerForRN;

import android.app.Activity;
import android.os.Environment;
import android.util.Log;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.PostRequest;

import ec.mrjtoolslite.conf.ECURL;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;

import okhttp3.Call;
import okhttp3.Response;

import top.zibin.luban.Luban;

public class ImgUploadForRnManager extends ReactContextBaseJavaModule {
    private static final String TAG = ImgUploadForRnManager.class.getSimpleName();

    // 上传完成后需要关闭的页面
    private Activity activity;
    // The cache holds the callback weakly; this keeps it alive until the upload answers.
    private Callback pendingCallback;

    /**
     * The page is only closed if it is set before the upload ends; with none set, nothing is
     * finished.
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }

    //在js端调用这个类时使用的名字
    @Override
    public String getName() {
        return "ImgUploadForRnManager";
    }


    public ImgUploadForRnManager(ReactApplicationContext reactContext) {
        super(reactContext);

    }

    /**
     * Returns at once, and the answer comes later from the upload's result handling. A second call
     * before the first ends replaces the cached callback, so the first result is delivered to the
     * second caller.
     */
    @ReactMethod
    public void uploadPics(final String localPath, final Callback callback) {
        Log.d(TAG, "uploadPics: path = " + localPath);
        CallbackCache callbackCache = CallbackCache.getInstance();
        callbackCache.wrCallBack = new WeakReference<>(callback); // 保存callback成为弱引用
        pendingCallback = callback;
        upload(localPath);
    }

    private void upload(final String localPath) {
        // Luban's get compresses synchronously and may throw IOException, so the work runs on a
        // plain thread instead of the JS thread.
        new Thread() {
            @Override
            public void run() {
                String urlStr = ECURL.getHOST();
                urlStr += "/uploadFile";
                Log.d(TAG, "run: urlStr =  " + urlStr);// 上传地址
                // 获取到压缩文件
                Log.d(TAG, "run: localPath = " + localPath);
                try {
                    // ignoreBy(200) leaves files of 200 KB or less uncompressed; larger ones are
                    // written into the directory from getPath().
                    File compressFile = Luban.with(getCurrentActivity())
                            .setTargetDir(getPath()) // 这是压缩之后的图片存储地址
                            .ignoreBy(200)
                            .get(localPath);
                    // The existence check only logs, and the upload proceeds either way.
                    if (compressFile.exists()) {
                        Log.e("Luban", "图片存在");
                    } else {
                        Log.e("Luban", "图片不不不不不存在");
                    }
                    // 进行okgo上传
                    PostRequest stringPostRequest = (PostRequest) OkGo.post(urlStr)
                            .isMultipart(true)
                            .params("file", compressFile);
                    // execute with a callback is asynchronous: the handlers below run when the
                    // server answers, possibly after this thread has ended.
                    stringPostRequest.execute(new StringCallback() {
                        @Override
                        public void onSuccess(String s, Call call, Response response) {
                            Log.d(TAG, "onSuccess: " + s);
                            // 上传成功,关闭页面并回调图片地址
                            if (getActivity() != null) {
                                // The page is closed before JS is answered, so it closes even if
                                // parsing the reply fails.
                                getActivity().finish();
                            }
                            try {
                                Gson gson = new Gson();
                                // Only viewPath is sent back; for example, a reply of
                                // {"code":0,"msg":"ok","viewPath":"/img/a.jpg"} answers
                                // "/img/a.jpg".
                                UploadImgResult uploadImgResult = gson.fromJson(s, UploadImgResult.class);
                                CallbackCache callbackCache = CallbackCache.getInstance();
                                // If the reply parses to null, the exception is printed and JS
                                // gets no answer.
                                callbackCache.wrCallBack.get().invoke(uploadImgResult.getViewPath());
                                // Clearing the reference stops a second answer: a later get()
                                // returns null, and the invoke throws into the catch.
                                callbackCache.wrCallBack.clear();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(Call call, Response response, Exception e) {
                            // After the base handler runs, this mirrors the success path but
                            // answers with an empty string, which JS can treat as failure.
                            super.onError(call, response, e);
                            Log.d(TAG, "onError: ");
                            // 上传失败,关闭页面并回调空字符串
                            if (getActivity() != null) {
                                getActivity().finish();
                            }
                            try {
                                CallbackCache callbackCache = CallbackCache.getInstance();
                                callbackCache.wrCallBack.get().invoke("");
                                callbackCache.wrCallBack.clear();
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        }
                    });
                } catch (IOException e) {
                    // If compression throws, nothing is uploaded: as on a failed upload, the page
                    // is closed and JS gets an empty string.
                    e.printStackTrace();
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                    try {
                        CallbackCache.getInstance().wrCallBack.get().invoke("");
                        CallbackCache.getInstance().wrCallBack.clear();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            }
        }.start();
    }

    private String getPath() {
        // The directory is the external storage root followed by /Luban/image/.
        String Environment_path = Environment.getExternalStorageDirectory() + "/Luban/image/";
        File file = new File(Environment_path);
        // A false result from mkdirs, for example when the directory already exists, is ignored,
        // and the path is returned either way.
        if (file.mkdirs()) {
        }
        return Environment_path;
    }


    /**
     * Gson fills these fields by name from the server reply; a field absent from the JSON stays 0
     * or null.
     */
    private static class UploadImgResult {
        private int code;
        private String msg;
        private String viewPath;

        public String getViewPath() {
            return viewPath;
        }

        public void setViewPath(String viewPath) {
            this.viewPath = viewPath;
        }

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }
    }
}
