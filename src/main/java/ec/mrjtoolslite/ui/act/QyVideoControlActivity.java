/*
 * Logs a viewer into a QY server with the intent's address and auth code, then streams a numbered
 * channel onto the surface. From there the person can steer, change quality, capture stills,
 * listen, talk and switch channels. The session lasts the whole activity. Each channel gets its
 * own view, and the old view is released before the next is created. SDK callbacks report results,
 * which update the status line.
 */
package ec.mrjtoolslite.ui.act;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evmevex.audio.AudioPlay;
import com.evmevex.qysdk.QYLoginReturnInfo;
import com.evmevex.qysdk.QYSDK;
import com.evmevex.qysdk.QYSession;
import com.evmevex.qysdk.QYView;

import java.io.File;

import ec.mrjtoolslite.R;
import ec.mrjtoolslite.ui.base.BaseActivity;
import ec.mrjtoolslite.utils.AppUtils;
import ec.mrjtoolslite.utils.StringUtils;

/**
 * Live view of a QY camera channel with its controls (extras ip, port, auth, channelName,
 * channelNames, deviceSerial, instanceId, customerId): PTZ, quality, capture, sound and talk, a
 * switch among the channels, and an event for the instance. It drives the SDK as MyVideoVIew does.
 */
public class QyVideoControlActivity extends BaseActivity implements View.OnClickListener {
    /** PTZ commands of QYView.CtrlPTZ. */
    static final int PTZ_UP = 6, PTZ_DOWN = 7, PTZ_LEFT = 8, PTZ_RIGHT = 9, PTZ_STOP = 14;

