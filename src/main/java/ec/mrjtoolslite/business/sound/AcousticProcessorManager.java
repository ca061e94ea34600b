/*
 * Runs one network-configuration session for a device: the settings are played to it as a chain of
 * sound commands, and then a server is polled until it reports the device online. A wifi run first
 * switches the phone to the chosen access point and waits for the connect callback. It then
 * verifies the network, fetches auth server data and starts the sound chain; a wired run posts the
 * verify-success code at once and goes straight to the server request. All steps meet in one
 * Handler that switches on message codes, and the same handler is passed to each sound process and
 * helper processor. A background thread enforces the overall deadline and posts progress, and
 * configEnded, checked by every delayed step, halts the chain.
 */
package ec.mrjtoolslite.business.sound;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.android.volley.Request;

import ec.mrjtoolslite.R;
import ec.mrjtoolslite.app.ECApp;
import ec.mrjtoolslite.bean.BaseRsp;
import ec.mrjtoolslite.bean.device.DeviceOnlineRsp;
import ec.mrjtoolslite.bean.device.GetDevServerIpReq;
import ec.mrjtoolslite.bean.device.GetDevServerIpRsp;
import ec.mrjtoolslite.bean.device.GetDeviceDetailReq;
import ec.mrjtoolslite.business.SwitchWifiProcessor;
import ec.mrjtoolslite.business.VerifyNetProcessor;
import ec.mrjtoolslite.conf.Common;
import ec.mrjtoolslite.conf.ECURL;
import ec.mrjtoolslite.net.ECVolley;
import ec.mrjtoolslite.net.IRequestListener;
import ec.mrjtoolslite.utils.LogUtils;
import ec.mrjtoolslite.utils.NetUtil;
import ec.mrjtoolslite.utils.UIUtils;
import ec.mrjtoolslite.wifi.IWifiListener;
import ec.mrjtoolslite.wifi.WifiApBroadcast;
import ec.mrjtoolslite.wifi.WifiController;
import ec.mrjtoolslite.wifi.message.NetType;
import ec.mrjtoolslite.wifi.message.TcpUpdDevNetConfReq;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import voice.encoder.VoicePlayer;

/**
 * The static fields here (mIsStart, DEV_VERSION, CURR_WIFI_SSID and the log list) are shared by
 * every instance; the constructor and the start methods reset some of them, so a new manager
 * changes what isStart() and the other static readers see.
 */
public class AcousticProcessorManager {
    // 记录当前连接的wifi;
    public static String CURR_WIFI_SSID;
    private static String TAG = AcousticProcessorManager.class
            .getSimpleName();
    public static String DEV_VERSION;

    /**
     * Message codes for mProcessHandler; all of them, positive or negative, are dispatched by a
     * single switch on msg.what, so each value must stay distinct from every other code in this
     * class.
     */
    public static final int PROCESS_STATE_SWITCH_SELECT_SUCCESS = -1;
    public static final int PROCESS_STATE_SWITCH_SELECT_FAILURE = 0;
    public static final int PROCESS_STATE_SWITCH_SELECT_WIFI = -2;
    public static final int PROCESS_STATE_UPDATE_PROGRESS = 18;
    // 正在校验网络
	public static final int PROCESS_STATE_VERIFY_NET_ING = 1;
	// 校验网络成功
	public static final int PROCESS_STATE_VERIFY_NET_SUCCESS = 2;
	// 校验网络失败
	public static final int PROCESS_STATE_VERIFY_NET_FAILURE = 3;
	// 绑定设备失败
	public static final int PROCESS_STATE_BOND_DEVICE_FAILURE = 4;
	// 绑定设备成功
	public static final int PROCESS_STATE_BOND_DEVICE_SUCCESS = 15;
	// wifi扫描结果
	public static final int PROCESS_STATE_WIFI_SCAN_RESULT = 17;
	// 配置失败
	public static final int PROCESS_STATE_CONFIG_FAILURE = 19;

	public static final int PROCESS_STATE_GET_SERVER_IP_SUCCESS = 30;
	public static final int PROCESS_STATE_GET_SERVER_IP_FAILED = 31;

    /**
     * Codes the handler receives from the sound processes, which are all given mProcessHandler;
     * most of these cases schedule the next command in the chain after INTERVAL_TIME.
     */
    public static final int PROCESS_SEND_WIFI_TYPE = 160;
    public static final int PROCESS_SEND_WIFI_SSID = 161;
    public static final int PROCESS_SEND_WIFI_PWD = 162;
    public static final int PROCESS_SEND_WIFI_IP = 163;
    public static final int PROCESS_SEND_WIFI_NETMASK = 164;
    public static final int PROCESS_SEND_GATEWAY = 165;
    public static final int PROCESS_SEND_DNS = 166;
    public static final int PROCESS_SEND_AUTH_IP = 167;
    public static final int PROCESS_SEND_AUTH_URL = 168;
    
