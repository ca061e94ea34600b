package ec.mrjtoolslite.wifi.socket;

import android.util.Log;

import ec.mrjtoolslite.utils.LogUtils;
import ec.mrjtoolslite.wifi.WifiConst;
import ec.mrjtoolslite.wifi.message.TcpBaseReq;
import ec.mrjtoolslite.wifi.message.TcpBaseRsp;
import ec.mrjtoolslite.wifi.message.TcpHeartReq;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Sends a heartbeat once nothing has been sent or received for longer than HEART_BEAT_PERIOD_TIME,
 * checking every second, and asks the client to reconnect after repeated heartbeats.
 */
public class HeartTimer implements ISocketListener {

	private String TAG = "HeartTimer";
	private Timer mTimer;
	private long mSendTime = 0l;
	private int mHeartSendedCount = 0;

	public void start() {

		Log.i(TAG, "start heart timer");
		mTimer = new Timer();
		mTimer.schedule(new TimerTask() {

			@Override
			public void run() {
				// mSendTime is 0 after any received message, so the elapsed time then exceeds the
				// period and a heartbeat goes out on the next tick.
				long ellapsed = System.currentTimeMillis() - mSendTime;
				if (ellapsed > WifiConst.HEART_BEAT_PERIOD_TIME) {
					LogUtils.e(TAG, "------->to sendHeartMsg...");
					sendHeartMsg();
					mHeartSendedCount++;

					// Only reaching 6 heartbeats, with no reply and no other message sent in between,
					// triggers a reconnect.
					if (mHeartSendedCount > 5) {
						mHeartSendedCount = 0;
						LogUtils.e(TAG, "------->to reconnect...");
						WifiSocketClient.instance().reconnect();
					}
				}
			}

		}, 0, 1000);
	}

	public void stop() {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
	}

	private void sendHeartMsg() {
		try {
			mSendTime = System.currentTimeMillis();
			TcpHeartReq req = new TcpHeartReq();
			WifiSocketClient.instance().sendMsg(req);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onConnected() {

	}

	@Override
	public void onConnectError() {

	}

	@Override
	public void onReceiveMessage(TcpBaseRsp rsp) {
		Log.i(TAG, "receive message");
		mSendTime = 0l;
		mHeartSendedCount = 0;
	}

	@Override
	public void onSendMessage(TcpBaseReq req) {
		Log.i(TAG, "send message");
		// Any outgoing message counts as activity and pushes the next heartbeat back a full
		// period. Only a message other than a heartbeat (number 12) restarts the count.
		mSendTime = System.currentTimeMillis();
		if (req.getNumber() != 12) mHeartSendedCount = 0;
	}

}