    /**
     * Created in onCreate and released only in onDestroy, and every view and talk handle comes
     * from it.
     */
    private QYSession mSession;
    /**
     * The current channel's view, null until the first CreateView callback.
     */
    private QYView mWatch;
    /**
     * Non-null only while talking, and the talk button uses it as its on/off state.
     */
    private QYView mTalk;
    private SurfaceView mSurface;
    private TextView mStatus;
    /**
     * The channel shown, as decimal text that Long.valueOf parses for the SDK calls.
     */
    private String mChannel;
    /**
     * The quality level last accepted by the SDK, cycling through 0, 1 and 2.
     */
    private int mQuality;
    /**
     * Flipped before the SDK call, whatever that call does.
     */
    private boolean mSound;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_qy_video);
        mSurface = (SurfaceView) findViewById(R.id.sv_video);
        mStatus = (TextView) findViewById(R.id.tv_status);
        // All the listed controls share onClick, which dispatches on view id.
        for (int id : new int[]{R.id.image_back, R.id.tv_event, R.id.btn_up, R.id.btn_down, R.id.btn_left, R.id.btn_right,
                R.id.btn_quality, R.id.btn_capture, R.id.btn_sound, R.id.btn_talk}) {
            findViewById(id).setOnClickListener(this);
        }
        String names = getIntent().getStringExtra("channelNames");
        LinearLayout channels = (LinearLayout) findViewById(R.id.ll_channels);
        if (!StringUtils.isEmpty(names)) {
            // channelNames is comma-separated, and each trimmed name becomes a button. For
            // example, "101, 102" gives buttons 101 and 102, each calling watch.
            for (final String ch : names.split(",")) {
                Button b = new Button(this);
                b.setText(ch.trim());
                b.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        watch(ch.trim());
                    }
                });
                channels.addView(b);
            }
        }
        // The SDK is initialised before the session is created, and login needs the session, so
        // these three steps keep this order.
        QYSDK.InitSDK(0);
        mSession = QYSDK.CreateSession(getApplicationContext());
        login();
    }

    private void status(int resId) {
        mStatus.setText(resId);
    }

    private void login() {
        status(R.string.connecting);
        int port;
        // parseInt throws NumberFormatException on null or non-numeric text, so a missing or bad
        // port becomes -1 and SetServer judges it.
        try {
            port = Integer.parseInt(getIntent().getStringExtra("port"));
        } catch (NumberFormatException e) {
            port = -1;
        }
        // A negative result stops here and no login is attempted.
        if (mSession.SetServer(getIntent().getStringExtra("ip"), port) < 0) {
            status(R.string.setup_server_failed);
            return;
        }
        // On success, the channelName extra becomes the first channel shown.
        mSession.ViewerLogin("evmevex", getIntent().getStringExtra("auth"), new QYSession.OnViewerLogin() {
            @Override
            public void on(int ret, QYLoginReturnInfo info) {
                if (ret < 0) {
                    status(R.string.Login_failure);
                } else {
                    watch(getIntent().getStringExtra("channelName"));
                }
            }
        });
    }

    /** Shows channel ch, in place of the one shown before. */
    void watch(String ch) {
        // Releasing the old view first keeps one live view for the activity.
        if (mWatch != null) {
            mWatch.Relase();
        }
        mChannel = ch;
        setTitle(ch);
        ((TextView) findViewById(R.id.text_title)).setText(ch);
        // ch must be decimal text, because Long.valueOf throws NumberFormatException otherwise.
        mSession.CreateView(Long.valueOf(ch), new QYSession.OnCreateView() {
            @Override
            public void on(int ret, QYView view) {
                // The view is stored before the result check, so even a failed view is released on
                // the next switch and in onDestroy.
                mWatch = view;
                if (ret < 0) {
                    status(R.string.failed);
                    return;
                }
                // The canvas is set before StartConnect, and the talk handle follows the same
                // order.
                view.SetCanvas(mSurface.getHolder());
                view.StartConnect(new QYView.OnStartConnect() {
                    @Override
                    public void on(int ret) {
                        status(ret < 0 ? R.string.failed : R.string.playing);
                    }
                });
            }
        });
    }

    private void ptz(int cmd) {
        // With no view yet, there is nothing to steer.
        if (mWatch == null) {
            return;
        }
        // Uses channel argument 0. Once the SDK accepts the move, PTZ_STOP is sent straight away,
        // so each press is one command followed by a stop.
        mWatch.CtrlPTZ(0, cmd, new QYView.OnCtrlPTZ() {
            @Override
            public void on(int ret) {
                if (ret >= 0) {
                    mWatch.CtrlPTZ(0, PTZ_STOP, new QYView.OnCtrlPTZ() {
                        @Override
                        public void on(int ret) {
                        }
                    });
                }
            }
        });
    }

    private void talk() {
        // A second press ends talking by releasing the handle and sets the status back to playing.
        if (mTalk != null) {
            mTalk.Relase();
            mTalk = null;
            status(R.string.playing);
            return;
        }
        mSession.CreateTalkHandle(Long.valueOf(mChannel), new QYSession.OnCreateView() {
            @Override
            public void on(int ret, final QYView view) {
                if (ret < 0) {
                    status(R.string.failed);
                    return;
                }
                view.SetCanvas(mSurface.getHolder());
                view.StartConnect(new QYView.OnStartConnect() {
                    @Override
                    public void on(int ret) {
                        if (ret >= 0) {
                            // mTalk is set only after StartConnect succeeds, so a failed handle
                            // never becomes the talking state.
                            mTalk = view;
                            status(R.string.talking);
                        } else {
                            status(R.string.failed);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_back:
                finish();
                break;
            case R.id.tv_event:
                // customerId is passed on under the key "CustomerId", while instanceId keeps its
                // key.
                Intent intent = new Intent(this, AddEventActivity.class);
                intent.putExtra("CustomerId", getIntent().getStringExtra("customerId"));
                intent.putExtra("instanceId", getIntent().getStringExtra("instanceId"));
                startActivity(intent);
                break;
            case R.id.btn_up:
                ptz(PTZ_UP);
                break;
            case R.id.btn_down:
                ptz(PTZ_DOWN);
                break;
            case R.id.btn_left:
                ptz(PTZ_LEFT);
                break;
            case R.id.btn_right:
                ptz(PTZ_RIGHT);
                break;
            case R.id.btn_quality:
                // Steps to the next level with wrap-around: 0 to 1, 1 to 2, 2 to 0. mQuality
                // changes only when the SDK accepts, so a failed press tries the same level again.
                final int quality = (mQuality + 1) % 3;
                mSession.SetVideoQuality(Long.valueOf(mChannel), quality, new QYSession.OnSetVideoQuality() {
                    @Override
                    public void on(int ret) {
                        if (ret < 0) {
                            AppUtils.showToast(QyVideoControlActivity.this, "切换失败");
                        } else {
                            mQuality = quality;
                        }
                    }
                });
                break;
            case R.id.btn_capture:
                if (mWatch != null) {
                    // Stills go in the "mindeyes" folder of external storage, named channel,
                    // underscore, then current milliseconds, for example "101_" plus the time.
                    String dir = new File(Environment.getExternalStorageDirectory(), "mindeyes").getPath();
                    String path = mWatch.CaptureString(this, dir, mChannel + "_" + System.currentTimeMillis());
                    // A null path means the capture failed, and otherwise the path itself is
                    // shown.
                    AppUtils.showToast(this, path == null ? getString(R.string.failed) : path);
                }
                break;
            case R.id.btn_sound:
                if (mWatch != null) {
                    // The view's audio and the shared AudioPlay player are switched together.
                    mSound = !mSound;
                    mWatch.CtrlAudio(mSound);
                    if (mSound) AudioPlay.getInstance().start();
                    else AudioPlay.getInstance().stop();
                }
                break;
            case R.id.btn_talk:
                // Talking needs a channel, since the handle is created for mChannel.
                if (mChannel != null) {
                    talk();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Audio stops first, and both views are released before the session that created them.
        AudioPlay.getInstance().stop();
        if (mWatch != null) mWatch.Relase();
        if (mTalk != null) mTalk.Relase();
        mSession.Release();
    }
}
