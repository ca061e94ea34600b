/*
 * Checks that the phone's network reaches the server by POSTing to /app/connect through ECVolley,
 * then reports PROCESS_STATE_VERIFY_NET_SUCCESS or _FAILURE to the processor's handler. A reply is
 * reported once per doProcess. After a request error the code waits two seconds and retries, until
 * the fifth failure.
 */
package ec.mrjtoolslite.business;

import android.os.Handler;
import android.os.Message;

import com.android.volley.Request;

import ec.mrjtoolslite.app.ECApp;
import ec.mrjtoolslite.bean.HeartRsp;
import ec.mrjtoolslite.business.sound.AcousticProcessorManager;
import ec.mrjtoolslite.net.ECVolley;
import ec.mrjtoolslite.net.IRequestListener;
import ec.mrjtoolslite.utils.LogUtils;

/**
 * <p>
 *     验证网络可用性类
 *     调用后台的接口来验证，能够得到服务端的响应才证明该网络已经可用
 * </p>
 */
public class VerifyNetProcessor extends Processor {

	private long startConfigTime;
	private long maxTime;
	/**
	 * doProcess does not reset this, so it counts every failed request of this object.
	 */
	private int mErrorTimes;//请求失败次数
	private boolean hasVerify = false;
	private String imei;
	
	public VerifyNetProcessor(Handler handler,String imei) {
		super(handler);
		this.imei = imei;
	}

	public void setStartConfigTime(long startConfigTime, long maxTime) {
		this.startConfigTime = startConfigTime;
		this.maxTime = maxTime;
	}

	@Override
	public void doProcess() {
		// Clearing the flag lets the next reply report again.
		hasVerify = false;

		requestHeart();
	}

	private IRequestListener<HeartRsp> mHeartListener = new IRequestListener<HeartRsp>() {
		public void response(HeartRsp response) {

			if (response.isSuccess()) {
				//能请求到后台
				LogUtils.i("ec","当前手机网络能连接云端，调用接口告诉平台开始配置设备网络");
			}
			// Any reply ends the check, successful or not.
			if (!hasVerify) {
				// Set before sending, so a second reply in the same run reports nothing.
				hasVerify = true;
				//网络验证结果
				Message message = new Message();
				message.what = response.isSuccess()? AcousticProcessorManager.PROCESS_STATE_VERIFY_NET_SUCCESS : AcousticProcessorManager.PROCESS_STATE_VERIFY_NET_FAILURE;
				handler.sendMessage(message);
			}

		}

		@Override
		public void error(String error) {
			try {
				// The two-second pause blocks whichever thread delivers the error before the
				// retry.
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			
			mErrorTimes++;
			
			// Errors one to four retry; the fifth reports failure.
			if(mErrorTimes < 5){
				requestHeart();
			} else {
				//失败5次后判定网络不可用
				Message message = new Message();
				message.what = AcousticProcessorManager.PROCESS_STATE_VERIFY_NET_FAILURE;
				handler.sendMessage(message);
			}
		}
	};
	
	private void requestHeart(){

		ECVolley.request(Request.Method.POST, "/app/connect", null,
				HeartRsp.class, mHeartListener, ECApp.getInstance(),
				null);
	
	}
}
