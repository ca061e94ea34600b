/*
 * Runs the welcome screen at start-up. If a login is already held it closes at once; otherwise it
 * sets up app services, unpacks the native bundle on an AsyncTask and asks the server whether a
 * newer APK exists. response() drives a chain: update check, then an optional download-URL
 * request, then a DownloadManager download whose hash is checked before the installer opens. Any
 * other outcome goes to useApp, whose auto-login waits until the bundle flag turns 0, then opens
 * ReactNativeActivity on success or LoginActivity otherwise.
 */
package ec.mrjtoolslite.ui.act;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.widget.Toast;

import com.android.volley.Request;
import com.orhanobut.logger.Logger;
import com.qiniu.android.utils.Etag;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;

import ec.mrjtoolslite.R;
import ec.mrjtoolslite.app.ECApp;
import ec.mrjtoolslite.bean.BaseRsp;
import ec.mrjtoolslite.bean.ResultStatus;
import ec.mrjtoolslite.bean.login.CheckUpdateReq;
import ec.mrjtoolslite.bean.login.CheckUpdateRsp;
import ec.mrjtoolslite.bean.login.LoginReq;
import ec.mrjtoolslite.bean.login.LoginRsp;
import ec.mrjtoolslite.bean.login.SaveXGTokenReq;
import ec.mrjtoolslite.bean.login.UpdateGetUrlReq;
import ec.mrjtoolslite.bean.login.UpdateGetUrlRsp;
import ec.mrjtoolslite.business.sound.AcousticProcessorManager;
import ec.mrjtoolslite.conf.Common;
import ec.mrjtoolslite.conf.ECURL;
import ec.mrjtoolslite.net.ECVolley;
import ec.mrjtoolslite.net.IRequestListener;
import ec.mrjtoolslite.ui.base.BaseActivity;
import ec.mrjtoolslite.ui.rn.RNBundleManager;
import ec.mrjtoolslite.ui.rn.ReactNativeActivity;
import ec.mrjtoolslite.utils.AppUtils;
import ec.mrjtoolslite.utils.LogUtils;
import ec.mrjtoolslite.utils.SPUtils;
import ec.mrjtoolslite.utils.StringUtils;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 欢迎页面
 */
public class WelcomeActivity extends BaseActivity implements IRequestListener<BaseRsp> {
    /**
     * Completion receiver, created only when downloadAPK enqueues a download, so it stays null
     * when no update was fetched.
     */
    private BroadcastReceiver mBroadcastReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        // An existing login skips the whole welcome flow: no init, update check, bundle unpacking
        // or receiver registration takes place.
        if (ECApp.isLogin) {
            WelcomeActivity.this.finish();
            return;
        }

        ECApp.getInstance().init();
        //初始化Log
        LogUtils.init(getApplicationContext());
        //刷新资源
        ECApp.flushResource();
        //初始化bundle
        rnBundleManager = new RNBundleManager();

        // Unpacking starts before the update check, so auto-login, which is reached only after the
        // update answers, usually finds the flag already set.
        initBundle();

        checkUpdate();

