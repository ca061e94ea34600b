/*
 * Drives a device set-up as a chain of asynchronous steps on one main-looper handler. start
 * records the person's Wi-Fi, registers a Wi-Fi receiver and asks the server for the auth address.
 * Success leads to joinDevice, and the Wi-Fi listener starts TalkWithDeviceProcessor once the
 * phone is on the device's access point. Replies come back through onProcess, which sends the
 * name, DNS and network after config, then returns to the person's Wi-Fi and polls the server.
 * mEnded is the shared stop flag that later callbacks check, and stop leaves the receiver
 * registered until unregister.
 */
package ec.mrjtoolslite.business;

import android.content.Context;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import com.android.volley.Request;

import ec.mrjtoolslite.R;
import ec.mrjtoolslite.app.ECApp;
import ec.mrjtoolslite.bean.BaseRsp;
import ec.mrjtoolslite.bean.device.DeviceOnlineRsp;
import ec.mrjtoolslite.bean.device.GetDevServerIpReq;
import ec.mrjtoolslite.bean.device.GetDevServerIpRsp;
import ec.mrjtoolslite.bean.device.GetDeviceDetailReq;
import ec.mrjtoolslite.business.sound.AcousticProcessorManager;
import ec.mrjtoolslite.business.sound.AcousticProcessorManager.IProcessListener;
import ec.mrjtoolslite.conf.Common;
import ec.mrjtoolslite.conf.ECURL;
import ec.mrjtoolslite.net.ECVolley;
import ec.mrjtoolslite.net.IRequestListener;
import ec.mrjtoolslite.utils.UIUtils;
import ec.mrjtoolslite.wifi.IWifiListener;
import ec.mrjtoolslite.wifi.WifiApBroadcast;
import ec.mrjtoolslite.wifi.WifiController;
import ec.mrjtoolslite.wifi.message.TcpUpdDevNetConfReq;

/**
 * Sets up an M1 through its own access point: asks the server where the device is to
 * authenticate, joins the device's access point, and lets TalkWithDeviceProcessor talk to it
 * (handler codes 5 to 13). Once the person has chosen the store's network, sends the device its
 * name, DNS and network, goes back to the person's Wi-Fi and polls the server until the device is
 * online. Reports to its listener with AcousticProcessorManager's codes and the processor's own.
 */
public class ProcessorManager {
    /** The phone's own Wi-Fi before the set-up began. */
    public static String CURR_WIFI_SSID;

    /**
     * Codes the handler receives from TalkWithDeviceProcessor. Failure codes end the set-up, and
     * the rest are passed on to the listener.
     */
    public static final int TCP_CONNECTED = 5;
    public static final int TCP_CONNECT_ERROR = 6;
    public static final int DEVICE_SN = 8;
    public static final int DEVICE_SN_FAILED = 9;
    public static final int DEVICE_NAME_SET = 10;
    public static final int DEVICE_NAME_FAILED = 11;
    public static final int DEVICE_NET_SET = 12;
    public static final int DEVICE_NET_FAILED = 13;
    /**
     * Time allowed from starting the switch until the phone is on the device's access point; the
     * check in joinDevice fails only if talking has not begun.
     */
    static final long DEV_WIFI_TIME = 90 * 1000;
    /**
     * Longest wait for the server to report the device online after its network was set; at
     * POLL_TIME of 3 s that is about 40 polls.
     */
    static final long ONLINE_TIME = 120 * 1000;
    static final long POLL_TIME = 3000;
    /** How long the device has to answer, from joining it to its SN, and from the config to its reply. */
    static final long ANSWER_TIME = 20 * 1000;

