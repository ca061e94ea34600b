/*
 * Lets the user draw on a picture and hand the result back to the React Native side. The path from
 * the "img" extra is compressed first. Only the compressed copy's success callback decodes it into
 * myimg and hooks up the color choice. Edit mode lays a DrawBitmap over the shown picture at its
 * on-screen size. Saving merges that layer onto a downsampled decode of img, writes a JPEG and
 * makes it the new img and path. The upload button sends path through the callback held in
 * CallbackCache, either directly as JSON or via ImgUploadForRnManager.
 */
package ec.mrjtoolslite.ui.act.EditImg;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.google.gson.Gson;
import com.orhanobut.logger.Logger;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import ec.mrjtoolslite.R;
import ec.mrjtoolslite.app.ECApp;
import ec.mrjtoolslite.ui.base.BaseActivity;
import ec.mrjtoolslite.ui.rn.ImgPickerForRN.CallbackCache;
import ec.mrjtoolslite.ui.rn.ImgPickerForRN.ImgPickerForRNManager;
import ec.mrjtoolslite.ui.rn.ImgPickerForRN.ImgUploadForRnManager;
import ec.mrjtoolslite.utils.qiniu.GetToken;
import ec.mrjtoolslite.view.DrawBitmap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class EditImgAndSaveActivity extends BaseActivity {
    @BindView(R.id.back_draw) ImageView backDraw;
    @BindView(R.id.myimg) ImageView myimg;
    @BindView(R.id.rb_white) RadioButton rbWhite;
    @BindView(R.id.rb_red) RadioButton rbRed;
    @BindView(R.id.rb_black) RadioButton rbBlack;
    @BindView(R.id.rg_color) RadioGroup rgColor;
    @BindView(R.id.ll_tools) LinearLayout llTools;
    @BindView(R.id.text_upload) TextView textUpload;
    @BindView(R.id.tv_cancel_img) TextView tvCancelImg;
    @BindView(R.id.tv_save_img) TextView tvSaveImg;
    @BindView(R.id.image_back) ImageView imageBack;
    @BindView(R.id.ll_parent) FrameLayout llParent;
    @BindView(R.id.edit_model) ImageView edit_model;
    @BindView(R.id.text_title) TextView textTitle;
    @BindView(R.id.title_layout) RelativeLayout titleLayout;
    /**
     * Picture decoded for display and used as the base of each merged save. It becomes the
     * compressed copy after Luban succeeds, and the saved JPEG after each successful save.
     */
    private String img;
    private static final String TAG = "EditImgAndSaveActivity";
    /**
     * Created on the first entry into edit mode and reused after that, so its strokes are only
     * emptied by clearDraw.
     */
    private DrawBitmap drawBitmap;
    /**
     * Read from the intent in onCreate. True makes the upload button answer the cached callback
     * directly and finish; false sends the file through ImgUploadForRnManager.
     */
    private boolean isSingleEdit;

    /**
     * Frees the decoded picture's pixel memory as the activity goes away; nulling the field keeps
     * a second pass from recycling it twice.
     */
    @Override protected void onDestroy() {
        super.onDestroy();
        if (rawBitmap != null) {
            rawBitmap.recycle();
            rawBitmap = null;
        }
    }

    /**
     * True while the drawing layer is attached to llParent. It guards against adding the layer
     * twice and gates undo, cancel and save.
     */
    boolean editmodel = false;
    /**
     * Full-size decode of the compressed picture shown in myimg; recycled in onDestroy.
     */
    private Bitmap rawBitmap;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_edit_img_upload);
        ButterKnife.bind(this);
        img = getIntent().getStringExtra("img");
        // path starts as the picture passed in, not the compressed copy, and changes only when a
        // doodle save succeeds. An upload without edits therefore sends the file named in the
        // intent.
        path = img;
        isSingleEdit = getIntent().getBooleanExtra("isSingleEdit", false);
        Log.i(TAG, "isSingleEdit=:" + isSingleEdit);
        // Compression runs before anything is shown. initData and initEvent are called only from
        // onSuccess, so if compression fails, myimg never gets the picture and the color group
        // gets no listener.
        Luban.with(this)
            .load(img)                                   //传人要压缩的图片
            .ignoreBy(100)                                  //忽略不压缩图片的大小
            .setTargetDir(getPath())                        //设置压缩后文件存储位置
            .filter(new CompressionPredicate() {
                @Override public boolean apply(String path) {
                    // Empty paths and GIF files are excluded from compression.
                    return !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"));
                }
            })                                           //设置压缩规则
            .setCompressListener(new OnCompressListener() { //设置回调
                @Override public void onStart() {
                    Log.e("iamge", "压缩开始前调用，可以在方法内启动");
                }

                @Override public void onSuccess(File file) {
                    Log.e("iamge", "压缩成功后调、用，返回压缩后的图片文件");
                    Log.e("iamge", file.getAbsolutePath());
                    img = file.getAbsolutePath();
                    initData();
                    initEvent();
                }

                @Override public void onError(Throwable e) {
                    Log.e("iamge", "当压缩过程出、现问题时调用");
                }
            }).launch();    //启动压缩
    }

    private String getPath() {
        String path = Environment.getExternalStorageDirectory() + "/Luban/image/";
        File file = new File(path);
        // mkdirs returns false when the folder already exists, so both outcomes hand back the same
        // folder path.
        if (file.mkdirs()) {

            return path;
        }
        return path;
    }

    /**
     * 初始化数据
     */
    private void initData() {
        Log.e("image", img);
        if (img != null) {

            // Posting waits until myimg has been laid out, so its parent FrameLayout has a real
            // width to size against.
            myimg.post(new Runnable() {
                @Override public void run() {
                    rawBitmap = BitmapFactory.decodeFile(img);
                    int w = rawBitmap.getWidth();
                    int h = rawBitmap.getHeight();
                    int maxw = ((FrameLayout) myimg.getParent()).getWidth();
                    // The height keeps the bitmap's aspect ratio at the parent's width, and
                    // multiplying before dividing keeps integer precision. For example, a 1000x750
                    // bitmap in a 1080-wide parent gets 1080*750/1000 = 810.
                    int maxh = maxw * h / w;
                    FrameLayout.LayoutParams parems1 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    parems1.gravity = Gravity.CENTER;
                    parems1.width = maxw;
                    parems1.height = maxh;
                    myimg.setLayoutParams(parems1);
                    myimg.requestLayout();
                    myimg.setImageBitmap(rawBitmap);
                }
            });
        }
        // Drawing tools stay hidden until edit mode is entered.
        llTools.setVisibility(View.GONE);
    }

    /**
     * 初始化事件
     */
    private void initEvent() {
        rgColor.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Colors picked before the first entry into edit mode are not applied, since
                // drawBitmap does not exist yet.
                if (drawBitmap == null) return;
                switch (checkedId) {
                    case R.id.rb_black:
                        drawBitmap.setPaintColoer(Color.BLACK);
                        break;

                    case R.id.rb_red:
                        drawBitmap.setPaintColoer(Color.RED);
                        break;

                    case R.id.rb_white:
                        drawBitmap.setPaintColoer(Color.WHITE);
                        break;
                }
            }
        });
    }

    /**
     * On-screen size of the picture inside myimg, filled by getImgDisplaySize each time edit mode
     * starts. These values size both the drawing layer and the bitmap it is rendered into when
     * saving.
     */
    private int realImgShowWidth;
    private int realImgShowHeight;
    private String path;

    /**
     * Writes a JPEG named by the current millisecond into the Mrd folder. The scanner broadcast
     * makes it visible to gallery apps. A failed write gives null.
     */
    public String saveImage(Bitmap bm) {
        // mkdir creates only this one folder level under external storage.
        File tmpDir = new File(Environment.getExternalStorageDirectory(), File.separator + "Mrd");
        if (!tmpDir.exists()) {
            tmpDir.mkdir();
        }
        String imgName = System.currentTimeMillis() + ".jpg";
        File img = new File(tmpDir, imgName);
        try {
            FileOutputStream fos = new FileOutputStream(img);
            bm.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            // The stream is flushed and closed before the scan broadcast, so the scanner reads a
            // complete file.
            fos.flush();
            fos.close();
            Uri uri = Uri.fromFile(img);
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return img.getPath();
    }

    /**
     * Merges the drawing layer onto a reduced-resolution decode of img and saves the result,
     * returning its path or null. The layer is rendered at its on-screen size, the picture is
     * decoded with a sample size chosen against that size, and the layer is stretched to the
     * decoded size. For example, a layer shown at 1080x810 over a 4000x3000 file gives sample size
     * 4, a 1000x750 decode, and the layer scaled from 1080x810 to 1000x750. Any exception, such as
     * a zero display size, gives null.
     */
    public String doodleSave() {
        try {
            // ARGB_4444 keeps an alpha channel, so untouched parts of the layer stay transparent
            // when it is laid over the picture.
            Bitmap bitmap = Bitmap.createBitmap(realImgShowWidth, realImgShowHeight, Bitmap.Config.ARGB_4444);
            Canvas canvas = new Canvas(bitmap);
            drawBitmap.draw(canvas);

            //根据宽高计算imgSize
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // This first decode only fills outWidth and outHeight, without allocating pixels.
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(img, opts);
            int imgSize = calculateInSampleSize(opts, realImgShowWidth, realImgShowHeight);

            //缩放图片
            opts.inSampleSize = imgSize;
            opts.inJustDecodeBounds = false;
            Bitmap src = BitmapFactory.decodeFile(img, opts);
            Log.d(TAG, "img:" + img);

            Log.d(TAG, "doodleSave: src == null ? " + (src == null));

            // 对缩放的bitmap进行再缩放（与手写涂鸦图片保持相同宽高）
            Bitmap btSrc = scaleBitmap(bitmap, src.getWidth(), src.getHeight());

            // The final bitmap matches the decoded picture's size. RGB_565 has no alpha channel,
            // which a JPEG would not keep anyway.
            Bitmap btFinal = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.RGB_565);
            Canvas canvasFinal = new Canvas(btFinal);
            canvasFinal.drawBitmap(src, 0, 0, null); // draw src first
            // btSrc already has src's size, so both offsets come out as 0 and the layer covers the
            // picture exactly.
            canvasFinal.drawBitmap(btSrc, (src.getWidth() - btSrc.getWidth()) / 2,
                    (src.getHeight() - btSrc.getHeight()) / 2, null);
            canvasFinal.save(Canvas.ALL_SAVE_FLAG);
            canvasFinal.restore();
            btSrc.recycle();
            return saveImage(btFinal);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Picks the inSampleSize. width holds outHeight and height holds outWidth, so outHeight is
     * compared with maxHeight and outWidth with maxWidth. When either exceeds its limit, each
     * ratio is rounded and the smaller one wins. For example, a 2000x3000 file against 1000x1000
     * gives round(3000/1000)=3 and round(2000/1000)=2, so the result is 2. A ratio that rounds to
     * 0 is returned as 0, which BitmapFactory treats like 1.
     */
    public static int calculateInSampleSize(BitmapFactory.Options opts, int maxWidth, int maxHeight) {
        int width = opts.outHeight;
        int height = opts.outWidth;
        int inSampleSize = 1;
        if (width > maxHeight || height > maxWidth) {
            int widthRadio = Math.round(width * 1.0f / maxHeight);
            int heightRadio = Math.round(height * 1.0f / maxWidth);
            // 取两个比例中较小的一个
            inSampleSize = widthRadio < heightRadio ? widthRadio : heightRadio;
        }
        return inSampleSize;
    }

    // 缩放bitmap
    private Bitmap scaleBitmap(Bitmap src, int newWidth, int newHeight) {
        if (null == src) {
            return null;
        }

        int width = src.getWidth();
        int height = src.getHeight();
        float scaleWidth = 1.0f;
        float scaleHeight = 1.0f;
        scaleWidth = (float) newWidth / width;
        scaleHeight = (float) newHeight / height;

        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);

        Bitmap dstbmp = Bitmap.createBitmap(src, 0, 0, width, height, matrix, false);
        if (!src.isRecycled()) {
            src.recycle();
        }
        return dstbmp;
    }

    private void getImgDisplaySize(ImageView imageview) {
        Drawable drawable = imageview.getDrawable();
        if (null != drawable) {
            int widthDrawable = drawable.getBounds().width();
            int heightDrawable = drawable.getBounds().height();
            Matrix matrix = imageview.getImageMatrix();
            // getValues fills the first nine entries, which is all this array needs to hold.
            float[] values = new float[10];
            matrix.getValues(values);
            // 图片实际显示宽高
            float scaleX = values[Matrix.MSCALE_X];
            float scaleY = values[Matrix.MSCALE_Y];
            // Drawable bounds times the matrix scale give the shown size; for example, 1000x750
            // bounds at scale 1.08 give 1080x810. Without a drawable, both fields keep their
            // previous values, which start at 0.
            realImgShowWidth = (int) (widthDrawable * scaleX);
            realImgShowHeight = (int) (heightDrawable * scaleY);
        }
    }

    @OnClick({
        R.id.edit_model, R.id.back_draw, R.id.tv_cancel_img, R.id.tv_save_img, R.id.image_back, R.id.text_upload,
    }) public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.edit_model:
                if (!editmodel) {
                    if (drawBitmap == null) {
                        drawBitmap = new DrawBitmap(EditImgAndSaveActivity.this);
                    }
                    // The size is measured fresh on each entry, so the layer matches the picture
                    // as currently shown, including after a save has reloaded it.
                    getImgDisplaySize(myimg);
                    FrameLayout.LayoutParams parems = new FrameLayout.LayoutParams(realImgShowWidth, realImgShowHeight);
                    // The layer is centered like myimg, so it lies exactly over the picture.
                    parems.gravity = Gravity.CENTER;
                    // The tag lets clearDraw find this view and remove it.
                    drawBitmap.setTag("drawBitmap");
                    drawBitmap.setLayoutParams(parems);
                    llParent.addView(drawBitmap);
                    editmodel = true;
                    llTools.setVisibility(View.VISIBLE);
                    titleLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.back_draw:
                if (drawBitmap != null && editmodel) {
                    drawBitmap.back();
                }
                break;
            case R.id.image_back:
                back();
                break;
            case R.id.text_upload:
                Log.i(TAG, "点击完成,path=" + path);
                // path, not img, is what leaves this screen.
                Uri uri = Uri.fromFile(new File(path));
                if (isSingleEdit) {
                    Log.i(TAG, "isSingleEdit=" + isSingleEdit);
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("path", path);
                        jsonObject.put("uri", uri);
                        // The cached callback receives a JSON string holding path and uri. The
                        // finally block clears the cache and finishes the activity even if
                        // building the JSON throws.
                        CallbackCache.getInstance().wrCallBack.get().invoke(jsonObject.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } finally {
                        CallbackCache.getInstance().wrCallBack.clear();
                        finish();
                    }
                } else {
                    ImgPickerForRNManager.ImgInfo imgInfo = new ImgPickerForRNManager.ImgInfo(uri.toString(), path);
                    Gson gson = new Gson();
                    String imgInfoStr = gson.toJson(imgInfo);
                    // The manager is built on the app's React context and given this activity,
                    // then path and the cached callback are handed to it. The activity stays open
                    // in this branch.
                    ImgUploadForRnManager manager = new ImgUploadForRnManager((ReactApplicationContext) ECApp.getInstance().getmReactContext());
                    manager.setActivity(this);
                    Callback cb = CallbackCache.getInstance().wrCallBack.get();
                    manager.uploadPics( path,cb);

                }
                break;
            case R.id.tv_cancel_img:
                // Cancel drops the strokes and leaves path and img unchanged.
                if (editmodel) {
                    clearDraw();
                    editmodel = false;
                }
                break;
            case R.id.tv_save_img:
                if (editmodel) {
                    // The saved file becomes the path sent by the upload button and the picture
                    // the next doodle is merged onto. A failed save keeps both as they were.
                    String saved = doodleSave();
                    if (saved != null) path = img = saved;
                    Log.i(TAG, "编辑完成,path=" + path);
                    // Glide replaces the displayed picture with whatever path now names.
                    Glide.with(this).load(path).into(myimg);
                    clearDraw();
                    editmodel = false;
                }
                break;
        }
    }

    public void clearDraw() {
        // The tag lookup finds the layer only while it is attached; the tools and title are reset
        // either way.
        View view = llParent.findViewWithTag("drawBitmap");
        if (view != null && drawBitmap != null) {
            llParent.removeView(view);
            drawBitmap.clear();
        }
        llTools.setVisibility(View.GONE);
        titleLayout.setVisibility(View.VISIBLE);
    }

    private void back() {
        clearDraw();
        finish();
    }

    /**
     * Carrier for the event payload; Gson turns it into an object with a single value field.
     */
    public class ImagRnBack {
        public String value;
    }

    /**
     * The back key leaves through back(), so the drawing layer is removed before the activity
     * finishes.
     */
    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                back();
                return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Uploads localFile under keyFile to Qiniu on a worker thread while a progress dialog is
     * shown. The address built from the returned key is reported either as a React Native event or
     * through ECApp.imgUploadOk.
     */
    private void upload(final String localFile, final String keyFile) {
        final ProgressDialog dialogSwich = ProgressDialog.show(EditImgAndSaveActivity.this, "上传中...", "请 稍 后 ...");
        new Thread() {
            @Override public void run() {
                super.run();
                UploadManager uploadManager = ECApp.getUploadManager();
                // Falls back to a new UploadManager when the app has none.
                uploadManager = uploadManager == null ? new UploadManager() : uploadManager;
                // Progress is only logged; the other options are left empty.
                UploadOptions uploadOptions = new UploadOptions(null, null, false, new UpProgressHandler() {
                    @Override public void progress(String key, double percent) {
                        Logger.d("七牛上传progress:" + percent + "\n" + key);
                    }
                }, null);

                uploadManager.put(localFile, keyFile, GetToken.getToken(), new UpCompletionHandler() {
                    @Override public void complete(final String key, final ResponseInfo info, final JSONObject response) {
                        Logger.d("a 七牛上传complete:" + key + ",\r\n " + info + ",\r\n " + response);
                        // Handling the outcome touches a dialog, a toast and finish, so it runs on
                        // the UI thread.
                        runOnUiThread(new Runnable() {
                            @Override public void run() {
                                // With no imgUploadOk callback pending, a successful upload is
                                // sent to JavaScript as an event carrying a Gson-serialized
                                // ImagRnBack whose value is the address.
                                if (null == ECApp.imgUploadOk && info.isOK()) {

                                    ECApp.getInstance().getRNActivity().getReactNativeHost();
                                    ReactContext rctobk = ECApp.getInstance().getmReactContext();
                                    if (rctobk != null) {
                                        DeviceEventManagerModule.RCTDeviceEventEmitter jsModule = rctobk.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class);
                                        if (jsModule != null) {
                                            ImagRnBack back = new ImagRnBack();
                                            back.value = "http://cdn.example/" + key;
                                            String value = new Gson().toJson(back);
                                            jsModule.emit("mrj_image_edit_callback__event", value);
                                        }
                                    }

                                    back();
                                } else if (null != ECApp.imgUploadOk && info.isOK()) {
                                    ECApp.imgUploadOk.invoke("http://cdn.example/" + key);
                                    // Cleared after one use, so a later upload cannot invoke it
                                    // again.
                                    ECApp.imgUploadOk = null;
                                    back();
                                } else {
                                    Toast.makeText(EditImgAndSaveActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
                                }

                                // The dialog closes on success and failure alike.
                                dialogSwich.cancel();
                            }
                        });
                    }
                }, uploadOptions);
            }
        }.start();
    }
}
