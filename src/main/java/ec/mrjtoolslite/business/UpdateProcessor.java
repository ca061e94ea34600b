/*
 * Drives a device firmware update in three stages. A background thread downloads the package, then
 * the phone joins the device's Wi-Fi, and after a TCP version query the file is sent only if the
 * device is older than the target version. Stage results arrive as MSG_ codes on mProcessHandler,
 * whose callback advances status and starts or shuts down the helper processors. Outcomes reach
 * the UpdateProcessListener as MSG_ codes too. mWifiListener posts the Wi-Fi success message once
 * the connected SSID matches the device's SSID.
 */
package ec.mrjtoolslite.business;

import android.os.Handler;
import android.os.Message;

import ec.mrjtoolslite.utils.FileUtils;
import ec.mrjtoolslite.utils.LogUtils;
import ec.mrjtoolslite.wifi.IWifiListener;
import ec.mrjtoolslite.wifi.WifiController;
import ec.mrjtoolslite.wifi.message.TcpGetDeviceVersionRsp;

/**
 * 升级类
 */
public class UpdateProcessor {

    private static final String TAG = "UpdateProcessor";

    /**
     * 升级过程监听器
     */
    public interface UpdateProcessListener {
        /**
         * 进度改变
         *
         * @param process 进度，取值见本类的MSG_常量
         */
        void onProcesssChanged(int process);
    }

    /**
     * STATU_ values are only stored in status; the listener receives MSG_ codes instead.
     */
    public static final int STATU_DOWNLOADING_UPDATE_DATA = 1;
    public static final int STATU_SWITING_WIFI = 2;
    public static final int STATU_BUILDING_TCP = 3;
    public static final int STATU_GETING_VERSION = 4;
    public static final int STATU_SENDING_DATA = 5;

    /**
     * Used both as Message.what on mProcessHandler and as values passed to onProcesssChanged.
     */
    public static final int MSG_DOWNLOAD_COMPLETE = 49;
    public static final int MSG_DOWNLOAD_FAIL = 50;
    public static final int MSG_SWITCH_DEV_WIFI_SUCCESS = 51;
    public static final int MSG_SWITCH_DEV_WIFI_FAILED = 52;
    public static final int MSG_UPDATE_DATA_SENDED = 53;
    public static final int MSG_ON_TCP_CONNECTED = 54;
    public static final int MSG_ON_TCP_GET_VERSION = 55;
    public static final int MSG_DEVICE_UPDATE_COMPLETE = 56;
    public static final int MSG_DEVICE_HAD_UPDATED = 57;
    public static final int MSG_ON_TCP_CONNECTFAILED = 58;
    public static final int MSG_UPDATE_FAILED = 59;
    /**
     * Written on the handler thread and by start and stop; stop sets it back to
     * STATU_DOWNLOADING_UPDATE_DATA.
     */
    public int status;

    /**
     * True only between a finished download and a Wi-Fi switch result, and mWifiListener ignores
     * connects outside that window.
     */
    private boolean isSwitingDevWifi = false;
    /**
     * Checked only when the download completes, so stop prevents the switch to the device Wi-Fi.
     */
    private boolean stopped = false;

    private SwitchWifiProcessor mSwitchWifiProcessor;

    private SendUpdateFileProcessor mSendUpdateFileProcessor;

    private GetDeviceVersionProcessor mGetDeviceVersionProcessor;

    /**
     * Set on the download thread before MSG_DOWNLOAD_COMPLETE is posted, so the handler sees it
     * when it starts sending.
     */
    private String updateFilePath;

    private String mUrl;
    private long mFileLength;
    private String mVersion;
    private String mDevSsid;

    private UpdateProcessListener mListener;

