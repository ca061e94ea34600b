/* Stand-in for the Ezviz camera SDK and its UI kit (the cameras and their cloud are devices and a server that cannot be had here): it answers from its own state and draws no video. */
package com.ezvizuikit.open;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.view.View;
import android.widget.RelativeLayout;

import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.EZPlayer;

import java.util.Calendar;

/**
 * The UI kit's player view for an ezopen address (ezopen://host/serial/cameraNo.live). Status: 0
 * init, 1 start, 2 stop, 3 play, 4 pause.
 */
public class EZUIPlayer extends RelativeLayout {
    public interface EZUIPlayerCallBack {
        void onPlaySuccess();

        void onPlayFail(EZUIError error);

        void onVideoSizeChange(int width, int height);

        void onPrepared();

        void onPlayTime(Calendar calendar);

        void onPlayFinish();
    }

    public static final int STATUS_INIT = 0;
    public static final int STATUS_START = 1;
    public static final int STATUS_STOP = 2;
    public static final int STATUS_PLAY = 3;
    public static final int STATUS_PAUSE = 4;

    private final Handler main = new Handler(Looper.getMainLooper());
    private SurfaceView mSurfaceView;
    private EZPlayer mEZPlayer;
    private EZUIPlayerCallBack callBack;
    private View loadingView;
    private String url;
    private int status = STATUS_INIT;

    public EZUIPlayer(Context context) {
        this(context, null);
    }

    public EZUIPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSurfaceView = new SurfaceView(context);
        addView(mSurfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setLoadingView(View view) {
        loadingView = view;
    }

    public void setSurfaceSize(int width, int height) {
        LayoutParams lp = (LayoutParams) mSurfaceView.getLayoutParams();
        lp.width = width == 0 ? LayoutParams.MATCH_PARENT : width;
        lp.height = height == 0 ? LayoutParams.MATCH_PARENT : height;
        mSurfaceView.setLayoutParams(lp);
    }

    public void setCallBack(EZUIPlayerCallBack callBack) {
        this.callBack = callBack;
    }

    public void setUrl(String url) {
        this.url = url;
        Uri u = Uri.parse(url);
        String serial = u.getPathSegments().size() > 0 ? u.getPathSegments().get(0) : null;
        int cameraNo = 1;
        if (u.getPathSegments().size() > 1) {
            try {
                cameraNo = Integer.parseInt(u.getPathSegments().get(1).replaceAll("\\..*", ""));
            } catch (NumberFormatException e) {
                cameraNo = 1;
            }
        }
        if (mEZPlayer != null) {
            mEZPlayer.release();
        }
        mEZPlayer = EZOpenSDK.getInstance().createPlayer(serial, cameraNo);
    }

    public String getUrl() {
        return url;
    }

    public void startPlay() {
        status = STATUS_START;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (status != STATUS_START || callBack == null) {
                    return;
                }
                if (url == null || !url.startsWith("ezopen://")) {
                    status = STATUS_STOP;
                    callBack.onPlayFail(new EZUIError(400, "not an ezopen address: " + url));
                    return;
                }
                callBack.onPrepared();
                status = STATUS_PLAY;
                callBack.onPlaySuccess();
            }
        });
    }

    /**
     * Only the status changes in this stub; the Ezviz UI kit also stops the running stream.
     */
    public void stopPlay() {
        status = STATUS_STOP;
    }

    public int getStatus() {
        return status;
    }

    public void releasePlayer() {
        status = STATUS_STOP;
        if (mEZPlayer != null) {
            mEZPlayer.release();
        }
    }
}
