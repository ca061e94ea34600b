package ec.mrjtoolslite.wifi.socket;

import ec.mrjtoolslite.utils.AppUtils;
import ec.mrjtoolslite.utils.LogUtils;
import ec.mrjtoolslite.utils.StringUtils;
import ec.mrjtoolslite.wifi.message.TcpBaseRsp;
import ec.mrjtoolslite.wifi.message.TcpGetDevLogRsp;
import ec.mrjtoolslite.wifi.message.TcpGetDeviceSnRsp;
import ec.mrjtoolslite.wifi.message.TcpGetDeviceVersionRsp;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.List;

/**
 * The first frame is read as a device-log reply; every later frame is dispatched by the message
 * number at offset 2.
 */
public class WifiSocketReadThread extends Thread {

	private static String TAG = "WifiSocketReadThread";
	String mImei;
	private Socket mSocket;
	private DataInputStream mReader;

	private boolean isStop = false;

	private List<ISocketListener> mSocketListener;

	private StringBuilder builder = new StringBuilder();

	public WifiSocketReadThread(Socket socket, String imei) {
		mImei = imei;
		mSocket = socket;
		try {
			mReader = new DataInputStream(mSocket.getInputStream());
		} catch (IOException e) {
			LogUtils.e(TAG, e.getMessage());
		}
	}

	public void setStop(boolean stop) {
		isStop = stop;
	}

	/**
	 * The list is shared with the client, not copied, so later adds or clears take effect here.
	 */
	public void setSocketListener(List<ISocketListener> listener) {
		mSocketListener = listener;
	}

	public void run() {
		try {
			boolean haveReadLog = false;
			byte[] readBuffer = new byte[512];
			TcpBaseRsp rsp = null;
			while (!isStop) {
				LogUtils.d(TAG, "haveReadLog:" + haveReadLog);
				if (!haveReadLog) {
					// A 10-byte header, parsed as a log reply.
					mReader.readFully(readBuffer, 0, 10);
					ByteBuffer buf = ByteBuffer.wrap(readBuffer);
					buf.position(0);
					rsp = new TcpGetDevLogRsp(buf);

					// Without an ACK no log body is read; the reply is delivered and normal
					// reading starts.
					if (!rsp.isACK()) {
						for (ISocketListener l : mSocketListener) {
							l.onReceiveMessage(rsp);
						}
						haveReadLog = true;
					} else {
						// log header: the log length is stored at offset 56
						mReader.readFully(readBuffer, 0, 60);
						// buf wraps readBuffer, so it sees the 60 bytes just read. getInt is
						// big-endian by default.
						buf.position(56);
						int logLen = buf.getInt();
						// A length of 1048576 or more leaves haveReadLog false, so the next pass
						// reads another 10-byte header.
						if (logLen < 1024 * 1024) {
							byte[] logSrc = new byte[logLen];
							appendLog(buf);
							mReader.readFully(logSrc);
							builder.append(AppUtils.castByteToString(logSrc));
							LogUtils.i(TAG, "日志长度为:" + logLen);
							for (ISocketListener l : mSocketListener) {
								l.onReceiveMessage(rsp);
							}
							haveReadLog = true;
						}
					}
					continue;
				}
				// One frame: the 10-byte header, then the dataLength bytes of payload it gives (big-endian
				// int at offset 6). At the end of the stream readFully throws and the thread ends.
				mReader.readFully(readBuffer, 0, 10);
				mReader.readFully(readBuffer, 10, ByteBuffer.wrap(readBuffer, 6, 4).getInt());

				ByteBuffer buf = ByteBuffer.wrap(readBuffer);// 将字节数组包装到缓冲区中,通过wrap()方法即可得到一个ByteBuffer。
				buf.position(2);
				// Big-endian short in bytes 2–3.
				short number = buf.getShort();
				buf.position(0);
				switch (number) {
				case 11:
					rsp = new TcpBaseRsp(buf);
					break;
				case 12:
					rsp = new TcpBaseRsp(buf);
					break;
				case 13:
					rsp = new TcpGetDeviceSnRsp(buf);
					break;
				case 14:
					rsp = new TcpGetDeviceVersionRsp(buf);
					break;
				case 15:
					rsp = new TcpBaseRsp(buf);
					break;
				case 18:
					rsp = new TcpBaseRsp(buf);
					break;
				case 19:
					rsp = new TcpBaseRsp(buf);
					break;
				default:
					// A frame of another number is not parsed and reaches no listener.
					continue;
				}

				for (ISocketListener l : mSocketListener) {
					l.onReceiveMessage(rsp);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Appends "time  text" from bytes 0–7 and 24–55 of the 60-byte header. Bytes 56–59 hold the
	 * length.
	 */
	void appendLog(ByteBuffer buf) {
		byte[] times = new byte[8];
		byte[] txt = new byte[32];

		buf.position(0);
		buf.get(times);
		buf.position(24);
		buf.get(txt);
		builder.append(StringUtils.getString(times)).append("  ");
		builder.append(StringUtils.getString(txt)).append("\n");
	}
}
