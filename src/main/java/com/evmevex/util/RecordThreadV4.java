/*
 * Captures 8 kHz mono 16-bit microphone audio on a thread started by the constructor. It halves
 * every sample and sends the chunks to a Handler. The built-in handler forwards each chunk to a
 * QYPlayer, once raw and once behind a 7-byte header. The static isRun flag, shared by all
 * instances, drives the loop: start, pause and setRun write it. Once the loop sees it false, the
 * recorder is stopped and released, and nothing starts it again. setHandlers or setHandler must be
 * called before any chunks leave the thread.
 */
package com.evmevex.util;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.evmevex.qysdk.QYPlayer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.LinkedList;

public class RecordThreadV4 {
	
	private int voiceType = 1;  //语音编码格式
	
	public static boolean isRun;
	
	private boolean flag = true;
	private QYPlayer qyTalk;
	
	private Handler handler;
	/**
	 * Built without a Looper argument, so handleMessage runs on the thread that constructs this
	 * object.
	 */
	private Handler voiceEncodeHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            byte[] bData = (byte[])msg.obj;
            if(qyTalk != null)
            {
            	qyTalk.SendRawAudioData(0, bData);
            }
            
            byte encodeVoice[] = new byte[bData.length];
            
            // The payload follows a 7-byte header. Bytes 5–6 hold its length big-endian, so 640
            // bytes become 0x02, 0x80.
            byte[] encodeData =new byte[encodeVoice.length+7];
			System.arraycopy(bData, 0,
					encodeData, 7, bData.length);

			encodeData[0] = 0x02;
			encodeData[1] = 0x1f;
			encodeData[2] = 0x40;
			encodeData[3] = 0x10;
			encodeData[4] = 0x01;
			encodeData[5] = (byte)((encodeVoice.length >>8)&0xFF);
			encodeData[6] = (byte)(encodeVoice.length&0xFF);
			
			if(qyTalk != null)
			{
				qyTalk.SendAudioData(encodeData);
			}
        }
    };
	
	protected int writeBufSize = -1;
	private AudioRecord recordAudioObject;
	/**
	 * 640 bytes is 320 samples, which is 40 ms at 8 kHz.
	 */
	private byte[] recordByteArray = new byte[640];
	/**
	 * Keeps at most two chunks and sends the older one. Once two are held, each message therefore
	 * carries the previous read.
	 */
	private LinkedList<byte[]> saveRecordByteSize = new LinkedList<byte[]>();		// 保留最新的两个录音缓存
	
	public RecordThreadV4(){
		writeBufSize = AudioRecord.getMinBufferSize(8000,
				AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT);
		recordAudioObject = new AudioRecord(MediaRecorder.AudioSource.MIC, 8000,
				AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT, writeBufSize);
				
		// The thread starts at once. If isRun is false when it reaches the loop, the recorder is
		// released without capturing anything.
		record = new Thread(new recordSound());
		record.start();
	}
	private Thread record;
	/**
	 * 两分频操作。
	 * 
	 * @param oriPack
	 * @param startPos
	 * @param endPos
	 */
	public void halveSamples(byte[] oriPack, int startPos, int endPos) {
		// endPos is used as a count starting at startPos, so startPos + endPos must not exceed the
		// array length. Each 16-bit little-endian sample is halved whole, so 0x0280 becomes 0x0140.
		for (int i = 0; i + 1 < endPos; i += 2) {
			short sample = (short) ((oriPack[i + startPos] & 0xFF) | (oriPack[i + startPos + 1] << 8));
			sample >>= 1;
			oriPack[i + startPos] = (byte) sample;
			oriPack[i + startPos + 1] = (byte) (sample >> 8);
		}
		return;
	}
	
	public void pause(){
		isRun = false;
	}
	
	/**
	 * 开始录音
	 */
	public void start(){
		// Only sets the flag. It cannot restart a thread that has already finished.
		if(!isRun)
		{
		isRun = true;
		}
	}
	public Handler getHandler() {
		return handler;
	}
	
	public void setHandlers(QYPlayer qyPlayer)
	{
		setHandler(voiceEncodeHandler, qyPlayer);
	}

	/**
	 * 设置录音采集数据Handler，需要外部设置Handler，接收数据进行发送
	 * @param handler
	 */
	public void setHandler(Handler handler, QYPlayer qyPlayer) {
		this.handler = handler;
		this.qyTalk = qyPlayer;
	}
	
	public boolean isRun() {
		return isRun;
	}

	public void setRun(boolean isRun) {
		RecordThreadV4.isRun = isRun;
	}

	class recordSound implements Runnable{

		@Override
		public void run() {
		
		try{
			
			if (recordAudioObject != null) {
				recordAudioObject.startRecording();
			 while (isRun) {
				int numread =  recordAudioObject.read(recordByteArray, 0, recordByteArray.length);
				
				halveSamples(recordByteArray, 0, recordByteArray.length);
				if (numread > 0) {
					if (numread > 0) {
						// Cloned because the next read overwrites recordByteArray while the
						// message may still be pending.
						byte chunk[] = recordByteArray.clone();
						
						if (saveRecordByteSize.size() >= 2) {
							saveRecordByteSize.removeFirst();
						}
						saveRecordByteSize.add(chunk);
						if (handler != null) {	
					    	// numread travels as the message's what field. The built-in handler
					    	// uses the length of obj instead.
					    	handler.sendMessage(handler.obtainMessage(numread, saveRecordByteSize.getFirst()));												
						}
					}
				}
			}
			recordAudioObject.stop();
			recordAudioObject.release();
			recordAudioObject = null;
			}
			System.out.println("===wholeally_record001111=======");
		}catch (IllegalStateException e) {
			e.printStackTrace();
		} 

		
		}
	}
	
	/**
	 * Each call appends to the same file, and MediaPlayer plays the whole file from its start.
	 */
	public void playWav(byte[] data) {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File path = new File("/sdcard/send_crash_test/");
			if (!path.exists()) {
				path.mkdirs();
			}
			try {
				File file = new File(path, "test.pcm");
				if (!file.exists()) {
					file.createNewFile();
				}
				FileOutputStream fos = new FileOutputStream(file, true);
				fos.write(data);
				fos.flush();
				fos.close();

				MediaPlayer mPlayer = new MediaPlayer();

				FileInputStream fInputStream = new FileInputStream(file);
				mPlayer.setDataSource(fInputStream.getFD());
				mPlayer.prepare();
				mPlayer.start();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