    /**
     * Static, so isStart() answers for whichever manager ran last; onConnected ignores events
     * while it is false.
     */
    private static boolean mIsStart;
    private IProcessListener processListener;
    private String mUrl;
    /**
     * The sound process playing now; null at the start of a run, which lets the server-info
     * success case start the chain only once, and stop() halts it.
     */
    private SoundProcess mCurrentProcess = null;
    private Handler mProcessHandler;
    private SwitchWifiProcessor switchWifiProcessor;
    private VoicePlayer player;
    /**
     * When true, a reconnect of mobile data restarts online polling once; both start methods reset
     * it to false.
     */
    private boolean successSendSysNet;
    private boolean switchWifiError;
    private long startConfigTime;
    private ConnectionChangeReceiver connReceiver;
    private VerifyNetProcessor verifyNetProcessor;
    /**
     * Set true on success, failure or timeout; the progress thread's loop and every delayed send
     * step check it, so steps already queued on the handler do nothing after the run ends.
     */
    private boolean configEnded;
    /**
     * One-shot guard: set true when a wifi run starts and cleared by the first
     * connectedSelectWifi, so repeated connect broadcasts start verification only once.
     */
    private boolean mShouldVerifyWifi = false;
    private List<ScanResult> scanResultList = new ArrayList<>();
    private String mDeviceImei;
    private String mDeviceId;
    private int mPhoneNetType;
    private String mDeviceSN = null;
    private long startToSeeDevIsConnTime;
    private boolean mRegisterMobileReceiver;
    private int SEE_DEV_IS_CONN_PERIOD = 3 * 1000; // 毫秒
    private int SEE_DEV_IS_CONN_MAX_TIME = 50; // 次数
	private Timer seeDevIsConnTimer;
	private int MAX_SWITCH_TO_SELECT_WIFI_TIME = 90 * 1000; // 切换到用户选择的网络的最大时间，毫秒
    /**
     * Set when the server-info reply arrives; the final auth-IP case measures the sound phase from
     * it, leaving out switching and verification time.
     */
    private long startSendTime;
    /**
     * Zero means no switch is pending; while it is nonzero the progress thread fails the run once
     * more than MAX_SWITCH_TO_SELECT_WIFI_TIME has passed.
     */
    private long switchToSelectWifiStartTime;
    private ScanResult selectScanResult;
    /**
     * Saved configuration of the network the phone was on when the manager was built; it is used
     * to recognise a reconnect to it and to rejoin it after a failure.
     */
    private WifiConfiguration mUserWifiConfiguration;
    private String mDns = null;
    private IWifiListener mWifiListener;
    private WifiApBroadcast wifiBroadcast;
    boolean mScanedAPAfterUpdateDevice = false;

    /**
     * "wifi" for wifi runs and "line" for wired runs; any value other than "wifi" takes the wired
     * branches.
     */
    private String netType = "";
    private String netMask;
    private String gateWay;
    private String password;
    private String ip;
    private String authIp=null;
    private String authPort = null;
    private int authMode;
    private int encryptMode;
    private String soundSn;
    private boolean isStatic;

    /**
     * Overall deadlines: 200 s for DHCP and 300 s for static runs, since a static run sends four
     * more commands; INTERVAL_TIME is the 3 s pause before each next command.
     */
    private static final long CONFIG_DHCP_MAX_TIME = 200 * 1000;
	private static final long CONFIG_STATIC_MAX_TIME = 300 * 1000;
	private static final long INTERVAL_TIME = 3 * 1000;
    /**
     * Static, so log lines collect across runs until clearConfigLogInfo is called.
     */
    private static List<String> mLogInfoList = new ArrayList<>();

    /**
     * Receives each state code with its data: a copied List<ScanResult> for scan results, an
     * Integer percent for progress, a String for config failure, and the message object or null
     * for bond failure.
     */
    public interface IProcessListener {
        void process(int state, Object data);
    }
    
    public static boolean isStart() {
        return mIsStart;
    }

    /**
     * The linear contains check drops repeats, so each distinct line appears once, in the order it
     * was first added.
     */
    public static void addConfigLogInfo(String info) {
        if (!mLogInfoList.contains(info)) {
            mLogInfoList.add(info);
        }
    }

    public static void clearConfigLogInfo() {
        mLogInfoList.clear();
    }

