/*
 * Hosts a ZXing CaptureFragment in a container made in code. A successful decode calls onScanned
 * and then closes the screen. By default onScanned sets the result that a caller started for a
 * result reads; subclasses replace it to hand the text on another way.
 */
package ec.mrjtoolslite.ui.rn;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.FrameLayout;

import com.uuzuche.lib_zxing.activity.CaptureFragment;
import com.uuzuche.lib_zxing.activity.CodeUtils;
import com.uuzuche.lib_zxing.activity.ZXingLibrary;

/**
 * Scans a code and returns its text: result code RESULT_CODE with the extra "codeRsult".
 */
public class ScanCommActivity extends FragmentActivity {
    public static final int RESULT_CODE = 66;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets up the library's display values before the capture fragment is created.
        ZXingLibrary.initDisplayOpinion(this);
        FrameLayout container = new FrameLayout(this);
        // The fragment transaction needs a view id for its container; this one is set so it
        // differs from android.R.id.content.
        container.setId(android.R.id.content + 1);
        setContentView(container);
        CaptureFragment capture = new CaptureFragment();
        capture.setAnalyzeCallback(new CodeUtils.AnalyzeCallback() {
            @Override
            public void onAnalyzeSuccess(Bitmap bitmap, String result) {
                // Called before finish() so that a result set here is delivered when the screen
                // closes.
                onScanned(result);
                finish();
            }

            @Override
            public void onAnalyzeFailed() {
            }
        });
        getSupportFragmentManager().beginTransaction().replace(container.getId(), capture).commit();
    }

    /** Hands on the text read, before the screen closes. */
    protected void onScanned(String result) {
        // Subclasses that override onScanned without calling super set no result.
        setResult(RESULT_CODE, new Intent().putExtra("codeRsult", result));
    }
}
