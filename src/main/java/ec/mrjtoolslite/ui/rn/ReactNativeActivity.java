package ec.mrjtoolslite.ui.rn;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.facebook.react.ReactNativeHost;

import ec.mrjtoolslite.app.ECApp;

/**
 * Hosts the React Native screens: ECApp's root view, under a loading cover until JS reports that
 * it has rendered. A push click's "startModel" goes to JS as a property of the root view; back asks
 * whether to log out.
 */
public class ReactNativeActivity extends Activity {

    public interface CheckPermListener {
        void superPermission();
    }

    private View mCover;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ECApp app = ECApp.getInstance();
        // The modules read this activity when the root view builds them.
        app.setRNActivity(this);
        app.setReactRootView(this);
        String startModel = getIntent().getStringExtra("startModel");
        if (startModel != null) {
            Bundle props = new Bundle();
            props.putString("startModel", startModel);
            app.getReactRootView().setAppProperties(props);
        }
        FrameLayout content = new FrameLayout(this);
        content.addView(app.getReactRootView());
        mCover = new ProgressBar(this);
        content.addView(mCover, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER));
        setContentView(content);
    }

    public void renderComplete() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mCover.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The modules hold this activity: the next one builds its own.
        getReactNativeHost().clear();
    }

    @Override
    public void onBackPressed() {
        RNstartActivity.exitDialog(this, "");
    }

    public ReactNativeHost getReactNativeHost() {
        return ECApp.getInstance().getReactNativeHost();
    }
}