    /**
     * Each entry gets a trailing newline, e.g. ["a","b"] gives "a\nb\n"; an empty list gives "".
     */
    public static String getLogInfo() {
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < mLogInfoList.size(); i++) {
            buffer.append(mLogInfoList.get(i)).append("\n");
        }
        return buffer.toString();
    }
    
    /**
     * Builds the wifi listener, sound player, handler and processors, then records the phone's
     * current wifi; the handler must exist before initProcessor, which hands it to both
     * processors.
     */
    public AcousticProcessorManager(IProcessListener processListener, String mDeviceImei, String mDeviceId) {
        mWifiListener = new IWifiListener() {

            @Override
            public void onConnected() {
            	if(!mIsStart)
            		return;
                // Android may report an SSID wrapped in quotes, so they are stripped before any
                // comparison.
                String wifiSSID = WifiController.getInstance().getWifiInfo().getSSID();
                if (wifiSSID == null)
                    return;
                // 去掉SSID两边的引号
                wifiSSID = wifiSSID.replaceAll("\"", "");
                LogUtils.i(TAG,"onConnected->wifi:" + wifiSSID);
                // "<unknown ssid>" is what WifiInfo reports when no network name is known yet; the
                // event is skipped and a later one is awaited.
                if ("<unknown ssid>".equals(wifiSSID))
                    return;
                // Any named connection ends the switch attempt before the code checks which
                // network it is.
                switchWifiProcessor.stopSwitchWifi();
                // A connect to the chosen access point, or to the network saved in
                // mUserWifiConfiguration, both lead to connectedSelectWifi.
                if(selectScanResult != null && wifiSSID.equals(selectScanResult.SSID)){
                	connectedSelectWifi();
                }else if(mUserWifiConfiguration != null && mUserWifiConfiguration.SSID.replaceAll("\"", "").equals(wifiSSID)){
                	connectedSelectWifi();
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
                // The scan-results broadcast rebuilds and republishes the sorted list each time.
                getScanResultList();
            }

        };
        this.processListener = processListener;
        this.mDeviceImei = mDeviceImei;
        this.mDeviceId = mDeviceId;
        // The last six characters of the IMEI become the sound serial, e.g. an IMEI ending
        // "ABC123" gives "ABC123"; an IMEI shorter than six characters makes substring throw.
        soundSn = mDeviceImei.substring(mDeviceImei.length() - 6, this.mDeviceImei.length()); // 截取声波SN
        DEV_VERSION = null;
        // 19 tones from 4000 Hz in 200 Hz steps: i = 0 gives 4000 and i = 18 gives 4000 + 18 × 200
        // = 7600 Hz.
        int[] frequencyArrays = new int[19];
        for (int i = 0; i < frequencyArrays.length; i++) {
            frequencyArrays[i] = (4000 + i * 200);
        }
        player = new VoicePlayer(44100);
        player.setFreqs(frequencyArrays);
        // The receiver passes events to mWifiListener only after registerWifiBroadcastReceiver
        // registers it with a Context; stop() removes the listener.
        wifiBroadcast = new WifiApBroadcast();
        wifiBroadcast.addWifiListener(mWifiListener);
        CURR_WIFI_SSID = null;
        
        // A Handler built without a Looper binds to the calling thread's looper, so the
        // constructor must run on a looper thread; every state step and listener callback then
        // runs there.
        mProcessHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                // The command sequences are: wifi static sends type, SSID, password, IP, netmask,
                // gateway, DNS, auth IP; wifi DHCP sends type, SSID, password, auth IP; wired
                // static sends type, IP, netmask, gateway, DNS, auth IP; wired DHCP sends type,
                // auth IP.
                switch (msg.what) {
                case PROCESS_STATE_VERIFY_NET_ING:   // 正在校验网络
                    processListener.process(PROCESS_STATE_VERIFY_NET_ING, null);
                    break;
                case PROCESS_STATE_VERIFY_NET_SUCCESS:   // 校验网络成功
                    processListener.process(PROCESS_STATE_VERIFY_NET_SUCCESS, null);
                    // Both paths meet here: a wifi run after verification and a wired run straight
                    // from its start method.
                    getServerIpAndPort();
                    break;
                case PROCESS_STATE_VERIFY_NET_FAILURE:   // 校验网络失败
                    processListener.process(PROCESS_STATE_VERIFY_NET_FAILURE, null);
                    break;
                case PROCESS_STATE_GET_SERVER_IP_SUCCESS:  // 获取服务器IP和端口成功
                	startSendTime = System.currentTimeMillis();
                	LogUtils.i(TAG, "获取服务器IP信息成功");
                	// Starts the chain only if no sound process exists yet and the run is live, so
                	// a second success message does not start a parallel chain.
                	if(mCurrentProcess==null && !configEnded){
                		// The network type code sent to the device.
                		int netType ;
                		// Example: a wifi run with a static address sends WIFI_STATIC, and a
                		// "line" run without a static address sends WIRELINE_DHCP.
                		if(AcousticProcessorManager.this.netType.equals("wifi")){
                			if(isStatic){
                				netType=NetType.WIFI_STATIC.getValue();
                			}else{
                				netType=NetType.WIFI_DHCP.getValue();
                			}
                		}else{
                			if(isStatic){
                				netType=NetType.WIRELINE_STATIC.getValue();//静态网络
                			}else{
                				netType=NetType.WIRELINE_DHCP.getValue();//自动获取
                			}
                		} 
                		// The net-type command also carries authMode and encryptMode; for an open
                		// network switchWifi has already set both to 0.
                		AcousticSendNetTypeProcess process = new AcousticSendNetTypeProcess(player, soundSn, netType,authMode, encryptMode, mProcessHandler);
                		mCurrentProcess = process;
                		process.start();
                		// startConfigTime is reset by updateProgressBar, so these log times count
                		// from the start of the run.
                		long total = (System.currentTimeMillis() - startConfigTime);
                		LogUtils.i(TAG, "第" + total / 1000 + "秒发送网络类型命令");
                	}
                    break;
                // Only reports; the run is not ended here, so it stays open until the progress
                // thread's deadline posts a bond failure.
                case PROCESS_STATE_GET_SERVER_IP_FAILED:  // 获取服务器IP和端口失败
                	startSendTime = System.currentTimeMillis();
                	LogUtils.i(TAG, "获取服务器IP信息失败");
                	processListener.process(PROCESS_STATE_GET_SERVER_IP_FAILED, "");
                    break;
                case PROCESS_SEND_WIFI_TYPE:  // 发送网络类型
                	mProcessHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							if (configEnded)
								return;
							SoundProcess process;
							// selectScanResult is set only by startProcessInWifi, which is the
							// only path that sets netType to "wifi".
							if (netType.equals("wifi")) { // wifi
								process = new AcousticSendSSIDProcess(player,
										soundSn, selectScanResult.SSID, mProcessHandler);
								mCurrentProcess = process;
		                		process.start();
								long total = (System.currentTimeMillis() - startConfigTime);
		                		LogUtils.i(TAG, "第" + total / 1000 + "秒发送SSID命令");
							}else{ // wirelie
								// Wired runs nest a second INTERVAL_TIME inside this one, so their
								// next command starts 3 s + 3 s = 6 s after the net-type step
								// reports, while the wifi SSID starts after 3 s.
								if(isStatic){  // 静态网络
									// 发送静态IP信息
									mProcessHandler.postDelayed(new Runnable() {
										@Override
										public void run() {
											if (configEnded)
												return;
											SoundProcess process;
											process = new AcousticSendIpProcess(player, soundSn, ip, mProcessHandler);
						                	mCurrentProcess = process;
											process.start();
											long total = (System.currentTimeMillis() - startConfigTime);
											LogUtils.i(TAG, "第" + total / 1000 + "秒发送静态ip命令");
										}
									}, INTERVAL_TIME);
								}else{   // DHCP
									// 发送AUTH ip
									mProcessHandler.postDelayed(new Runnable() {
										@Override
										public void run() {
											if (configEnded)
												return;
											SoundProcess process;
											process = new AcousticSendIPAndPortProcess(player,
													soundSn, authIp, mProcessHandler);
											mCurrentProcess = process;
											process.start();
											long total = (System.currentTimeMillis() - startConfigTime);
											LogUtils.i(TAG, "第" + total / 1000 + "秒发送auth ip命令");
										}
									}, INTERVAL_TIME);
								}
							}
						}
					}, INTERVAL_TIME);
                	break;
                case PROCESS_SEND_WIFI_SSID:  // 发送SSID
                	// After the SSID comes the password, on every wifi run.
                	mProcessHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							if (configEnded)
								return;
							SoundProcess process;
							process = new AcousticSendPwdProcess(player, soundSn,
									password, mProcessHandler);
		                	mCurrentProcess = process;
							process.start();
							long total = (System.currentTimeMillis() - startConfigTime);
		                	LogUtils.i(TAG, "第" + total / 1000 + "秒发送密码命令");
						}
					}, INTERVAL_TIME);
                    break;
                case PROCESS_SEND_WIFI_PWD: // 发送密码
                	// The password is the branch point for wifi: a static run continues through
                	// IP, netmask, gateway and DNS, and a DHCP run jumps to the auth IP.
                	if(isStatic){  // 静态网络
                		// 发送静态IP信息
						mProcessHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								if (configEnded)
									return;
								SoundProcess process;
								process = new AcousticSendIpProcess(player, soundSn, ip, mProcessHandler);
			                	mCurrentProcess = process;
								process.start();
								long total = (System.currentTimeMillis() - startConfigTime);
								LogUtils.i(TAG, "第" + total / 1000 + "秒发送静态ip命令");
							}
						}, INTERVAL_TIME);
					}else{   // DHCP
						// 发送AUTH ip
						mProcessHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								if (configEnded)
									return;
								SoundProcess process;
								process = new AcousticSendIPAndPortProcess(player,
										soundSn, authIp, mProcessHandler);
								mCurrentProcess = process;
								process.start();
								long total = (System.currentTimeMillis() - startConfigTime);
								LogUtils.i(TAG, "第" + total / 1000 +"秒发送auth ip命令");
							}
						}, INTERVAL_TIME);
					}
                    break;
                case PROCESS_SEND_WIFI_IP: // 发送IP
                	// Static sub-chain: each address command is followed by the next after
                	// INTERVAL_TIME, in the order IP, netmask, gateway, DNS.
                	mProcessHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							if (configEnded)
								return;
							SoundProcess process;
							process = new AcousticSendNetMaskProcess(player, soundSn, netMask, mProcessHandler);
		                	mCurrentProcess = process;
							process.start();
							long total = (System.currentTimeMillis() - startConfigTime);
		                	LogUtils.i(TAG, "第" + total / 1000 + "秒发送子网掩码命令");
						}
					}, INTERVAL_TIME);
                    break;
                case PROCESS_SEND_WIFI_NETMASK:  // 发送子网掩码
                	mProcessHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							if (configEnded)
								return;
							SoundProcess process;
							process = new AcousticSendGatewayProcess(player, soundSn, gateWay, mProcessHandler);
		                	mCurrentProcess = process;
							process.start();
							long total = (System.currentTimeMillis() - startConfigTime);
		                	LogUtils.i(TAG, "第" + total / 1000 + "秒发送网关命令");
						}
					}, INTERVAL_TIME);
                    break;
                case PROCESS_SEND_GATEWAY:  // 发送网关
                	mProcessHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							if (configEnded)
								return;
							SoundProcess process;
							// 发送DNS信息
							process = new AcousticSendDNSProcess(player, soundSn, mDns, mProcessHandler);
		                	mCurrentProcess = process;
							process.start();
							long total = (System.currentTimeMillis() - startConfigTime);
		                	LogUtils.i(TAG, "第" + total / 1000 + "秒发送dns命令");
						}
					}, INTERVAL_TIME);
                    break;
                case PROCESS_SEND_DNS:  // 发送DNS
                	// 发送auth ip
					mProcessHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							if (configEnded)
								return;
							SoundProcess process;
							process = new AcousticSendIPAndPortProcess(player,
									soundSn, authIp, mProcessHandler);
							mCurrentProcess = process;
							process.start();
							long total = (System.currentTimeMillis() - startConfigTime);
		                	LogUtils.i(TAG, "第" + total / 1000 + "秒发送auth ip命令");
						}
					}, INTERVAL_TIME);
                    break;
                // Auth IP is the final command of every chain; polling for the device's online
                // state starts now, and the listener learns that sound sending is done.
                case PROCESS_SEND_AUTH_IP: // 发送auth ip
                	long total = (System.currentTimeMillis() - startSendTime);
                	LogUtils.i("-------->声波配置总耗时:" + total / 1000 + "秒");
                	startTimerToSeeDevIsConnected();
                	processListener.process(PROCESS_SEND_AUTH_IP, "");
                    break;
                case PROCESS_SEND_AUTH_URL:   // 发送auth url
                	// 发送auth ip
					mProcessHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							if (configEnded)
								return;
							SoundProcess process;
							process = new AcousticSendIPAndPortProcess(player,
									soundSn, authIp, mProcessHandler);
							mCurrentProcess = process;
							process.start();
							long total = (System.currentTimeMillis() - startConfigTime);
		                	LogUtils.i(TAG, "第" + total / 1000 + "秒发送auth ip命令");
						}
					}, INTERVAL_TIME);
                    break;
                case PROCESS_STATE_SWITCH_SELECT_FAILURE: // 切换到选择的网络失败
                	processListener.process(PROCESS_STATE_SWITCH_SELECT_FAILURE, null);
                	break;
                case PROCESS_STATE_SWITCH_SELECT_WIFI:  // 切换网络
                	processListener.process(PROCESS_STATE_SWITCH_SELECT_WIFI, null);
                	break;
                case PROCESS_STATE_SWITCH_SELECT_SUCCESS: // 切换到选择的网络成功
                	processListener.process(PROCESS_STATE_SWITCH_SELECT_SUCCESS, null);
                	break;
                // msg.obj holds the timeout tip when the progress thread posts this code;
                // stopWhenFailure then rejoins the phone's original network and ends the run.
                case PROCESS_STATE_BOND_DEVICE_FAILURE:   // 绑定设备失败
                	long failedTime = System.currentTimeMillis() - startConfigTime;
                	LogUtils.i(TAG,
        					"-------->总配置时间:" + failedTime / 1000 + "秒");
                	if(msg.obj != null){
                		processListener.process(PROCESS_STATE_BOND_DEVICE_FAILURE, msg.obj);
                	}else{
                		processListener.process(PROCESS_STATE_BOND_DEVICE_FAILURE, null);
                	}
					stopWhenFailure();
                    break;
                case PROCESS_STATE_BOND_DEVICE_SUCCESS: // 绑定设备成功
                	long successTime = System.currentTimeMillis() - startConfigTime;
        			LogUtils.i(TAG,
        					"-------->总配置时间:" + successTime / 1000 + "秒");
        			 processListener.process(PROCESS_STATE_BOND_DEVICE_SUCCESS, null);
        			// On success the phone stays on its current network; only the failure path
        			// rejoins the saved one.
        			processSuccess();
                	break;
                case PROCESS_STATE_WIFI_SCAN_RESULT: // wifi扫描结果
                	// A copy is passed so the listener's list is not changed when a later scan
                	// rebuilds scanResultList.
                	List<ScanResult> list = new ArrayList<>();
                	list.addAll(scanResultList);
                    processListener.process(PROCESS_STATE_WIFI_SCAN_RESULT, list);
                	break;
                case PROCESS_STATE_UPDATE_PROGRESS: // 刷新进度条百分比
                	// The progress thread always sets an Integer as obj for this code, so the cast
                	// holds for messages from it.
                	int value = (Integer)msg.obj;
                	processListener.process(PROCESS_STATE_UPDATE_PROGRESS, value);
                	break;
                case PROCESS_STATE_CONFIG_FAILURE: // 配置声波失败
                	String configState = (String) msg.obj;
                	processListener.process(PROCESS_STATE_CONFIG_FAILURE, configState);
                	break;
                default:
                    break;
                }
            }
        };
        initProcessor();
        // Record the current wifi and its saved configuration; if the info or the list is null the
        // method returns early, mUserWifiConfiguration stays null and a failure then skips the
        // rejoin.
        if (NetUtil.isWifiNetWork(ECApp.getInstance())) {
        	WifiController wifiController = WifiController.getInstance();
    		WifiInfo info = wifiController.getWifiInfo();
    		List<WifiConfiguration> configs = wifiController.getConfiguration();
    		if(info == null) return;
    		if(configs == null) return;
            CURR_WIFI_SSID = info.getSSID().replaceAll("\"", "");
            for(WifiConfiguration wifi : configs){
            	if(wifi.SSID != null && wifi.SSID.replaceAll("\"", "").equals(CURR_WIFI_SSID)){
            		mUserWifiConfiguration = wifi;
            		break;
            	}
            }
        }
    }
    
    /**
     * Posting through the handler delivers the failure text to the listener on the handler's
     * thread.
     */
    private void notifyConfigFailure(String  message){
    	Message msg = new Message();
    	msg.what = PROCESS_STATE_CONFIG_FAILURE;
    	msg.obj = message;
    	mProcessHandler.sendMessage(msg);
    }
    
    /**
     * Zero means unset; each start method fills it from the current connection only while it is
     * still 0.
     */
    public void setPhoneNetType(int type){
    	mPhoneNetType = type;
    }

    /**
     * Builds fresh processors bound to mProcessHandler; calling it again replaces both.
     */
    public void initProcessor() {
        verifyNetProcessor = new VerifyNetProcessor(mProcessHandler, mDeviceImei);
        switchWifiProcessor = new SwitchWifiProcessor(mProcessHandler);
    }

    /**
     * The immediate read publishes the list available now; onScanResult rebuilds it when the
     * scan-results broadcast arrives.
     */
    public void startScanWifi() {
        WifiController.getInstance().startScan();
        getScanResultList();
    }

    /**
     * Orders the list for display: SSIDs starting with "meirenji" are dropped, those starting with
     * "XIAOZHOU" come first in scan order, and the rest follow by signal level, strongest first.
     */
    private void getScanResultList() {
        List<ScanResult> list = WifiController.getInstance().getWifiList();
        List<ScanResult> conectedList = new ArrayList<>();
        List<ScanResult> unConectList = new ArrayList<>();
        for (ScanResult scanResult : list) {
            if (scanResult.SSID.indexOf("meirenji")==0) {
            } else if(scanResult.SSID.indexOf("XIAOZHOU")==0){
                conectedList.add(scanResult);
            } else {
                unConectList.add(scanResult);
            }
        }
        scanResultList.clear();
        scanResultList.addAll(conectedList);
        Collections.sort(unConectList, new Comparator<ScanResult>() {
            @Override
            public int compare(ScanResult lhs, ScanResult rhs) {
                // Descending by level: for lhs -40 and rhs -70 the result is -70 - (-40) = -30,
                // which puts -40 first.
                return rhs.level - lhs.level;
            }
        });
        scanResultList.addAll(unConectList);
        mProcessHandler.obtainMessage(PROCESS_STATE_WIFI_SCAN_RESULT).sendToTarget();
    }

    /**
     * Resets run state, takes the auth and encrypt modes from banding, reads address fields only
     * for a static run, then starts the switch and the deadline thread.
     */
    public void startProcessInWifi(ScanResult scanResult, String password, String dns, TcpUpdDevNetConfReq banding) {
        netType = "wifi";
        mIsStart = true;
        successSendSysNet = false;
        switchWifiError = false;
        mScanedAPAfterUpdateDevice = false;
        mCurrentProcess = null;
        DEV_VERSION = null;
        authMode = banding.getAuthentication().getValue();
        encryptMode = banding.getEncryptionType().getValue();
        if(banding.getNetType() == NetType.WIFI_STATIC){
        	isStatic = true;
        	ip = banding.getIp();
        	gateWay = banding.getGateway();
        	netMask = banding.getNetmask();
        	mDns = dns;
        }else{
        	isStatic = false;
        }
        // The listener is added again because stop() removes it at the end of every run.
        wifiBroadcast.addWifiListener(mWifiListener);
        if(mPhoneNetType==0){
        	if(NetUtil.isWifiNetWork(ECApp.getInstance())){
        		mPhoneNetType = Common.PHONE_TYPE_WIFI;
        	}else{
        		mPhoneNetType = Common.PHONE_TYPE_MOBILE;
        	}
        }
        configEnded = false;
        // Armed so that the first matching connect starts network verification.
        mShouldVerifyWifi = true;
        this.selectScanResult = scanResult;
        this.password = password;
        // switchWifi reads selectScanResult, so it must be assigned before this call; for an open
        // network the call also overwrites the modes taken from banding.
        switchWifi(scanResult.SSID,this.password);
        mProcessHandler.obtainMessage(PROCESS_STATE_SWITCH_SELECT_WIFI).sendToTarget();
        // The 90 s switch deadline counts from here; connectedSelectWifi sets it back to 0.
        switchToSelectWifiStartTime = System.currentTimeMillis();
        updateProgressBar();
    }

    /**
     * A wired run skips the switch and verification: VERIFY_NET_SUCCESS is posted at once, which
     * leads to the server-info request.
     */
    public void startProcessInWireLine(NetType type,String ip,String gateway,String sbnetMask,String dns) {
    	netType = "line";
        mIsStart = true;
        successSendSysNet = false;
        switchWifiError = false;
        mScanedAPAfterUpdateDevice = false;
        mCurrentProcess = null;
        DEV_VERSION = null;
        if(type == NetType.WIRELINE_STATIC){
        	isStatic = true;
        	this.ip = ip;
        	this.gateWay = gateway;
        	this.netMask = sbnetMask;
        	this.mDns = dns;
        }else{
        	isStatic = false;
        }
        if(mPhoneNetType==0){
        	if(NetUtil.isWifiNetWork(ECApp.getInstance())){
        		mPhoneNetType = Common.PHONE_TYPE_WIFI;
        	}else{
        		mPhoneNetType = Common.PHONE_TYPE_MOBILE;
        	}
        }
        configEnded = false;
        mProcessHandler.obtainMessage(PROCESS_STATE_VERIFY_NET_SUCCESS).sendToTarget();
        updateProgressBar();
    }
    
    /**
	 * 获取服务器IP和端口
	 */
	private void getServerIpAndPort() {
		// On success authIp is set to the fixed default from ECURL, not taken from the reply; the
		// port and domain come from the reply.
		ECVolley.request(Request.Method.POST, "/app/device/auth",
				new GetDevServerIpReq(Common.ACCOUNT.accountId,mDeviceId), GetDevServerIpRsp.class,
				new IRequestListener<BaseRsp>() {

					@Override
					public void error(String errorMsg) {
						mProcessHandler.obtainMessage(PROCESS_STATE_GET_SERVER_IP_FAILED).sendToTarget();
					}

					@Override
					public void response(BaseRsp rsp) {
						if (rsp.isSuccess()) {
							if(rsp instanceof GetDevServerIpRsp) {
								GetDevServerIpRsp rsp_ = (GetDevServerIpRsp) rsp;
								authIp = ECURL.DEAFULT_AUTH_SERVER_IP;
								authPort = rsp_.getData().getPort()+"";
								mUrl = rsp_.getData().getDomain();
								mProcessHandler.obtainMessage(PROCESS_STATE_GET_SERVER_IP_SUCCESS).sendToTarget();
							}
						} else {
							mProcessHandler.obtainMessage(PROCESS_STATE_GET_SERVER_IP_FAILED).sendToTarget();
						}
					}
				}, ECApp.getInstance(), null);
	}
	
	/**
	 * Resolves host to an address string and returns "" when it cannot be resolved; resolving a
	 * name is a blocking DNS lookup, so call this off the main thread.
	 */
	public static String GetInetAddress(String host)
    {
      String ipAddress = "";
      InetAddress address = null;
      try {
          address = InetAddress.getByName(host);
          ipAddress = address.getHostAddress();
      } catch (UnknownHostException e) {
          e.printStackTrace();
          return "";
      } 
    return ipAddress;
    } 

    /**
     * Restarts the run clock and starts a thread that ticks every 500 ms until configEnded,
     * checking both deadlines and posting progress.
     */
    private void updateProgressBar() {
        startConfigTime = System.currentTimeMillis();
        new Thread() {
            public void run() {
            	// Chosen once when the thread starts, so isStatic must be set before this call;
            	// both start methods set it first.
            	final long maxTime = isStatic?CONFIG_STATIC_MAX_TIME:CONFIG_DHCP_MAX_TIME;
                while (!configEnded) {
                    try {
                    	long recentTime = System.currentTimeMillis()-startConfigTime;
                    	if (recentTime > maxTime) {
                			Message msg = new Message();
                	    	msg.what = PROCESS_STATE_BOND_DEVICE_FAILURE;
                	    	msg.obj = UIUtils.getString(R.string.config_tip);
                	    	mProcessHandler.sendMessage(msg);
                			configEnded = true;
                		}
                    	// 切换网络超过最大时间则配置失败
                		if(switchToSelectWifiStartTime != 0 &&  // 切换到选择的wifi还没成功
                  			 (System.currentTimeMillis() - switchToSelectWifiStartTime) > MAX_SWITCH_TO_SELECT_WIFI_TIME){
                			LogUtils.i(TAG,"配置失败!切换网络:" + selectScanResult.SSID
										+ "失败!,耗时" + (System.currentTimeMillis() - switchToSelectWifiStartTime) + "毫秒");
                			Message msg = new Message();
                	    	msg.what = PROCESS_STATE_SWITCH_SELECT_FAILURE;
                	    	mProcessHandler.sendMessage(msg);
                			configEnded = true;
                			switchToSelectWifiStartTime = 0;
                		}
        				// Progress is elapsed time over the deadline, e.g. 50 s into a 200 s DHCP
        				// run gives (50000 / 200000) × 100 = 25.
        				int startConfigPercent = (int) (((float) recentTime / maxTime) * 100);
        				Message message = new Message();
        				message.obj = startConfigPercent;
        				message.what = PROCESS_STATE_UPDATE_PROGRESS;
        				mProcessHandler.sendMessage(message);
                        Thread.sleep(500);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
        }.start();
    }

    private void processSuccess() {
        stop();
    }

    /**
     * Registration starts the broadcasts that feed mWifiListener; pair each call with
     * unRegisWifiBroadcastReceiver.
     */
    public void registerWifiBroadcastReceiver(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        context.registerReceiver(wifiBroadcast, filter);
    }

    public void unRegisWifiBroadcastReceiver(Context context) {
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered; the catch absorbs it, so calling this twice is harmless.
            context.unregisterReceiver(wifiBroadcast);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs once per wifi run; it clears the switch deadline and, after a 3 s wait, starts
     * verification with the same start time and limit so the verifier works to the run's deadline.
     */
    private void connectedSelectWifi() {
        if (mShouldVerifyWifi) {
        	LogUtils.i(TAG, "成功切换到用户选择的网络:"
					+ selectScanResult.SSID + "信号值:" + selectScanResult.level
					+ ",耗时" + (System.currentTimeMillis() - switchToSelectWifiStartTime) + "毫秒");
            mProcessHandler.obtainMessage(PROCESS_STATE_SWITCH_SELECT_SUCCESS).sendToTarget();
            switchToSelectWifiStartTime = 0;
            mProcessHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					mProcessHandler.obtainMessage(PROCESS_STATE_VERIFY_NET_ING).sendToTarget();
					verifyNetProcessor.setStartConfigTime(startConfigTime,isStatic?CONFIG_STATIC_MAX_TIME:CONFIG_DHCP_MAX_TIME);
					verifyNetProcessor.doProcess();
				}
			}, 3 * 1000);
            mShouldVerifyWifi = false;
        }
    }

    /**
     * 获取用户连接的wifi的SSID
     */
    public String getUserWifiSSID(){
    	return mUserWifiConfiguration!= null ?  mUserWifiConfiguration.SSID.replaceAll("\"", ""):null;
    }
    
    /**
     * The timer runs on its own background thread: the first request fires at once, then one every
     * SEE_DEV_IS_CONN_PERIOD (3 s).
     */
    private void startTimerToSeeDevIsConnected(){
    	startToSeeDevIsConnTime = System.currentTimeMillis();
    	seeDevIsConnTimer = new Timer();
    	seeDevIsConnTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				requestDevIsOnline();
			}
		}, 0, SEE_DEV_IS_CONN_PERIOD);
    }
    
    /**
     * Asks the server whether mDeviceId is online for the current account; replies go to
     * mDevIsOnlineListener.
     */
    void requestDevIsOnline(){
		GetDeviceDetailReq req = new GetDeviceDetailReq();
		req.deviceId = mDeviceId;
		req.accountId = Common.ACCOUNT.accountId;
		ECVolley.request(Request.Method.POST, "/app/device/state", req,
				DeviceOnlineRsp.class, mDevIsOnlineListener, ECApp.getInstance(), null);
	}
    

    /**
     * Replies that arrive after the timer reference is cleared, by stop() or an earlier success,
     * are ignored; errors are dropped and the next tick tries again.
     */
    private IRequestListener<DeviceOnlineRsp> mDevIsOnlineListener = new IRequestListener<DeviceOnlineRsp>() {
		
		@Override
		public void response(DeviceOnlineRsp response) {
			if(seeDevIsConnTimer == null)
				return;
			if(response.isSuccess() && response.getData().isOnline()){
				seeDevIsConnTimer.cancel();
				seeDevIsConnTimer = null;
				if(mDeviceImei != null)
					LogUtils.i(TAG, "---->收到平台回应:" + "设备["+mDeviceImei+"]成功登录!");
				mProcessHandler.obtainMessage(PROCESS_STATE_BOND_DEVICE_SUCCESS).sendToTarget();
			}
		}
		
		@Override
		public void error(String errorMessage) {
		}
	};
	
    private void switchWifi(String ssid,String password){
    	// Maps the access point's capability string to the key type and encrypt type given to the
    	// switch processor.
    	String capabilities = selectScanResult.capabilities;
    	// Capabilities of exactly "[ESS]" mean an open network. Key type KEY_NONE is used and the
    	// auth and encrypt modes are forced to 0.
    	if(capabilities.equals("[ESS]")){ // 开放式网络
    		switchWifiProcessor.setKeyType(WifiController.KEY_NONE);
    		authMode = 0;
    		encryptMode = 0;
    	}else{
    		// WEP is tested before WPA; a string with neither, such as "[WPS][ESS]", falls through
    		// to the WPS test and gets KEY_NONE.
    		if(capabilities.contains("WEP")){  // WEP
    			switchWifiProcessor.setKeyType(WifiController.KEY_WEP);
    		} else if(capabilities.contains("WPA") || capabilities.contains("WPA2")){  // WPA
    			switchWifiProcessor.setKeyType(WifiController.KEY_WPA);
            } else if(capabilities.contains("WPS")){  // WPS
            	switchWifiProcessor.setKeyType(WifiController.KEY_NONE);
            }
    		// Examples: "[WPA2-PSK-CCMP][ESS]" gives 1, "[WPA-PSK-TKIP]" gives 2 and
    		// "[WPA-PSK-TKIP+CCMP]" gives 3; with neither cipher it stays 1.
    		int encryptType = 1;
    		if(capabilities.contains("CCMP") && capabilities.contains("TKIP")){ // WPA/WPA2
    			encryptType = 3;
    		}else if(capabilities.contains("CCMP") && !capabilities.contains("TKIP")){ // WPA2
    			encryptType = 1;
    		}else if(!capabilities.contains("CCMP") && capabilities.contains("TKIP")){ // WPA
    			encryptType = 2;
    		}
    		switchWifiProcessor.setEncryptType(encryptType);
    	}
    	// Password and SSID are set last, and doProcess starts the switch only after every setting
    	// is in place.
    	switchWifiProcessor.setPassword(password);
    	switchWifiProcessor.setSsid(ssid);
    	switchWifiProcessor.doProcess();
    }
    
    /**
     * Ends the run: blocks further callbacks and pending sends, and stops the polling and the
     * current sound. The timer reference is cleared, so a late state reply is ignored.
     */
    public void stop() {
		mIsStart = false;
		wifiBroadcast.removeWifiListener(mWifiListener);
		configEnded = true;
		if (seeDevIsConnTimer != null) {
			seeDevIsConnTimer.cancel();
			seeDevIsConnTimer = null;
		}
		if (mCurrentProcess != null)
			mCurrentProcess.stop();
	}
    
    /**
     * Asks WifiController to add the saved original network back so the phone can return to it,
     * then ends the run through stop().
     */
    public void stopWhenFailure(){
    	mIsStart = false;
    	if(mUserWifiConfiguration != null){
    		LogUtils.i(TAG, "重新连接到用户的网络:" + mUserWifiConfiguration.SSID);
    		WifiController.getInstance().addNetWork(mUserWifiConfiguration);
    	}
		stop();
    }
    
    /**
     * Reuses a single receiver instance; the flag lets unRigisterMobileConnReceiver skip the
     * unregister call when nothing was registered.
     */
    private void registerMobileNetReceiver(){
    	IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        if(connReceiver == null){
        	connReceiver = new ConnectionChangeReceiver();
        }
        mRegisterMobileReceiver = true;
        ECApp.getInstance().registerReceiver(connReceiver, filter);
    }
    
    public void unRigisterMobileConnReceiver(){
    	if(mRegisterMobileReceiver){
    		ECApp.getInstance().unregisterReceiver(connReceiver);
    		mRegisterMobileReceiver = false;
    	}
    }
    
    /**
     * Reads the mobile-data network rather than the active one; once mobile data is connected and
     * successSendSysNet is set, it clears the flag and restarts online polling once.
     */
    private class ConnectionChangeReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			if (activeNetInfo != null && activeNetInfo.isConnected()) {
				Log.i(TAG, "-------->连接到:" + activeNetInfo.getTypeName());
				if(successSendSysNet){
					successSendSysNet = false;
					startTimerToSeeDevIsConnected();
				}
			}
		}
    }

}