    private final IProcessListener mListener;
    private final String mDeviceId;
    private final String mDevSsid;
    private final Handler mHandler;
    private final SwitchWifiProcessor mSwitchWifi;
    private final TalkWithDeviceProcessor mTalk;
    private final WifiApBroadcast mWifiBroadcast = new WifiApBroadcast();
    /**
     * The saved configuration whose SSID matched the person's at start. It stays null when the
     * phone was not on a saved network, and then nothing is re-added on the way back.
     */
    private WifiConfiguration mUserWifi;
    /**
     * Set once, when the phone first lands on the device's access point. A later reconnect
     * therefore does not start the talk again, and the 90 s check passes.
     */
    private boolean mTalking;
    /**
     * Set by stop; onProcess, fail, onConnected and the poll answer all check it.
     */
    private boolean mEnded;
    private String mName;
    private String mDns;
    /**
     * Network settings waiting to be sent once the name is confirmed. It is cleared after sending,
     * so a repeated name confirmation sends nothing more.
     */
    private TcpUpdDevNetConfReq mNetConf;
    private Timer mPollTimer;
    /**
     * Fails the set-up when the device stays silent for ANSWER_TIME. It is armed on joining and in
     * config, and cancelled by DEVICE_SN and DEVICE_NET_SET.
     */
    private final Runnable mNoAnswer = new Runnable() {
        @Override
        public void run() {
            fail(null);
        }
    };