    /**
     * Handler(Callback) binds to the Looper of the thread that builds this object, so the
     * constructor must run on a thread with a Looper or it throws; every case below runs on that
     * thread.
     */
    private Handler mProcessHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // 切换到设备的wifi
                case MSG_DOWNLOAD_COMPLETE:
                    // A download that ends after stop goes no further.
                    if (stopped) {
                        break;
                    }
                    isSwitingDevWifi = true;
                    status = STATU_SWITING_WIFI;
                    // Wi-Fi is switched on first so that the switch to the device network can
                    // proceed.
                    if (!WifiController.getInstance().isWifiOpen()) {
                        WifiController.getInstance().openWifi();
                    }
                    mSwitchWifiProcessor.switchToDevWifi(mDevSsid);
                    break;

                // 下载升级数据失败
                case MSG_DOWNLOAD_FAIL:
                    mListener.onProcesssChanged(MSG_DOWNLOAD_FAIL);
                    break;

                // 切换wifi成功
                case MSG_SWITCH_DEV_WIFI_SUCCESS:
                    status = STATU_BUILDING_TCP;
                    isSwitingDevWifi = false;
                    mSwitchWifiProcessor.stopSwitchWifi();
                    // A new version processor is made on each successful switch and given this
                    // handler, so its results return here.
                    mGetDeviceVersionProcessor = new GetDeviceVersionProcessor(mProcessHandler);
                    mGetDeviceVersionProcessor.start();

                    break;

                case MSG_ON_TCP_CONNECTED:
                    status = STATU_GETING_VERSION;
                    break;

                // 收到设备的版本号，并且比对后决定是否要升级
                case MSG_ON_TCP_GET_VERSION:
                    // msg.obj must carry the TcpGetDeviceVersionRsp.
                    TcpGetDeviceVersionRsp tcpGetDeviceVersionRsp = (TcpGetDeviceVersionRsp) msg.obj;

                    if (tcpGetDeviceVersionRsp.isACK()) {
                        String version2 = tcpGetDeviceVersionRsp.getVersion();
                        LogUtils.i(TAG, "收到设备发来的版本号:" + version2);

                        String versionFromServer = mVersion;
                        // 逐段按数字比较两边的版本，缺少的段记为0，段中的非数字字符不计
                        String[] device = version2.split("\\."), server = versionFromServer.split("\\.");
                        // Example: device "1.2" against server "1.10" compares 1=1, then 2<10, so
                        // compare<0 and the file is sent. "V1.2.0" against "1.2" gives 1=1, 2=2,
                        // 0=0 (missing segment), so the device counts as already updated.
                        int compare = 0;
                        for (int i = 0; compare == 0 && i < Math.max(device.length, server.length); i++) {
                            String d = i < device.length ? device[i].replaceAll("\\D", "") : "";
                            String s = i < server.length ? server[i].replaceAll("\\D", "") : "";
                            compare = Long.compare(d.isEmpty() ? 0 : Long.parseLong(d), s.isEmpty() ? 0 : Long.parseLong(s));
                        }

                        if (compare < 0) { // 如果设备的版本号小于服务器需要升级到的版本号那么升级
                            status = STATU_SENDING_DATA;
                            mSendUpdateFileProcessor = new SendUpdateFileProcessor(mProcessHandler, updateFilePath);
                            mSendUpdateFileProcessor.start();
                        } else {
                            // 设备的版本号不低于服务器的，表示已经更新过了.
                            mListener.onProcesssChanged(MSG_DEVICE_HAD_UPDATED);
                        }
                    } else { // 未得到版本号时直接发送升级数据
                        status = STATU_SENDING_DATA;
                        mSendUpdateFileProcessor = new SendUpdateFileProcessor(mProcessHandler, updateFilePath);
                        mSendUpdateFileProcessor.start();
                    }
                    // The version processor is shut down in every branch once the decision is
                    // made.
                    mGetDeviceVersionProcessor.shutdown();
                    break;

                // 升级数据发送完成
                case MSG_UPDATE_DATA_SENDED:
                    // The send processor is shut down before completion is reported.
                    mSendUpdateFileProcessor.shutdown();
                    mListener.onProcesssChanged(MSG_DEVICE_UPDATE_COMPLETE);
                    break;