        // The auth domain is resolved on a separate thread so the lookup stays off the UI thread,
        // and the result goes into the shared static ECURL.DEAFULT_AUTH_SERVER_IP.
        new Thread(new Runnable() {
            @Override
            public void run() {
                ECURL.DEAFULT_AUTH_SERVER_IP = AcousticProcessorManager.GetInetAddress(ECURL.MRJ_AUTH_DOMAIN);
            }
        }).start();
    }


    /**
     * The reply comes back to response() as a CheckUpdateRsp, where null data means no update and
     * non-null data is the version used to ask for the download URL.
     */
    private void checkUpdate() {
        CheckUpdateReq checkUpdateReq = new CheckUpdateReq();
        checkUpdateReq.appVersion = Common.VERSION;
        ECVolley.request(Request.Method.POST, ECApp.getHost(), ECURL.CHECK_APK_IS_NEWST, checkUpdateReq, CheckUpdateRsp.class, this, this, null);
    }

    private void autoLogin(String username, String passWord) {
        // While the flag is still -1 the method reschedules itself on a new Timer after 500 ms,
        // e.g. if unpacking takes 1.2 s, the calls at 0, 0.5 and 1.0 s wait and the one at 1.5 s
        // proceeds.
        if (initBundleComplete == -1) {
            final TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    autoLogin(username, passWord);
                }
            };
            Timer timer = new Timer();
            timer.schedule(task, 500);
        } else {
            // A missing user name or password goes straight to LoginActivity without calling the
            // server.
            if (StringUtils.isEmpty(username) || StringUtils.isEmpty(passWord)) {
                toLogin();
                return;
            }
            LoginReq loginReq = new LoginReq();
            loginReq.username = username;
            loginReq.password = passWord;
            ECVolley.request(Request.Method.POST, ECApp.getHost(), "/app/login", loginReq, LoginRsp.class, this, this, null);
        }
    }

    /**
     * Shared with InitBundle: -1 until unpacking finishes, then 0; it is read from timer threads
     * by autoLogin.
     */
    private int initBundleComplete = -1;
    private RNBundleManager rnBundleManager;

    private void initBundle() {
        InitBundle initBundle = new InitBundle(this);
        initBundle.execute();
    }

    /**
     * Custom content of a clicked push notification; when non-empty, the React Native screen opens
     * in "message" mode, and it is cleared just before that launch.
     */
    private String xgPushMsg;

    //初始化native
    class InitBundle extends AsyncTask<Void, Integer, Integer> {
        private Context context;

        InitBundle(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Integer doInBackground(Void... voids) {
            RNBundleManager.unZipNativeBundle();

            // The flag is set only after unZipNativeBundle returns; the returned value is not used
            // by onPostExecute.
            initBundleComplete = 0;
            return initBundleComplete;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {

        }

        @Override
        protected void onPostExecute(Integer result) {
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only a non-null click result overwrites xgPushMsg, so an earlier captured message is
        // kept otherwise.
        XGPushClickedResult click = XGPushManager.onActivityStarted(this);
        if (click != null) {
            xgPushMsg = click.getCustomContent();
        }
    }

    private void toLogin() {
        // Missing credentials, a failed login and network errors all end here, opening
        // LoginActivity after 500 ms on the main-thread handler and closing this screen.
        ECApp.getAppMainThreadHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(WelcomeActivity.this, LoginActivity.class));
                WelcomeActivity.this.finish();
            }

        }, 500);
    }

    @Override
    public void response(BaseRsp rsp) {
        // All three request types issued with this activity as listener arrive here and are told
        // apart by runtime type; an unsuccessful or empty update answer falls back to useApp, so
        // it never blocks login.
        if (rsp instanceof CheckUpdateRsp) {
            CheckUpdateRsp checkUpdateRsp = (CheckUpdateRsp) rsp;
            if (checkUpdateRsp.isSuccess()) {
                if (checkUpdateRsp.getData() == null) {
                    useApp();
                } else {
                    UpdateGetUrlReq updateGetUrlReq = new UpdateGetUrlReq();
                    updateGetUrlReq.appVersion = checkUpdateRsp.getData();
                    ECVolley.request(Request.Method.POST, ECApp.getHost(), ECURL.UPDATE_GET_APK_URL, updateGetUrlReq, UpdateGetUrlRsp.class, this, this, null);
                }
            } else {
                useApp();
            }
        } else if (rsp instanceof LoginRsp) {
            LoginRsp loginRsp = (LoginRsp) rsp;
            if (loginRsp.isSuccess()) {
                bindXGToken(loginRsp);
                Common.ACCOUNT = loginRsp.getData();
                // The push-message check runs inside the delayed runnable, so a click captured by
                // onPause during the 800 ms wait still selects message mode.
                ECApp.getAppMainThreadHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(WelcomeActivity.this, ReactNativeActivity.class);
                        if (!StringUtils.isEmpty(xgPushMsg)) {
                            intent.putExtra("startModel", "message");
                        }
                        //清空xgPushMsg
                        xgPushMsg = null;
                        startActivity(intent);
                        WelcomeActivity.this.finish();
                    }
                }, 800);
            } else toLogin();
        } else if (rsp instanceof UpdateGetUrlRsp) {
            UpdateGetUrlRsp updateGetUrlRsp = (UpdateGetUrlRsp) rsp;
            if (updateGetUrlRsp.isSuccess()) {
                if (updateGetUrlRsp.getData() == null) {
                    useApp();
                } else {
                    // The URL and hash come from the same response; the hash is compared later
                    // with the downloaded file's etag.
                    downloadAPK(updateGetUrlRsp.getData().getUrl(), updateGetUrlRsp.getData().getHash());
                }
            } else {
                useApp();
            }
        }
    }

    /**
     * 绑定信鸽token
     */
    private void bindXGToken(LoginRsp loginRsp) {
        // Sends the push token with the account's id, name, email, mobile and app id to
        // ECURL.MP_HOST; the result is only logged, so login goes on whether binding succeeds or
        // not.
        SaveXGTokenReq xgTokenReq = new SaveXGTokenReq();
        String savedToken = XGPushConfig.getToken(this);
        xgTokenReq.setToken(savedToken);  //token
        xgTokenReq.setAccountId(loginRsp.getData().getAccountId());   //accoutId
        xgTokenReq.setAccountNickName(loginRsp.getData().getUserName());  //nickName
        xgTokenReq.setAccountEmail(loginRsp.getData().getEmail());    //email
        xgTokenReq.setAccountMobile(loginRsp.getData().getMobile());  //mobile
        xgTokenReq.setPlatformAppId(loginRsp.getData().getAppId());    //platformAppId
        xgTokenReq.setDistinction("android"); //设置类型为android
        ECVolley.request(Request.Method.POST, ECURL.MP_HOST, "/open/xg/save/xgaccounttoken", xgTokenReq, LoginRsp.class, new IRequestListener() {
            @Override
            public void response(BaseRsp rsp) {
                if (rsp.getStatus() == ResultStatus.STATUS_SUCCESS) {
                    Logger.d("绑定信鸽成功");
                } else {
                    Logger.d("绑定信鸽失败" + rsp.getStatus() + rsp.errorMsg());
                }
            }

            @Override
            public void error(String message) {
                Logger.d("绑定信鸽失败" + message);
            }
        }, this, null);

    }


    private void downloadAPK(final String url, final String hash) {
        if (url == null) {
            useApp();
            return;
        }

        // A URL that fails to parse, or cannot become a URI, leaves uri null, and the app
        // continues through useApp instead of downloading.
        URL urlObj = null;
        try {
            urlObj = new URL(url);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        URI uri = null;
        if (urlObj != null) {
            try {
                uri = urlObj.toURI();
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        }
        if (uri == null) {
            useApp();
            return;
        }

        // The file is saved as mrj.apk in the public Downloads folder, and enqueue returns the id
        // that the receiver matches.
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setTitle("更新");
        request.setDescription("更新必要的升级包,为保证软件可用,请勿终止");
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "mrj.apk");

        final DownloadManager downloadManager = (DownloadManager) ECApp.getContext().getSystemService(Context.DOWNLOAD_SERVICE);
        final long downloadRefence = downloadManager.enqueue(request);

        IntentFilter intent = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);

        Toast.makeText(getApplicationContext(), "正在下载更新....", Toast.LENGTH_LONG).show();

        mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                //检查下载的apk,并提示安装
                long reference = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                // The completion broadcast covers every download, so only the id returned by
                // enqueue is handled and any others are ignored.
                if (downloadRefence == reference) {
                    // Getting downloaded apk
                    DownloadManager.Query query = new DownloadManager.Query();
                    query.setFilterById(reference);
                    Cursor c = downloadManager.query(query);
                    // get the downloaded apks location
                    Uri uri = downloadManager.getUriForDownloadedFile(reference);
                    // A failed download leaves no file, and the app goes on as it is.
                    if (uri == null) {
                        c.close();
                        useApp();
                        return;
                    }
                    // With no row for the id, nothing is offered and only the cursor is closed.
                    if (c.moveToFirst()) {
                        String filePath = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME));

                        // Only a package with the hash the server gave (its storage etag) is offered.
                        String fileHash = null;
                        try {
                            fileHash = Etag.file(filePath);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        if (fileHash != null && fileHash.equals(hash)) {
                            promptInstall(Uri.parse("file://" + filePath));
                        } else {
                            // A file whose etag cannot be read or does not match is deleted, and
                            // the app continues as if there were no update.
                            new File(filePath).delete();
                            useApp();
                        }
                    }
                    c.close();
                }
            }
        };
        // The receiver is registered on the application context, and onDestroy unregisters it
        // through the same context.
        ECApp.getContext().registerReceiver(mBroadcastReceiver, intent);
    }


    private void promptInstall(Uri uri) {
        // The installer opens in a new task, and then this activity finishes and System.exit(0)
        // ends the process.
        Intent promptInstall = new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "application/vnd.android.package-archive");
        promptInstall.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(promptInstall);
        finish();
        System.exit(0);
    }

    private void useApp() {
        // The saved user name and password feed autoLogin, which sends empty ones to
        // LoginActivity.
        String usrName = SPUtils.getString(this, "username");
        String password = SPUtils.getPassWord();
        autoLogin(usrName, password);
    }

    @Override
    public void error(String message) {
        // A network failure of the update, URL or login request shows a connection-error toast and
        // skips auto-login.
        AppUtils.showToast(R.string.network_conerror);
        toLogin();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A null receiver means no download was started, so there is nothing to unregister.
        if (mBroadcastReceiver != null)
            ECApp.getContext().unregisterReceiver(mBroadcastReceiver);
    }
}
