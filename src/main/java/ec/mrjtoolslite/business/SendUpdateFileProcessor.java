/*
 * Sends an update file to the device over TCP in packets, one packet per device message. run
 * connects, then starts a ReadThread and a SendThread on the shared socket streams. SendThread
 * splits the file into TcpSendUpdateFileReq packets in packetList and then writes a
 * TcpRequestUpdateReq with the file length. Each device message, handled on the ReadThread, makes
 * sendPacket write the packet at currIndex until the index passes the list end; then the handler
 * gets MSG_UPDATE_DATA_SENDED, the file is deleted and shutdown closes the connection.
 */
package ec.mrjtoolslite.business;

import android.os.Handler;
import android.util.Log;

import ec.mrjtoolslite.wifi.message.TcpRequestUpdateReq;
import ec.mrjtoolslite.wifi.message.TcpSendUpdateFileReq;
import ec.mrjtoolslite.wifi.message.TcpSendUpdateFileRsp;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class SendUpdateFileProcessor extends Thread {

    private static String TAG = "SendUpdateFileProcessor";
    private Handler mHandler;
    private String mUpdateSendFilePath;
    private Socket mSocket;
    private InetSocketAddress socketAddr;
    private boolean isRunning;
    private InputStream mInputStream;
    private OutputStream mOutputStream;
    /**
     * Filled only by SendThread, and completely before the update request is written, so replies
     * to that request find every packet in place.
     */
    private List<TcpSendUpdateFileReq> packetList = new ArrayList<>();
    /**
     * Index of the next packet to send; moved only on the ReadThread, forward on success and back
     * on error.
     */
    private int currIndex = 0;
    private TcpRequestUpdateReq requestUpdateReq;
    private  long startTime;


    public SendUpdateFileProcessor(Handler mHandler, String mUpdateSendFilePath) {
        this.mHandler = mHandler;
        this.mUpdateSendFilePath = mUpdateSendFilePath;
    }

    @Override
    public void run() {
        mSocket = new Socket();
        try {
            // 40-second read timeout: if the device stays silent that long, the ReadThread's read
            // throws and sending stops.
            mSocket.setSoTimeout(40*1000);
        } catch (SocketException e) {
            e.printStackTrace();
        }
        socketAddr = new InetSocketAddress(System.getProperty("mrj.device.host", "192.168.58.1"), Integer.getInteger("mrj.device.update.port", 6010));
        try {
            mSocket.connect(socketAddr);
            if (mSocket.isConnected()){
                mOutputStream = new BufferedOutputStream(mSocket.getOutputStream());
                mInputStream = new BufferedInputStream(mSocket.getInputStream());
                isRunning = true;
                // The reader starts before the sender, which is the thread that writes the update
                // request the device answers.
                new ReadThread().start();
                new SendThread().start();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the flag and closes the socket and streams, skipping any still null; a close failure
     * is only logged.
     */
    public void shutdown(){
        isRunning = false;

        if (mSocket != null){
            try {
                mSocket.close();
            } catch (IOException e) {
                Log.e(TAG,"close socket");
            }
        }
        if (mInputStream != null){
            try {
                mInputStream.close();
            } catch (IOException e) {
                Log.e(TAG,"close input stream");
            }
        }
        if (mOutputStream != null){
            try {
                mOutputStream.close();
            } catch (IOException e) {
                Log.e(TAG,"close output stream");
            }
        }
    }

    private class ReadThread extends Thread {
        @Override
        public void run() {
            byte[] buf = new byte[512];
            try {
                // The loop ends on end of stream, on the flag being cleared before the next read,
                // or on an IOException such as the timeout or the socket closed by shutdown.
                while (isRunning && mInputStream.read(buf) != -1) {
                    // The command type is the big-endian int at bytes 7 to 10; bytes 00 00 02 00
                    // there read as 0x00000200.
                    ByteBuffer buffer = ByteBuffer.wrap(buf);
                    ((Buffer) buffer).position(7);
                    int cmdType = buffer.getInt();
                    ((Buffer) buffer).position(0);
                    switch (cmdType) {
                        // A result for a packet: success moves to the next packet, error steps
                        // back one, never below 0, and sends that one; an error while currIndex is
                        // 3 sends packet 2. A result that is neither sends nothing.
                        case 0x00000200:
                            TcpSendUpdateFileRsp rsp = new TcpSendUpdateFileRsp(buffer);
                            if (rsp.isSuccess()) {
                                currIndex += 1;
                                sendPacket();
                            } else if (rsp.isError()) {
                                currIndex -= 1;
                                if (currIndex < 0) {
                                    currIndex = 0;
                                }
                                sendPacket();
                            }
                            break;
                        // Sends the packet at the current index without moving it, so arriving
                        // before any result it sends packet 0.
                        case 0x00000100:
                            sendPacket();
                            break;
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Once currIndex reaches the list size every packet has gone out; an empty packetList, from an
     * empty file, finishes on the first call.
     */
    private void sendPacket(){
        try {
            if (currIndex >= packetList.size()) {
                mHandler.sendEmptyMessage(UpdateProcessor.MSG_UPDATE_DATA_SENDED);
                File file = new File(mUpdateSendFilePath);
                if (file.exists()) {
                    file.delete();
                }
                // shutdown runs on the ReadThread itself, and the cleared flag ends its loop once
                // this returns.
                shutdown();
            } else {
                TcpSendUpdateFileReq packet = packetList.get(currIndex);
                mOutputStream.write(packet.toBytes());
                mOutputStream.flush();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    private class SendThread extends Thread {
        @Override
        public void run() {
            startTime = System.currentTimeMillis();
            File file = new File(mUpdateSendFilePath);
            // The request carries the file length cast to int; a missing file has length 0, and
            // the FileNotFoundException below then stops before anything is written.
            requestUpdateReq = new TcpRequestUpdateReq((int) file.length());

            BufferedInputStream in = null;
            try {
                in = new BufferedInputStream(new FileInputStream(file));
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                byte[] buf = new byte[1024];
                int len = 0;
                // Bytes gather in baos until it holds at least 0x400 (1024); each packet then
                // takes all gathered bytes, exactly 1024 when reads fill the buffer. A 2500-byte
                // file gives packets of 1024, 1024 and 452 bytes.
                while (-1 != (len = in.read(buf, 0, 1024))) {
                    baos.write(buf, 0, len);
                    if (baos.size() >= 0x400) {
                        TcpSendUpdateFileReq packet = new TcpSendUpdateFileReq(baos.toByteArray(),false);
                        packetList.add(packet);
                        baos.reset();
                    }
                }
                if (baos.size() > 0) {
                    TcpSendUpdateFileReq packet = new TcpSendUpdateFileReq(baos.toByteArray(), true);
                    packetList.add(packet);
                }
                // This marks the final packet as the end even when the file length is an exact
                // multiple of 1024 and no remainder packet was made. An empty file has none.
                if (!packetList.isEmpty()) packetList.get(packetList.size() - 1).setIsEnd(true);
                // The update request goes out only after every packet is built.
                mOutputStream.write(requestUpdateReq.toBytes());
                mOutputStream.flush();
            } catch (FileNotFoundException e) {
                // nothing to send; the stream is closed below
            } catch (IOException e) {
                // sending is abandoned; the stream is closed below
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