                // 切换wifi失败
                case MSG_SWITCH_DEV_WIFI_FAILED:
                    // A failed switch reports MSG_UPDATE_FAILED, not the switch code itself.
                    isSwitingDevWifi = false;
                    mListener.onProcesssChanged(MSG_UPDATE_FAILED);
                    break;
            }
            // 返回True拦截 outmsg
            return true;
        }
    });
    public IWifiListener mWifiListener = new IWifiListener() {
        public void onConnected() {
            if (!isSwitingDevWifi) {
                return;
            }
            // 如果设备连接上的wifi是设备的热点
            String ssid = WifiController.getInstance().getWifiInfo().getSSID();
            if (ssid == null) {
                return;
            }
            // Android reports the SSID wrapped in quotes, e.g. "\"DEV01\"" becomes DEV01 before
            // the comparison; "<unknown ssid>" means no SSID is available yet.
            String iwifi = ssid.replaceAll("\"", "");
            if ("<unknown ssid>".equals(iwifi)) {
                return;
            }

            if (iwifi.equals(mDevSsid)) {
                // 结束
                mProcessHandler.obtainMessage(MSG_SWITCH_DEV_WIFI_SUCCESS).sendToTarget();
            }
        }

        public void onDisconnected() {
        }

        public void onStateChange() {
        }

        public void onScanResult() {
        }
    };

    public UpdateProcessor(UpdateProcessListener listener, String url, long fileLength, String version, String ssid) {
        mListener = listener;
        mUrl = url;
        mFileLength = fileLength;
        mVersion = version;
        mDevSsid = ssid;

        // Field initializers run first, so mProcessHandler already exists here. The other helpers
        // are created per stage in the handler.
        mSwitchWifiProcessor = new SwitchWifiProcessor(mProcessHandler);
    }

    /**
     * 开始更新流程. 这儿会有三个流程
     * 1.下载数据；2.数据下载完成后切换到设备的wifi并且获取设备的版本；3，匹配版本是否小于约定版本，小于则发送数据升级，否则视为已经升级过这些都过程都全自动无需要干预
     */
    public void start() {
        stopped = false;
        // The flag and status are reset so an instance can run again after stop.
        status = STATU_DOWNLOADING_UPDATE_DATA;
        startDownloadUpdateFile();
    }

    private void startDownloadUpdateFile() {
        new Thread() {

            @Override
            public void run() {

                FileUtils fileUtils = new FileUtils();

                long start = System.currentTimeMillis();

                // 创建目录保存文件
                String fileRoot = "mrj/";
                // For example, version "2.1" is saved as mrj/2.1.bin under the SD path that
                // FileUtils reports.
                String fileName = mVersion +".bin";

                // Runs on this background thread; false posts MSG_DOWNLOAD_FAIL instead.
                boolean result = fileUtils.downfile(mUrl, fileRoot, fileName, mFileLength);
                if (result) {
                    long end = System.currentTimeMillis();
                    LogUtils.i(TAG, "下载升级包耗时:" + (end - start) / 1000 + "秒");
                    // 这儿获取到SD卡的目录
                    String downPath = fileUtils.getSDPATH();
                    updateFilePath = downPath + fileRoot + fileName;
                    LogUtils.d(TAG, "updateFilePath:" + updateFilePath);
                    // Posting hands control back to the handler thread.
                    mProcessHandler.obtainMessage(MSG_DOWNLOAD_COMPLETE).sendToTarget();
                } else {
                    mProcessHandler.obtainMessage(MSG_DOWNLOAD_FAIL).sendToTarget();
                }
            }
        }.start();
    }

    public void stop() {
        // Only helpers that have been created are shut down; a download already running is not
        // interrupted, but its completion is dropped by the stopped check.
        stopped = true;
        status = STATU_DOWNLOADING_UPDATE_DATA;
        isSwitingDevWifi = false;
        if (mSendUpdateFileProcessor != null) {
            mSendUpdateFileProcessor.shutdown();
        }

        if (mGetDeviceVersionProcessor != null) {
            mGetDeviceVersionProcessor.shutdown();
        }

        if (mSwitchWifiProcessor != null) {
            mSwitchWifiProcessor.stopSwitchWifi();
        }
    }

}
