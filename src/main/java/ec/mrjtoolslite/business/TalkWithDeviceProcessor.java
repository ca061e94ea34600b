/*
 * Runs the phone-to-device TCP conversation over the shared WifiSocketClient. doProcess registers
 * mSocketListener and connects on a background thread, and from then on each device reply either
 * sends the next request or reports a result to the handler as a ProcessorManager code. After the
 * first connection the listener asks for the log, then the version, then sends auth followed by
 * either the server address or a serial-number request. Most requests are kept in currentReq, and
 * a one-shot timer resends that request once unless a reply cancels it within three seconds. stop
 * releases the socket once per run.
 */
package ec.mrjtoolslite.business;

import android.os.Handler;
import android.os.Message;

import ec.mrjtoolslite.utils.LogUtils;
import ec.mrjtoolslite.wifi.message.TcpBaseReq;
import ec.mrjtoolslite.wifi.message.TcpBaseRsp;
import ec.mrjtoolslite.wifi.message.TcpGetDevLogReq;
import ec.mrjtoolslite.wifi.message.TcpGetDeviceSnReq;
import ec.mrjtoolslite.wifi.message.TcpGetDeviceSnRsp;
import ec.mrjtoolslite.wifi.message.TcpGetDeviceVersionReq;
import ec.mrjtoolslite.wifi.message.TcpGetDeviceVersionRsp;
import ec.mrjtoolslite.wifi.message.TcpSendDevAuthReq;
import ec.mrjtoolslite.wifi.message.TcpSetDevNameReq;
import ec.mrjtoolslite.wifi.message.TcpUpdDevDNSConfReq;
import ec.mrjtoolslite.wifi.message.TcpUpdDevNetConfReq;
import ec.mrjtoolslite.wifi.message.TcpUpdSetServerIpReq;
import ec.mrjtoolslite.wifi.socket.ISocketListener;
import ec.mrjtoolslite.wifi.socket.WifiSocketClient;

import java.util.Timer;
import java.util.TimerTask;

public class TalkWithDeviceProcessor extends Processor {

	private static String TAG = TalkWithDeviceProcessor.class.getSimpleName();
	private String deviceSN;
	/**
	 * Set on the first onConnected so that later reconnects do not restart the flow; doProcess and
	 * stop clear it.
	 */
	private boolean mSendedMsg = false;
	/**
	 * Makes stop release the socket only once until doProcess clears it again.
	 */
	private boolean stoped = false;
	/**
	 * When null, setSysServerIp sends nothing, and the version reply leads to a serial-number
	 * request instead.
	 */
	private String ip = null;
	private int port;
	/**
	 * When null, sendAuth sends nothing.
	 */
	private String domain;
	private Timer sendTimer;
	/**
	 * Request awaiting a reply. The timer thread reads it, and cancelTimer clears it when a reply
	 * arrives.
	 */
	private TcpBaseReq currentReq;
	private String mImei;
	/**
	 * Delay in milliseconds before the single resend.
	 */
	private static final long SEND_TOLERENCE_TIME = 3 * 1000;

	public TalkWithDeviceProcessor(Handler handler, String imei) {
		super(handler);
		mImei = imei;
	}

