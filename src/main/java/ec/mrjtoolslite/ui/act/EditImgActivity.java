/*
 * Shows the picture whose path comes in the "img" extra. The user can draw on it with a DrawBitmap
 * overlay sized to the picture as displayed, and the result is saved as a JPEG. The edit_model
 * click measures the shown size, adds the overlay and swaps the title bar for the tool bar. Save
 * merges the strokes into a downsampled decode of the file through doodleSave and writes it with
 * saveImage; cancel and back remove the overlay. editmodel decides which of these clicks act.
 * Delete returns a flag to the caller.
 */
package ec.mrjtoolslite.ui.act;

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
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;

import ec.mrjtoolslite.R;
import ec.mrjtoolslite.app.ECApp;
import ec.mrjtoolslite.ui.base.BaseActivity;
import ec.mrjtoolslite.view.DrawBitmap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class EditImgActivity extends BaseActivity {
    /**
     * True while the overlay is attached; undo, cancel and save only act while it is set.
     */
    boolean editmodel = false;
    @BindView(R.id.ll_parent) FrameLayout llParent;
    @BindView(R.id.myimg) ImageView myimg;
    @BindView(R.id.rg_color) RadioGroup rgColor;
    @BindView(R.id.edit_model) ImageView edit_model;
    @BindView(R.id.back_draw) ImageView backDraw;
    @BindView(R.id.title_layout) RelativeLayout titleLayout;
    @BindView(R.id.ll_tools) LinearLayout llTools;
    @BindView(R.id.text_title) TextView textTitle;
    @BindView(R.id.iv_delete_img) ImageView ivDeleteImg;
    @BindView(R.id.tv_cancel_img) TextView tvCancelImg;
    @BindView(R.id.tv_save_img) TextView tvSaveImg;
    @BindView(R.id.image_back) ImageView imageBack;

    @BindView(R.id.rb_black) RadioButton rbBlack;
    @BindView(R.id.rb_red) RadioButton rbRed;
    @BindView(R.id.rb_white) RadioButton rbWhite;
    /**
     * On-screen size of the picture set by getImgDisplaySize. It sizes both the overlay and the
     * bitmap the strokes are rendered into.
     */
    private int realImgShowWidth;
    private int realImgShowHeight;
    private DrawBitmap drawBitmap;
    private String img;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_edit_img);
        ButterKnife.bind(this);
        initData();
        initEvent();
    }

    private void initData() {
        img = getIntent().getStringExtra("img");
        // Glide loads asynchronously, so the ImageView may still have no drawable when editing is
        // requested.
        if (img != null) Glide.with(this).load(img).into(myimg);
        llTools.setVisibility(View.GONE);
    }

    private void initEvent() {
        rgColor.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Colour choices made before the first edit are ignored, because the overlay is
                // only created then.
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

    public String saveImage(Bitmap bmp) {
        // Writes to "Mrd" under external storage, named by the current millisecond time with
        // ".jpg". A failed write gives null.
        File appDir = new File(Environment.getExternalStorageDirectory(), File.separator + "Mrd"); if (!appDir.exists()) appDir.mkdir();
        String fileName = System.currentTimeMillis() + ".jpg"; File file = new File(appDir, fileName);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
            Uri uri = Uri.fromFile(file);
            // Tells the media scanner about the new file so that it gets indexed.
            sendBroadcast(new Intent( Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return file.getPath();
    }
    public String doodleSave() {
        // The strokes are rendered at on-screen size. ARGB_4444 keeps the undrawn areas
        // transparent so the photo shows through.
        Bitmap bitmap = Bitmap.createBitmap(realImgShowWidth, realImgShowHeight, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bitmap);
        drawBitmap.draw(canvas);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // This first decode reads only the dimensions into options.
        BitmapFactory.decodeFile(img, options);
        options.inSampleSize = calculateInSampleSize(options, realImgShowWidth, realImgShowHeight); options.inJustDecodeBounds = false;
        Bitmap bmpRaw = BitmapFactory.decodeFile(img, options);
        // The strokes are stretched to the decoded photo size. scaleBitmap recycles bitmap, so it
        // must not be used after this call.
        Bitmap bitmapNew = scaleBitmap(bitmap, bmpRaw.getWidth(), bmpRaw.getHeight());
        Bitmap result = Bitmap.createBitmap(bmpRaw.getWidth(), bmpRaw.getHeight(), Bitmap.Config.RGB_565);
        Canvas cv = new Canvas(result);
        cv.drawBitmap(bmpRaw, 0, 0, null);
        // The layer is centred; after the stretch both sizes match, so the offsets are near 0.
        cv.drawBitmap(bitmapNew, (bmpRaw.getWidth()-bitmapNew.getWidth())/2, (bmpRaw.getHeight()-bitmapNew.getHeight())/2, null);
        cv.save(Canvas.ALL_SAVE_FLAG); cv.restore(); bitmapNew.recycle();
        return saveImage(result);
    }

    /**
     * Returns the smaller of the two rounded ratios, or 1 when the image already fits. For
     * example, a 3000x1000 image for a 1000x500 request gives ratios 3 and 2, so 2 is used,
     * decoding about 1500x500.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1; if (height > reqHeight || width > reqWidth) {
            final int heightRatio = Math.round((float) height/ (float) reqHeight); final int widthRatio = Math.round((float) width / (float) reqWidth);
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        return inSampleSize;
    }
    /**
     * Scales each axis independently to the exact target size and recycles origin. Null input
     * gives null.
     */
    private Bitmap scaleBitmap(Bitmap origin, int newWidth, int newHeight) {
        if (origin == null) {
            return null;
        }
        int height = origin.getHeight();
        int width = origin.getWidth();
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap newBM = Bitmap.createBitmap(origin, 0, 0, width, height, matrix, false);
        if (!origin.isRecycled()) {
            origin.recycle();
        }
        return newBM;
    }


    /**
     * Multiplies the drawable bounds by the ImageView matrix scale; for example, 1080x1440 at
     * scale 0.5 gives 540x720. Without a drawable the fields keep their previous values.
     */
    private void getImgDisplaySize(ImageView img) {
        Drawable drawable = img.getDrawable();
        if (drawable != null) { // 获取到imageview控件里显示图片的实际宽高
            int bitmapWidth =  drawable.getBounds().width();
            int bitmapHeight =  drawable.getBounds().height();
            // 获得Imageview中Matrix数据
            Matrix m = img.getImageMatrix();
            float[] values = new float[10]; m.getValues(values); // 获取到宽高的缩放比例倍数.
            float scaleWidth = values[Matrix.MSCALE_X];
            float scaleHeight = values[Matrix.MSCALE_Y];

            realImgShowWidth = (int) (bitmapWidth * scaleWidth);
            realImgShowHeight = (int) (bitmapHeight * scaleHeight);

        }
    }

    @OnClick({ R.id.back_draw, R.id.edit_model, R.id.tv_cancel_img, R.id.tv_save_img, R.id.iv_delete_img,R.id.image_back })
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.image_back:
                back();
                break;
            case R.id.back_draw:
                // Undo only works in edit mode.
                if (drawBitmap != null && editmodel) drawBitmap.back();
                break;
            case R.id.edit_model:
                if (!editmodel) {
                    // The overlay is created once and reused across edits; clearDraw empties it
                    // between edits.
                    if (drawBitmap == null) drawBitmap = new DrawBitmap(EditImgActivity.this);
                    getImgDisplaySize(myimg);
                    // Editing starts once the picture shows, so the overlay has a size.
                    if (realImgShowWidth == 0 || realImgShowHeight == 0) break;
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(realImgShowWidth, realImgShowHeight);
                    layoutParams.gravity = Gravity.CENTER;
                    drawBitmap.setTag("drawBitmap");
                    drawBitmap.setLayoutParams(layoutParams);
                    llParent.addView(drawBitmap);
                    editmodel = true;
                    llTools.setVisibility(View.VISIBLE);
                    titleLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.iv_delete_img:
                // Returns RESULT_OK with "delete" set to true to the caller.
                Intent intent = getIntent(); intent.putExtra("delete", true);
                setResult(RESULT_OK, intent);
                back();
                break;
            case R.id.tv_cancel_img:
                if (editmodel) {
                    // Cancel discards the strokes and leaves the picture unchanged.
                    clearDraw();
                    editmodel = false;
                }
                break;
            case R.id.tv_save_img:
                if (editmodel) {
                    // Merges and writes the file; it returns null if writing fails.
                    String s = doodleSave();
                    // After saving, the view shows the merged file and its path is appended to the
                    // list from ECApp.getEditImgUrl(). A failed save adds nothing.
                    if (s != null) {
                        Glide.with(this).load(s).into(myimg);
                        ECApp.getEditImgUrl().add(s);
                    }
                    clearDraw();
                    editmodel = false;
                }
                break;
            default:
                break;
        }
    }


    /**
     * Removes the overlay found by its tag and clears its strokes when both exist. The bars are
     * reset in any case, so this can be called outside edit mode.
     */
    public void clearDraw() {
        View view = llParent.findViewWithTag("drawBitmap");
        if (view != null && drawBitmap != null) {
            llParent.removeView(view);
            drawBitmap.clear(); }
        llTools.setVisibility(View.GONE); titleLayout.setVisibility(View.VISIBLE);
    }

    private void back() {
        clearDraw();
        finish();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Every back key press clears any overlay and closes the screen.
            back(); return false;
        }
        return super.onKeyDown(keyCode, event);
    }


}
