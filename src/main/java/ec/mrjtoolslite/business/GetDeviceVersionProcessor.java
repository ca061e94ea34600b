/*
 * Asks the device over TCP for its version and hands the reply to a Handler. run connects with a
 * 20-second read timeout, starts a ReadThread on the socket's input, posts MSG_ON_TCP_CONNECTED,
 * then writes one version request. The ReadThread scans each read for command type 0x000e, posts
 * the parsed reply as MSG_ON_TCP_GET_VERSION and stops. isRunning, the socket and both streams are
 * shared by the two threads and by shutdown, which closes them to end the exchange.
 */
package ec.mrjtoolslite.business;

import android.os.Handler;
import android.util.Log;

import ec.mrjtoolslite.utils.LogUtils;
import ec.mrjtoolslite.wifi.message.TcpGetDeviceVersionReq;
import ec.mrjtoolslite.wifi.message.TcpGetDeviceVersionRsp;
import ec.mrjtoolslite.wifi.message.TcpRequestUpdateReq;

import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.nio.Buffer;
import java.nio.ByteBuffer;

public class GetDeviceVersionProcessor extends Thread {
    private static String TAG = "SendUpdateFileProcessor";
    private boolean isRunning;
    private Socket mSocket;
    private InetSocketAddress socketAddr;
    private DataInputStream mReader;
    private OutputStream mOutputStream;
    private Handler mHandler;
    private TcpRequestUpdateReq requestUpdateReq;


    public GetDeviceVersionProcessor(Handler mHandler) {
        this.mHandler = mHandler;
    }

    @Override
    public void run() {
        mSocket = new Socket();
        try {
            // A read that waits 20 seconds with no data throws SocketTimeoutException, which ends
            // the ReadThread through its IOException catch.
            mSocket.setSoTimeout(20 * 1000);
        } catch (SocketException e) {
            e.printStackTrace();
        }
        socketAddr = new InetSocketAddress(System.getProperty("mrj.device.host", "192.168.58.1"), Integer.getInteger("mrj.device.port", 33310));
        try {
            // connect is given no timeout argument; any failure lands in the catch below, which
            // only prints the trace, so the handler gets no message.
            mSocket.connect(socketAddr);
            if (mSocket.isConnected()) {
                LogUtils.d(TAG, "on connected");
                mOutputStream = new BufferedOutputStream(mSocket.getOutputStream());
                mReader = new DataInputStream(mSocket.getInputStream());
                isRunning = true;
                // The connected message is posted before the request is written, so it is always
                // queued ahead of any version reply.
                new ReadThread().start();
                mHandler.obtainMessage(UpdateProcessor.MSG_ON_TCP_CONNECTED).sendToTarget();
                requestDeviceVersion();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the flag, then closes the socket first, which makes a read blocked in ReadThread
     * throw and end that thread; fields still null because run never connected are skipped, and
     * each close failure is only logged.
     */
    public void shutdown() {
        isRunning = false;
        if (mSocket != null) {
            try {
                mSocket.close();
            } catch (IOException e) {
                Log.e(TAG, "close socket");
            }
        }
        if (mReader != null) {
            try {
                mReader.close();
            } catch (IOException e) {
                Log.e(TAG, "close input stream");
            }
        }
        if (mOutputStream != null) {
            try {
                mOutputStream.close();
            } catch (IOException e) {
                Log.e(TAG, "close output stream");
            }
        }
    }

    /**
     * Writes a single version request; it does nothing while the output stream is null, meaning
     * run has not connected, and a write failure is only logged together with the request.
     */
    public void requestDeviceVersion() {
        TcpGetDeviceVersionReq tcpGetDeviceVersionReq = new TcpGetDeviceVersionReq();
        if (mOutputStream != null) {
            byte[] bytes = tcpGetDeviceVersionReq.toBytes();
            try {
                mOutputStream.write(bytes);
                // The flush pushes the bytes out of the BufferedOutputStream; without it the
                // request could stay in the buffer and the device would not answer.
                mOutputStream.flush();
                LogUtils.d("DDD","Send data");
            } catch (IOException e) {
                LogUtils.e(TAG, "sendMsg->" + tcpGetDeviceVersionReq);
            }
        }
    }

    private class ReadThread extends Thread {
        @Override
        public void run() {
            // Each read fills this 512-byte buffer from its start; bytes past the returned count
            // are left from earlier reads.
            byte[] buf = new byte[512];
            try {
                isRunning = true;
                while (isRunning) {
                    int _byte = mReader.read(buf);
                    LogUtils.d(TAG, "is read:" + _byte);
                    // -1 means the device closed the stream, which ends the loop.
                    if (-1 == _byte) {
                        isRunning = false;
                        break;
                    } else {
                        // The command type is the big-endian short at bytes 2 and 3, ByteBuffer's
                        // default order; bytes 00 0E there read as 14, which is 0x000e.
                        ByteBuffer buffer = ByteBuffer.wrap(buf);
                        ((Buffer) buffer).position(2);
                        short cmdType = buffer.getShort();
                        ((Buffer) buffer).position(0);
                        // The position is reset to 0 so the response parses the whole frame; any
                        // other type is skipped and reading goes on.
                        if (cmdType == 0x000e) {
                            TcpGetDeviceVersionRsp tcpGetDeviceVersionRsp = new TcpGetDeviceVersionRsp(buffer);
                            mHandler.obtainMessage(UpdateProcessor.MSG_ON_TCP_GET_VERSION,tcpGetDeviceVersionRsp).sendToTarget();
                            // One version reply is enough, so the loop ends after posting it.
                            isRunning = false;
                        }
                        continue;
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