	/**
	 * Cancelling the old timer first keeps at most one resend pending. schedule with a delay runs
	 * once, so a request sent at t=0 is resent at t=3s only if currentReq is still set then.
	 */
	void startTimer() {
		if(sendTimer != null) {
			sendTimer.cancel();
			sendTimer = null;
		}

		sendTimer = new Timer();
		sendTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				// Read once: a reply may clear currentReq at any moment.
				TcpBaseReq req = currentReq;
				if(req != null) {
					WifiSocketClient.instance().sendMsg(req);
					LogUtils.i(TAG,"resend msg:" + req.toString());
				}
			}
		}, SEND_TOLERENCE_TIME);
	}

	/**
	 * currentReq is cleared only when a timer exists, which holds after every tracked send.
	 */
	void cancelTimer() {
		if(sendTimer != null) {
			sendTimer.cancel();
			sendTimer = null;
			currentReq = null;
		}
	}
	public void setIpAndPort(String ip, int port, String domain) {
		this.ip = ip;
		this.port = port;
		this.domain = domain;
	}

	@Override
	public void doProcess() {
		// Both flags are reset so the processor can run again after stop.
		stoped = false;
		mSendedMsg = false;
		// The listener is registered before the connect thread starts, so the connect callbacks
		// reach it.
		WifiSocketClient.instance().addSocketListener(mSocketListener);
		// 建立连接
		new Thread() {
			public void run() {
				WifiSocketClient.instance().initialize(mImei);
			}
		}.start();
	}

	private void requestDeviceSN() {
		TcpGetDeviceSnReq getDeviceSnReq = new TcpGetDeviceSnReq();
		WifiSocketClient.instance().sendMsg(getDeviceSnReq);
		currentReq = getDeviceSnReq;
		startTimer();
	}

	private void setSysServerIp() {
		// Without an address nothing is sent and no resend is scheduled.
		if (ip != null) {
			TcpUpdSetServerIpReq updSetServerIpReq = new TcpUpdSetServerIpReq(
					ip, port);
			WifiSocketClient.instance().sendMsg(updSetServerIpReq);
			currentReq = updSetServerIpReq;
			startTimer();
		}
	}

	private void requestDeviceVersion() {
		TcpGetDeviceVersionReq versionReq = new TcpGetDeviceVersionReq();
		WifiSocketClient.instance().sendMsg(versionReq);
		currentReq = versionReq;
		startTimer();
	}

	
	/**
	 * 配置设备的网络参数
	 * 
	 * @param currentReq
	 */
	public void sendSysNet(TcpUpdDevNetConfReq currentReq) {

		// The parameter shadows the field, hence this.currentReq below. A null request sends
		// nothing.
		if (currentReq != null) {
			LogUtils.i(TAG, "发送网络配置参数:" + currentReq.toString());
			WifiSocketClient.instance().sendMsg(currentReq);
			this.currentReq = currentReq;
			startTimer();
		}
	}

	/**
	 * 配置设备的DNS参数
	 * 
	 * @param primaryDns
	 * @param secondaryDns
	 */
	public void sendDNS(String primaryDns, String secondaryDns) {

		// No null check here; the strings go to the request as given.
		TcpUpdDevDNSConfReq dns = new TcpUpdDevDNSConfReq(primaryDns, secondaryDns);
		WifiSocketClient.instance().sendMsg(dns);
		currentReq = dns;
		startTimer();
	}

	/**
	 * 发送认证
	 */
	public void sendAuth() {
		if (domain != null) {
			TcpSendDevAuthReq devAuthReq = new TcpSendDevAuthReq(domain);
			LogUtils.i(TAG, "发送Auth参数:" + domain);
			WifiSocketClient.instance().sendMsg(devAuthReq);
			currentReq = devAuthReq;
			startTimer();
		}
	}

	/**
	 * 向设备发送请求日志
	 */
	public void getBondLog() {
		// Not stored in currentReq and no timer is started, so this request is never resent; reply
		// 17 moves the flow on to the version request.
		TcpGetDevLogReq deviceLog = new TcpGetDevLogReq();
		// 发送请求日志的指令
		WifiSocketClient.instance().sendMsg(deviceLog);
	}

	/**
	 * 向设备发送自定义名称
	 * 
	 * @param sysDevName
	 */
	public void sendSysDevName(String sysDevName) {
		TcpSetDevNameReq myDeviceName = new TcpSetDevNameReq(sysDevName);
		WifiSocketClient.instance().sendMsg(myDeviceName);
		currentReq = myDeviceName;
		startTimer();
	}

	


	/**
	 * Callbacks come from WifiSocketClient; results are forwarded to the handler as Message.what
	 * codes.
	 */
	private ISocketListener mSocketListener = new ISocketListener() {
		public void onConnectError() {

			Message message = new Message();
			message.what = ProcessorManager.TCP_CONNECT_ERROR;
			getHandler().sendMessage(message);
		}

		public void onConnected() {
			LogUtils.e(TAG, "----->onConnected");
			// 只在首次连接时发起通讯流程
			if (!mSendedMsg) {
				// Set before sending, so a reconnect that arrives during these sends is ignored.
				mSendedMsg = true;

				Message message = new Message();
				message.what = ProcessorManager.TCP_CONNECTED;
				getHandler().sendMessage(message);

				// 向设备拉取日志
				getBondLog();

				Message message2 = new Message();
				message2.what = 7;
				getHandler().sendMessage(message2);
			}
		}

		public void onReceiveMessage(TcpBaseRsp message) {
			switch (message.getNumber()) {
			case 11:
				// Reply 11 ends the run: the socket is released before the handler hears the
				// result.
				cancelTimer();
				stop();
				Message message4 = new Message();
				message4.what = message.isACK() ? ProcessorManager.DEVICE_NET_SET : ProcessorManager.DEVICE_NET_FAILED;
				getHandler().sendMessage(message4);
				break;
			// 收到设备发来的软件版本信息结果
			case 14:
				// 获取到version的信息后,立刻发送认证参数
				cancelTimer();
				// The cast relies on reply 14 always arriving as a TcpGetDeviceVersionRsp.
				TcpGetDeviceVersionRsp tcpGetDeviceVersionRsp = (TcpGetDeviceVersionRsp) message;
				String version2 = tcpGetDeviceVersionRsp.getVersion();
				LogUtils.i(TAG, "收到设备发来的版本号:" + version2);
				// 发送认证
				sendAuth();
				// sendAuth and the request below each replace currentReq and restart the timer, so
				// only the later one is resent if nothing answers; with a null domain only the
				// second is sent.
				if (ip != null) {
					// 发送服务器地址的配置信息
					setSysServerIp();

				} else {
					requestDeviceSN();
				}

				break;
			// 收到设备发来的 设备的SN号
			case 13:
				// The serial number is stored even when the reply is not an ACK; only the reported
				// code differs.
				TcpGetDeviceSnRsp tcpGetDeviceSnRsp = (TcpGetDeviceSnRsp) message;
				String sn = tcpGetDeviceSnRsp.getSN();
				LogUtils.i(TAG, "收到设备发过来的SN:" + sn);
				cancelTimer();
				// 设备S/N
				setDeviceSN(sn);

				Message message2 = new Message();
				message2.what = message.isACK() ? ProcessorManager.DEVICE_SN : ProcessorManager.DEVICE_SN_FAILED;
				getHandler().sendMessage(message2);
				break;

			// 收到"设置设备服务器地址" 发回来确认
			case 15:
				cancelTimer();
				Message message3 = new Message();
				message3.what = message.isACK() ? ProcessorManager.DEVICE_NAME_SET : ProcessorManager.DEVICE_NAME_FAILED;
				getHandler().sendMessage(message3);
				break;

			// 收到设备发来的日志
			case 17:
				// The version is requested whether or not the log reply is an ACK.
				if (message.isACK()) {
					LogUtils.i(TAG, "收到设备日志...");
				}

				// 获取版本号
				requestDeviceVersion();
				break;
			// 收到创建 UDP通道的回应
			case 18:
				// Reply 18 leads straight to the serial-number request.
				cancelTimer();
				requestDeviceSN();
				break;
			// 收到设置domain的回应
			case 19:
				// Reply 19 only stops the pending resend.
				cancelTimer();
				LogUtils.s("收到设置domain的回应");
				break;
			default:
				break;
			}
		}

		public void onSendMessage(TcpBaseReq message) {

		}
	};

	/**
	 * 关闭socket通道
	 */
	private void closeTCPScoket() {
		WifiSocketClient.instance().release();
	}

	// 整个流程结束
	public void stop() {
		// Repeated calls do nothing until doProcess clears the flag.
		if (stoped) {
			return;
		}
		stoped = true;
		mSendedMsg = false;
		closeTCPScoket();

	}

	public String getDeviceSN() {
		return deviceSN;
	}

	/**
	 * @param deviceSN
	 *            the deviceSN to set
	 */
	public void setDeviceSN(String deviceSN) {
		this.deviceSN = deviceSN;
	}

}
