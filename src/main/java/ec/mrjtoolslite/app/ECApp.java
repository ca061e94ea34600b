/*
 * Application subclass that sets up process-wide state and hands it out through static and
 * instance accessors. onCreate stores the singleton, the application context and the main thread
 * id and handler, installs a Cockroach handler that logs exceptions on the main looper, then
 * registers push and configures analytics. onCreate does not run init, flushResource or
 * checkAndReport, so other code has to call them. flushResource applies the saved language to
 * resources, and init copies locale, device, network and screen values into Common, which BaseReq
 * reads when each request is built. The class also hosts the React Native host and root view, and
 * holds callbacks, an image URL list and an upload manager shared between screens.
 */
package ec.mrjtoolslite.app;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.multidex.MultiDex;
import android.util.DisplayMetrics;
import android.util.Log;

import com.android.volley.Request;
import com.baidu.location.BDLocation;
import com.mibetor.noC.Cockroach;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.shell.MainReactPackage;
import com.horcrux.svg.SvgPackage;
import com.qiniu.android.storage.UploadManager;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import ec.mrjtoolslite.BuildConfig;
import ec.mrjtoolslite.CrashHandler;
import ec.mrjtoolslite.R;
import ec.mrjtoolslite.bean.BaseRsp;
import ec.mrjtoolslite.bean.device.ReportConfigLogReq;
import ec.mrjtoolslite.conf.Common;
import ec.mrjtoolslite.conf.ECURL;
import ec.mrjtoolslite.net.ECVolley;
import ec.mrjtoolslite.net.IRequestListener;
import ec.mrjtoolslite.ui.rn.RNJavaReactPackage;
import ec.mrjtoolslite.ui.rn.ReactNativeActivity;
import ec.mrjtoolslite.utils.AppUtils;
import ec.mrjtoolslite.utils.FileUtils;
import ec.mrjtoolslite.utils.LogUtils;
import ec.mrjtoolslite.utils.NetUtil;
import ec.mrjtoolslite.utils.SPUtils;
import ec.mrjtoolslite.utils.StringUtils;
import ec.mrjtoolslite.utils.UIUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class ECApp extends Application implements ReactApplication {
    /**
     * Set in onCreate, so getInstance returns null if it is called before the framework has
     * created the application.
     */
    private static ECApp INSTANCE;
    /**
     * Last location handed in through setmBDLocation; it stays null until a caller sets it.
     */
    BDLocation mBDLocation;

    public BDLocation getmBDLocation() {
        return mBDLocation;
    }

    public void setmBDLocation(BDLocation mBDLocation) {
        this.mBDLocation = mBDLocation;
    }

    /**
     * Starts empty; setProtocolMap replaces the whole map reference instead of merging entries
     * into it.
     */
    private Map<String,String> mProtocolMap=new HashMap<>();
    private static Context mContext;
    private static String host;
    public static boolean isLogin;

    /**
     * Reads the host from ECURL on every call; the static host field is only filled once, in
     * onCreate.
     */
    public static String getHost() {
        return ECURL.getHOST();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // attachBaseContext runs before onCreate, so installing MultiDex here makes classes in
        // secondary dex files loadable before any initialisation code uses them.
        MultiDex.install(this);
    }

    public static ECApp getInstance() {
        return INSTANCE;
    }

    /**
     * Applies the saved language preference to the app resources. A missing value, or one the
     * switch does not list, falls back to Simplified Chinese and rewrites the preference to zh_CN,
     * so later calls take the zh_CN branch. Both en_US and en map to Locale.ENGLISH, which has no
     * country part. The method depends on the static context, so it only works after onCreate has
     * set mContext.
     */
    public static void flushResource() {

        Resources resources = UIUtils.getResources();
        Configuration configuration = resources.getConfiguration();
        String languageStr = SPUtils.getString(getContext(), "language");
        if (languageStr == null) {
            configuration.locale = Locale.SIMPLIFIED_CHINESE;
            SPUtils.putString(getContext(), "language", "zh_CN");
        } else {
            switch (languageStr) {
                case "zh_CN":
                    configuration.locale = Locale.SIMPLIFIED_CHINESE;
                    break;
                case "zh_TW":
                    configuration.locale = Locale.TRADITIONAL_CHINESE;
                    break;
                case "en_US":
                    //美式英语
                    configuration.locale = Locale.ENGLISH;
                    break;
                case "en":
                    configuration.locale = Locale.ENGLISH;
                    break;
                default:
                    configuration.locale = Locale.SIMPLIFIED_CHINESE;
                    SPUtils.putString(getContext(), "language", "zh_CN");
                    break;
            }
        }
        // updateConfiguration makes the resources pick up the changed locale together with the
        // current display metrics.
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    public void setProtocolMap(Map<String,String> map){
        mProtocolMap=map;
    }

    public Map<String,String> getProtocolMap(){
        return mProtocolMap;
    }

    /**
     * The field is static even though instance methods set and read it, so the last
     * ReactNativeActivity passed in is held for the whole process until it is replaced.
     */
    private static ReactNativeActivity mActivity;

    public void setRNActivity(ReactNativeActivity activity){
        mActivity=activity;
    }
    public ReactNativeActivity getRNActivity(){
        return mActivity;
    }

    public static Context getContext() {
        return mContext;
    }

    // 获得主线程id
    private static int mMainThreadId;

    public static int getMainThreadId() {
        return mMainThreadId;
    }

    private static Handler mMainThreadHandler;
    /**
     * Static list shared by every caller of getEditImgUrl; it starts empty rather than null.
     */
    private static List<String> editImgUrl = new ArrayList<>();

    public static Handler getAppMainThreadHandler() {
        return mMainThreadHandler;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        INSTANCE = this;
        mContext = getApplicationContext();
        // onCreate runs on the main thread, so myTid here is the main thread's id and the
        // no-argument Handler binds to the main looper.
        mMainThreadId = android.os.Process.myTid();
        mMainThreadHandler = new Handler();
        // Each exception reported to this handler is logged from a Runnable posted to the main
        // looper, and any Throwable raised while logging is swallowed so the handler cannot throw.
        Cockroach.install(new Cockroach.ExceptionHandler() {

            @Override
            public void handlerException(final Thread thread, final Throwable throwable) {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        //这里是工作在UI线程的。可以根据这个异常让这个工具开发者做一些弹框出来，告诉开发者这个异常产生的原因
                        try {
                            /**
                             * 异常被捕获 你可以在这里将异常数据提交服务器，这样你就可以对这个异常进行监听
                             */
                            Log.e("Cockroach,崩溃级别警告", thread + "\n" + throwable.toString());
                            throwable.printStackTrace();
                        } catch (Throwable e) {
                        }
                    }
                });

            }

        });

        // The host read from ECURL is written back only when it is non-empty, so an empty host
        // leaves ECURL unchanged.
        host = getHost();
        if (!StringUtils.isEmpty(host)) {
            ECURL.setHost(host);
        }
        // LogUtils follows Common.isOpenLog, and CrashHandler is initialised only when that flag
        // is on.
        LogUtils.isDebug = Common.isOpenLog;
        if (LogUtils.isDebug) {

            CrashHandler.getInstance().init(this);
        }

        //信鸽推送
        // 开启logcat输出，方便debug，发布时请关闭
        Log.d("TPush", "AccessID"+XGPushConfig.getAccessId(this));
        Log.d("TPush", "getAccessKey"+XGPushConfig.getAccessKey(this));
        XGPushConfig.enableDebug(this, true);
        // Registration runs asynchronously; both outcomes are only logged, and nothing retries
        // after a failure.
        XGPushManager.registerPush(this, new XGIOperateCallback() {
            @Override
            public void onSuccess(Object data, int flag) {
                Log.d("TPush", "注册成功，设备token为：" + data);
            }
            @Override
            public void onFail(Object data, int errCode, String msg) {
                Log.d("TPush", "注册失败，错误码：" + errCode + ",错误信息：" + msg);
            }
        });

        /*
         * 设置使用普通场景类型。
         */

        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);

        /*
         * 第一个参数：上下文context
         * 第二个参数：在友盟申请的Appkey
         * 第三个参数：渠道名称
         * 第四个参数：设备类型
         * 第五个参数：推送相关的信息
         * */
        UMConfigure.init(this,"YOUR_UMENG_APP_KEY","mrd",
                UMConfigure.DEVICE_TYPE_PHONE
                ,"");

        MobclickAgent.setScenarioType(mContext, MobclickAgent.EScenarioType.E_UM_NORMAL);

        //开启日志并设置日志加密
        UMConfigure.setLogEnabled(true);
        UMConfigure.setEncryptEnabled(true);

    }

    /**
     * Fills the common request parameters in Common. BaseReq copies these values into its fields
     * when each request object is constructed, so init has to run before the first request is
     * built. The values are read once and never refreshed: for example, a device that later leaves
     * Wi-Fi still reports wifi.
     */
    public void init() {
        ECVolley.init(this);
        //以下公共请求参数在网络请求中使用,调用接口后自动封装到公共请求参数中
        Locale locale = this.getResources().getConfiguration().locale;
        TimeZone tz = TimeZone.getDefault();
        // Joins language and country with an underscore, so Simplified Chinese gives zh_CN, while
        // Locale.ENGLISH set by flushResource has an empty country and gives en_. If flushResource
        // runs before init, this value reflects the saved preference.
        Common.LANGUAGE = locale.getLanguage() + "_" + locale.getCountry();
        Common.TIMEZONE = tz.getID();
        Common.OS = Build.VERSION.RELEASE;
        Common.MODELS = Build.MODEL;
        // Only Wi-Fi is reported as "wifi". Every other result, including no connection, is sent
        // as "mobile".
        if (NetUtil.getNetworkType(this) == ConnectivityManager.TYPE_WIFI) {
            Common.NETWORK = "wifi";
        } else {
            Common.NETWORK = "mobile";
        }

        Common.VERSION = AppUtils.getAppVersion(this);

        Common.BASE_COLOR = getResources().getColor(R.color.base_color);
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // Pixel size and density are captured once here and are not updated on rotation or any
        // other configuration change.
        Common.SCREEN_WIDTH = displayMetrics.widthPixels;
        Common.SCREEN_HEIGHT = displayMetrics.heightPixels;
        Common.SCREEN_DENSITY = displayMetrics.density;
    }


    /**
     * Does nothing when there is no network connection; otherwise it tries to upload a stored log
     * report.
     */
    public void checkAndReport() {
        if (NetUtil.isNetworkConnected(getApplicationContext())) {
            checkLogFileAndReport();
        }
    }

    /**
     * Reads the object serialized in bond.log and, only when it is a ReportConfigLogReq, posts it
     * to /app/device/log. The file is deleted only on a successful response, so a failed or
     * rejected upload leaves it in place for the next checkAndReport call. Request errors are
     * ignored.
     */
    private void checkLogFileAndReport() {
        boolean isLogFileExist = FileUtils.isLogFileExist(getApplicationContext());
        if (isLogFileExist) {
            Object object = FileUtils.getObjectFromFile(getApplicationContext(), "bond.log");

            if (object != null && object instanceof ReportConfigLogReq) {
                {

                    ReportConfigLogReq req = (ReportConfigLogReq) object;
                    ECVolley.request(Request.Method.POST, "/app/device/log",
                            req, BaseRsp.class, new IRequestListener<BaseRsp>() {
                                @Override
                                public void response(BaseRsp result) {
                                    if (result.isSuccess()) {
                                        FileUtils.deletFile(getApplicationContext(), "bond.log");
                                    }
                                }

                                @Override
                                public void error(String msg) {

                                }
                            }, this, null);

                }
            }
        }
    }

    ReactRootView mReactRootView;
    private ReactContext mReactContext;

    @Override
    public ReactNativeHost getReactNativeHost() {
        return mReactNativeHost;
    }

    /**
     * Created when the application object is constructed, so getReactNativeHost works at any time
     * after that; the host builds its React instance manager when getReactInstanceManager is first
     * called.
     */
    private final ReactNativeHost mReactNativeHost =
            new ReactNativeHost(this) {
                @Override
                public boolean getUseDeveloperSupport() {
                    // Developer support only in debug builds.
                    return BuildConfig.DEBUG;
                }

                @Override
                protected List<ReactPackage> getPackages() {
                    // Native packages exposed to JavaScript: SVG support, the core React Native
                    // modules and the app's own package. A module that is not listed here is
                    // unavailable to the bundle.
                    return Arrays.<ReactPackage>asList(
                            new SvgPackage(),
                            new MainReactPackage(),
                        new  RNJavaReactPackage()
                    );
                }

            };

    /**
     * Each call builds a new root view on the given context, replacing any earlier one, and starts
     * the JavaScript component registered as reactDemo with no initial props. getReactRootView
     * returns null before the first call.
     */
    public void setReactRootView(Context context) {
        mReactRootView = new ReactRootView(context);
        mReactRootView.startReactApplication(
                getReactNativeHost().getReactInstanceManager(),
                "reactDemo", null
        );
    }

    public ReactRootView getReactRootView() {
        return mReactRootView;
    }

    public ReactContext getmReactContext() {
        return mReactContext;
    }

    /**
     * Nothing in this class sets the context on its own, so getmReactContext returns null until a
     * caller passes one in.
     */
    public void setmReactContext(ReactContext mReactContext) {
        this.mReactContext = mReactContext;
    }

    public static List<String> getEditImgUrl() {
        return editImgUrl;
    }

    /**
     * Replaces the shared list reference; callers that still hold the old list from getEditImgUrl
     * keep working on that old list.
     */
    public static void setEditImgUrl(List<String> editImgUrl) {
        ECApp.editImgUrl = editImgUrl;
    }


    /**
     * Static React Native callbacks kept between calls; a bridge Callback may be invoked only
     * once.
     */
    public static Callback tempCallback;

    public static boolean isPush = false;
    /**
     * Created when the class loads and shared by every caller of getUploadManager.
     */
    private static UploadManager uploadManager = new UploadManager();

    public static UploadManager getUploadManager() {
        return uploadManager;
    }

    public static Callback imgUploadOk;

}
