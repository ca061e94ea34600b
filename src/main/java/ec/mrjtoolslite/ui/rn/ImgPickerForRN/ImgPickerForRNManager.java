/*
 * Exposes two React Native methods: one opens a gallery picker and answers the JS callback with a
 * JSON array of the chosen files, the other starts an edit screen for one image. The picker path
 * installs a freshly built configuration through PictureConfig.init each call, then opens the
 * picker and answers from its success listener. The edit path stores the callback weakly in
 * CallbackCache and strongly in a field before starting the activity, and never invokes it itself.
 */
package ec.mrjtoolslite.ui.rn.ImgPickerForRN;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.google.gson.Gson;
import com.luck.picture.lib.model.FunctionConfig;
import com.luck.picture.lib.model.PictureConfig;
import com.yalantis.ucrop.entity.LocalMedia;

import ec.mrjtoolslite.app.ECApp;
import ec.mrjtoolslite.ui.act.EditImg.EditImgAndSaveActivity;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;

public class ImgPickerForRNManager extends ReactContextBaseJavaModule {
    private static final String TAG = ImgPickerForRNManager.class.getSimpleName();
    // The cache holds the callback weakly; this keeps it alive while the picture is edited.
    private Callback editedCallback;

    //在js端调用这个类时使用的名字
    @Override
    public String getName() {
        return "ImgPickerForRNManager";
    }

    public ImgPickerForRNManager(ReactApplicationContext reactContext) {
        super(reactContext);

    }

    /**
     * maxSelectNum goes straight into the picker configuration. The callback is invoked at most
     * once, and only from onSelectSuccess, so JS gets no answer if no success is delivered or if
     * building the JSON throws.
     */
    @ReactMethod
    public void getPickedPicInfo(int maxSelectNum, final Callback callback) {

        Log.d(TAG, "getPickedPicInfo: ");

        // 图片选择的相关配置
        FunctionConfig config = new FunctionConfig();
        config.setType(1);
        config.setCopyMode(1);
        config.setCompress(true);  //是否压缩
        config.setMaxSelectNum(maxSelectNum);    //最大图片选择数量 int
        config.setSelectMode(1);
        config.setShowCamera(true);  //是否显示拍照按钮
        config.setEnablePreview(true); //是否打开预览选项
        config.setEnableCrop(false);  //是否打开剪切选项
        config.setPreviewVideo(false);    //是否预览视频
        config.setRecordVideoDefinition(1);   //视频录制质量
        config.setRecordVideoSecond(60);        //视频秒数录制 int
        config.setCheckNumMode(true);    //复选模式下是否显示图片序号
        config.setCompressFlag(2);  //手动自定义压缩 int 1 or 2
        config.setCompressW(720);  //压缩宽度px
        config.setCompressH(480);  //压缩高度px

        PictureConfig.init(config);
        PictureConfig.getPictureConfig().openPhoto(getCurrentActivity(), new PictureConfig.OnSelectResultCallback() {
            @Override
            public void onSelectSuccess(List<LocalMedia> resultList) {
                //结果回调
                Log.d(TAG, "onSelectSuccess: " + resultList.toString());

                try {
                    List<ImgInfo> listImgUri = new LinkedList<>();
                    for (LocalMedia lm : resultList) {
                        String path = lm.getPath();
                        File file = new File(path);
                        Uri uri = Uri.fromFile(file);
                        listImgUri.add(new ImgInfo(uri.toString(), path));
                    }
                    Gson gson = new Gson();
                    String json = gson.toJson(listImgUri);

                    callback.invoke(json); // 进行回调, js端解析json字符串即可获取对象
                } catch (Exception e) {
                    // Any failure, such as a null path making new File throw, is only printed, and
                    // the callback is never invoked.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * uriFrom is passed on unchanged as the img extra, with isSingleEdit set to true. The weak
     * copy in the shared cache is replaced by any later edit or upload request, while
     * editedCallback keeps this callback reachable until the next edit call.
     */
    @ReactMethod
    public void getEditedPicInfo(String uriFrom, final Callback callback) {

        try {
            CallbackCache callbackCache = CallbackCache.getInstance();
            callbackCache.wrCallBack = new WeakReference<>(callback); // 保存callback成为弱引用
            editedCallback = callback;
            Intent intent = new Intent(getCurrentActivity(), EditImgAndSaveActivity.class);
            intent.putExtra("img", uriFrom); // 图片路径
            intent.putExtra("isSingleEdit", true);
            // The start goes through ECApp.getInstance() rather than the current activity; Android
            // requires NEW_TASK when the starting context is not an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ECApp.getInstance().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gson serialises each instance as one element of the picker's JSON reply, so the field names
     * uri and path are the keys the JS side reads.
     */
    public static class ImgInfo {
        String uri;
        String path;

        public ImgInfo(String uri, String path) {
            this.uri = uri;
            this.path = path;
        }

        public String getUri() {
            return uri;
        }

        public void setUri(String uri) {
            this.uri = uri;
        }

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }
    }


}