    public ProcessorManager(IProcessListener listener, String imei, String deviceId) {
        mListener = listener;
        mDeviceId = deviceId;
        // The device's access point name is the prefix plus the IMEI's last six characters, e.g.
        // IMEI 123456789012345 gives meirenji012345; an IMEI shorter than six characters throws
        // here.
        mDevSsid = "meirenji" + imei.substring(imei.length() - 6);
        // A main-looper handler, so processor messages, timeouts and onProcess all run one at a
        // time on the main thread.
        mHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                onProcess(msg.what, msg.obj);
                return true;
            }
        });
        mSwitchWifi = new SwitchWifiProcessor(mHandler);
        mTalk = new TalkWithDeviceProcessor(mHandler, imei);
        // The listener is added here, but the receiver is only registered in start, so Wi-Fi
        // events arrive only after start.
        mWifiBroadcast.addWifiListener(mWifiListener);
    }

    private static String ssidOf(WifiInfo info) {
        // Android reports SSIDs wrapped in quotes, and stripping them lets names compare with
        // plain strings. Returns null when there is no info or no SSID.
        return info == null || info.getSSID() == null ? null : info.getSSID().replaceAll("\"", "");
    }

    /** Remembers the person's Wi-Fi, asks for the auth address, then joins the device. */
    public void start(Context context) {
        WifiController wifi = WifiController.getInstance();
        // Read before any switching, so it names the network the phone was on.
        CURR_WIFI_SSID = ssidOf(wifi.getWifiInfo());
        List<WifiConfiguration> configs = wifi.getConfiguration();
        if (configs != null) {
            for (WifiConfiguration c : configs) {
                // Saved configurations also carry quoted SSIDs. The loop does not stop at a match,
                // so the last matching configuration wins.
                if (c.SSID != null && c.SSID.replaceAll("\"", "").equals(CURR_WIFI_SSID)) {
                    mUserWifi = c;
                }
            }
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        // From here on, scan results, Wi-Fi state and connection changes all reach mWifiListener.
        context.registerReceiver(mWifiBroadcast, filter);
        ECVolley.request(Request.Method.POST, "/app/device/auth", new GetDevServerIpReq(Common.ACCOUNT.accountId, mDeviceId),
                GetDevServerIpRsp.class, new IRequestListener<BaseRsp>() {
                    @Override
                    public void response(BaseRsp result) {
                        // A failed answer ends the set-up with the server's message before any
                        // Wi-Fi switching happens.
                        if (!result.isSuccess()) {
                            fail(result.errorMsg());
                            return;
                        }
                        // The listener is typed BaseRsp, but the class passed is
                        // GetDevServerIpRsp, so the cast holds for this answer.
                        GetDevServerIpRsp.DataBean data = ((GetDevServerIpRsp) result).getData();
                        // Only the port and domain come from the answer; the address is ECURL's
                        // fixed default.
                        mTalk.setIpAndPort(ECURL.DEAFULT_AUTH_SERVER_IP, data.getPort(), data.getDomain());
                        joinDevice();
                    }

                    @Override
                    public void error(String message) {
                        fail(message);
                    }
                }, ECApp.getInstance(), null);
    }

    private void joinDevice() {
        // Tells the listener which access point is being joined.
        mListener.process(AcousticProcessorManager.PROCESS_STATE_SWITCH_SELECT_WIFI, mDevSsid);
        if (!WifiController.getInstance().isWifiOpen()) {
            WifiController.getInstance().openWifi();
        }
        mSwitchWifi.switchToDevWifi(mDevSsid);
        // Checks once after 90 s and fails if the device's access point was never reached; stop
        // clears this check if the set-up ended first.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!mTalking) {
                    fail(null);
                }
            }
        }, DEV_WIFI_TIME);
    }

    private final IWifiListener mWifiListener = new IWifiListener() {
        @Override
        public void onConnected() {
            String ssid = ssidOf(WifiController.getInstance().getWifiInfo());
            // Every connection event lands here, so the SSID check keeps the person's network, or
            // any other, from starting the talk.
            if (!mTalking && !mEnded && mDevSsid.equals(ssid)) {
                mTalking = true;
                mSwitchWifi.stopSwitchWifi();
                // The 20 s no-answer timer now covers the wait for the device's SN.
                mHandler.postDelayed(mNoAnswer, ANSWER_TIME);
                mTalk.doProcess();
            }
        }

        @Override
        public void onDisconnected() {
        }

        @Override
        public void onStateChange() {
        }

        @Override
        public void onScanResult() {
            List<ScanResult> list = new ArrayList<>();
            for (ScanResult r : WifiController.getInstance().getWifiList()) {
                // Drops networks with empty names and every device access point, leaving only
                // networks the device could be put on.
                if (r.SSID != null && !r.SSID.isEmpty() && !r.SSID.startsWith("meirenji")) {
                    list.add(r);
                }
            }
            mListener.process(AcousticProcessorManager.PROCESS_STATE_WIFI_SCAN_RESULT, list);
        }
    };

    /**
     * Results arrive later, through onScanResult.
     */
    public void startScanWifi() {
        WifiController.getInstance().startScan();
    }

    /** Sends the device its name, DNS server and network, in that order. */
    public void config(String name, String dns, TcpUpdDevNetConfReq netConf) {
        mName = name;
        mDns = dns;
        mNetConf = netConf;
        // Rearms the no-answer timer, which is cancelled only by DEVICE_NET_SET; the name, DNS and
        // network replies together must therefore come within 20 s.
        mHandler.postDelayed(mNoAnswer, ANSWER_TIME);
        mTalk.sendSysDevName(name);
    }

    private void onProcess(int what, Object obj) {
        // Messages that arrive after fail or stop are dropped, so a late processor reply cannot
        // restart anything.
        if (mEnded) {
            return;
        }
        switch (what) {
            case DEVICE_NAME_SET:
                // The DNS goes out only when it is non-empty, with the same value as both
                // arguments, and always before the network settings.
                if (mNetConf != null) {
                    if (mDns != null && !mDns.isEmpty()) {
                        mTalk.sendDNS(mDns, mDns);
                    }
                    mTalk.sendSysNet(mNetConf);
                    mNetConf = null;
                }
                // The name confirmation still reaches the listener through the call after the
                // switch.
                break;
            case DEVICE_NET_SET:
                mHandler.removeCallbacks(mNoAnswer);
                // Reported here, then return, so the listener hears the code once; the phone then
                // leaves the device and polling begins.
                mListener.process(what, null);
                backToUserWifi();
                pollOnline();
                return;
            case TCP_CONNECT_ERROR:
            case DEVICE_SN_FAILED:
            case DEVICE_NAME_FAILED:
            case DEVICE_NET_FAILED:
                // The specific failure code is reported first, then fail reports the general bond
                // failure with no message.
                mListener.process(what, null);
                fail(null);
                return;
            case DEVICE_SN:
                mHandler.removeCallbacks(mNoAnswer);
                // Passes the SN held by the processor, not the message's object.
                mListener.process(what, mTalk.getDeviceSN());
                return;
            default:
                break;
        }
        // Every other code, such as TCP_CONNECTED or DEVICE_NAME_SET, is passed on with its
        // object.
        mListener.process(what, obj);
    }

    private void backToUserWifi() {
        mSwitchWifi.disconnectDevWifi();
        if (mUserWifi != null) {
            // Re-adds the saved network so the phone can go back to it. With no match, the phone
            // is only disconnected from the device.
            WifiController.getInstance().addNetWork(mUserWifi);
        }
    }

    private void pollOnline() {
        // Wall-clock start of polling; each tick measures against it.
        final long start = System.currentTimeMillis();
        mPollTimer = new Timer();
        // Runs on the Timer's own thread. The first tick runs at once and then every 3 s, so ticks
        // up to 120 s still poll and the tick near 123 s gives up.
        mPollTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (System.currentTimeMillis() - start > ONLINE_TIME) {
                    // fail is posted to the main handler so it runs on the same thread as every
                    // other step. Later ticks may post again, but fail returns once mEnded is set.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            fail(UIUtils.getString(R.string.config_tip));
                        }
                    });
                    return;
                }
                GetDeviceDetailReq req = new GetDeviceDetailReq();
                req.accountId = Common.ACCOUNT.accountId;
                req.deviceId = mDeviceId;
                ECVolley.request(Request.Method.POST, "/app/device/state", req, DeviceOnlineRsp.class, new IRequestListener<DeviceOnlineRsp>() {
                    @Override
                    public void response(DeviceOnlineRsp rsp) {
                        // A missing or negative answer is ignored, and the next tick asks again.
                        // The first online answer stops everything, timer included, before success
                        // is reported.
                        if (!mEnded && rsp.isSuccess() && rsp.getData() != null && rsp.getData().isOnline()) {
                            stop();
                            mListener.process(AcousticProcessorManager.PROCESS_STATE_BOND_DEVICE_SUCCESS, null);
                        }
                    }

                    // Request errors are ignored; polling ends without success only when
                    // ONLINE_TIME runs out.
                    @Override
                    public void error(String message) {
                    }
                }, ECApp.getInstance(), null);
            }
        }, 0, POLL_TIME);
    }

    private void fail(String message) {
        // Only the first failure counts; later timeouts or error codes do nothing.
        if (mEnded) {
            return;
        }
        // stop runs first, so pending timers cannot fire during or after the return to the
        // person's Wi-Fi.
        stop();
        backToUserWifi();
        mListener.process(AcousticProcessorManager.PROCESS_STATE_BOND_DEVICE_FAILURE, message);
    }

    /** Ends the set-up; the person's Wi-Fi is left as it is. */
    public void stop() {
        mEnded = true;
        // Clears the 90 s check, the no-answer timer and any queued processor messages in one
        // call.
        mHandler.removeCallbacksAndMessages(null);
        mSwitchWifi.stopSwitchWifi();
        mTalk.stop();
        if (mPollTimer != null) {
            mPollTimer.cancel();
        }
    }

    /**
     * Works whether or not start registered the receiver, because the IllegalArgumentException
     * from unregistering a receiver that is not registered is caught.
     */
    public void unregister(Context context) {
        mWifiBroadcast.removeWifiListener(mWifiListener);
        try {
            context.unregisterReceiver(mWifiBroadcast);
        } catch (IllegalArgumentException e) {
            // not registered
        }
    }
}
