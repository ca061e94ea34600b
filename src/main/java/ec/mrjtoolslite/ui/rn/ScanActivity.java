package ec.mrjtoolslite.ui.rn;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.FrameLayout;

import com.uuzuche.lib_zxing.activity.CaptureFragment;
import com.uuzuche.lib_zxing.activity.CodeUtils;

import ec.mrjtoolslite.app.ECApp;

/**
 * Scans a device's code for JS (extra customerId): the text read goes to the callback JS left in
 * ECApp.tempCallback, which is then used up.
 */
public class ScanActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(android.R.id.content + 1);
        setContentView(container);
        CaptureFragment capture = new CaptureFragment();
        capture.setAnalyzeCallback(new CodeUtils.AnalyzeCallback() {
            @Override
            public void onAnalyzeSuccess(Bitmap bitmap, String result) {
                if (ECApp.tempCallback != null) {
                    ECApp.tempCallback.invoke(result);
                    ECApp.tempCallback = null;
                }
                finish();
            }

            @Override
            public void onAnalyzeFailed() {
            }
        });
        getSupportFragmentManager().beginTransaction().replace(container.getId(), capture).commit();
    }
}
