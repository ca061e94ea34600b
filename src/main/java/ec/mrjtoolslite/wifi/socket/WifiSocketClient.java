/*
 * Holds one shared TCP connection to the device, with its output stream, a read thread and a
 * heartbeat timer. initialize blocks the caller while connecting, then starts the read thread,
 * notifies listeners and starts the heartbeat; it must run before sendMsg or isConnected. sendMsg
 * writes on the Handler's thread and then reports each send to listeners, which lets HeartTimer
 * reset its count.
 */
package ec.mrjtoolslite.wifi.socket;

import android.os.Handler;
import android.os.SystemClock;

import ec.mrjtoolslite.utils.DateUtils;
import ec.mrjtoolslite.utils.LogUtils;
import ec.mrjtoolslite.wifi.message.TcpBaseReq;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class WifiSocketClient {

	private static WifiSocketClient INSTANCE = null;

	private static String TAG = "WifiSocketClient";

	private Socket socket;

	private Handler mHandler;

	private WifiSocketReadThread mReadThread;

	private BufferedOutputStream bufOutputStream;

	private InetSocketAddress socketAddr;

	/**
	 * System properties can override the device host and port; otherwise the defaults apply.
	 */
	private final static String AP_ADDR = System.getProperty("mrj.device.host", "192.168.58.1");
	private final static int AP_PORT = Integer.getInteger("mrj.device.port", 33310);

	private int reConnCount = 0;
	private static final int RECONNECT_TIMES = 10;

	/**
	 * The read thread is handed this very list, so listeners added later also receive incoming
	 * messages.
	 */
	private List<ISocketListener> mSocketListener;

	private HeartTimer mHeartTimer;

	private String mImei;

	/**
	 * The constructor creates a Handler, so the first call must come from a thread with a Looper;
	 * sendMsg work later runs on that thread.
	 */
	public static synchronized WifiSocketClient instance() {
		if (INSTANCE == null)
			INSTANCE = new WifiSocketClient();
		return INSTANCE;
	}

	private WifiSocketClient() {
		mHandler = new Handler();
		reConnCount = 0;
		mSocketListener = new ArrayList<ISocketListener>();
		// Registered first, the heartbeat timer sees every send and every receive.
		mHeartTimer = new HeartTimer();
		addSocketListener(mHeartTimer);
	}

	public void addSocketListener(ISocketListener listener) {
		mSocketListener.add(listener);
	}

	public void initialize(String imei) {

		mImei = imei;

		socketAddr = new InetSocketAddress(AP_ADDR, AP_PORT);

		// Each failure adds one to the count; on the 11th failure 11 exceeds RECONNECT_TIMES, so
		// the count resets and the loop gives up after 11 attempts about 2 s apart.
		for (;;) {
			try {
				socket = new Socket();
				LogUtils.i(TAG, "build tcp connection to dev:[" + AP_ADDR + ":33310]");
				socket.connect(socketAddr);
				if (socket.isConnected()) {
					LogUtils.i(TAG, "build tcp connection success");
					break;
				} else {
					socket.close();
					LogUtils.i(TAG, "build tcp connection failure");
					Thread.sleep(2000);
					reConnCount++;
					if (reConnCount <= RECONNECT_TIMES) {
						continue;
					} else {
						reConnCount = 0;
						break;
					}
				}
			} catch (Exception e) {
				LogUtils.i(TAG, e.getMessage());
				try {
					socket.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				reConnCount++;
				if (reConnCount <= RECONNECT_TIMES) {
					SystemClock.sleep(2000);
					continue;
				} else {
					reConnCount = 0;
					break;
				}
			}
		}

		// After giving up, the socket is closed and was never connected, so nothing below is
		// started.
		if (socket.isConnected()) {
			LogUtils.i(TAG, "connected ap:" + AP_ADDR + ":" + AP_PORT);
			try {
				bufOutputStream = new BufferedOutputStream(socket.getOutputStream());
				mReadThread = new WifiSocketReadThread(socket, mImei);
				mReadThread.setSocketListener(mSocketListener);
				mReadThread.start();
				notifyOnConnected();
				Thread.sleep(500);
				mHeartTimer.start();
			} catch (Exception e) {
				LogUtils.i(TAG, "initialize->exception:" + e.getMessage());
			}
		}
	}

	public void sendMsg(final TcpBaseReq msg) {
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {

				// Messages sent before initialize or after release are dropped, and listeners hear
				// nothing of them.
				if (bufOutputStream != null) {
					byte[] bs = msg.toBytes();
					try {
						bufOutputStream.write(bs);
						bufOutputStream.flush();
					} catch (IOException e) {
						e.printStackTrace();
						LogUtils.i(TAG, "sendMsg->" + e.getMessage());
					}

					// heartbeat packets (type 12) are not logged
					if (msg.getNumber() != 12) {
						Date date = new Date(System.currentTimeMillis());
						LogUtils.i(TAG, "[" + DateUtils.getFormatDateTime(date, "yyyy-MM-dd HH:mm:ss:SSS") + "]" + " sendMsg->" + msg);
					}

					// Listeners are told of the send even when the write failed.
					notifyOnSendMsg(msg);
				}
			}
		}, 200);
	}

	/**
	 * Reuses the existing socket and tries at most 10 connects, pausing 1 s after each failure;
	 * only a success notifies listeners.
	 */
	public void reconnect() {
		int recnt = 0;
		boolean success = false;

		while (!this.isConnected()) {
			try {
				socket.connect(socketAddr);
			} catch (IOException e) {
				LogUtils.e(TAG, e.getMessage());
				SystemClock.sleep(1000);
			}

			if (this.isConnected()) {
				success = true;
				break;
			}

			recnt++;
			if (recnt >= 10) {
				break;
			}
		}

		if (success) {
			notifyOnConnected();
		}
	}

	public boolean isConnected() {
		return socket.isConnected();
	}

	public void release() {

		// Clearing first stops callbacks, here and in the read thread, during teardown.
		mSocketListener.clear();

		if (mHeartTimer != null) {
			mHeartTimer.stop();
			mHeartTimer = null;
		}

		if (mReadThread != null) {
			// The read thread only checks this flag between frames; closing the socket below makes
			// a blocked read fail, which ends the thread.
			mReadThread.setStop(true);
			mReadThread = null;
		}

		try {
			if (bufOutputStream != null) {
				bufOutputStream.close();
				bufOutputStream = null;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		try {
			if (socket != null) {
				socket.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void notifyOnConnected() {
		for (ISocketListener l : mSocketListener) {
			l.onConnected();
		}
	}

	private void notifyOnSendMsg(TcpBaseReq req) {
		for (ISocketListener l : mSocketListener) {
			l.onSendMessage(req);
		}
	}

}
