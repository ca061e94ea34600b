/* Stand-in for GSYRecordWave's MP3Recorder (the microphone is a device): it records from the phone's AudioRecord into the file given. */
package com.czt.mp3recorder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Records 8 kHz mono sound into the file (as raw 16-bit samples: the stand-in has no MP3 encoder)
 * and feeds the wave list with one level per read. Without the microphone the error handler gets
 * ERROR_TYPE (22).
 */
public class MP3Recorder {
    public static final int ERROR_TYPE = 22;
    private static final int RATE = 8000;

    private final File file;
    private ArrayList<Short> dataList;
    private int maxSize;
    private Handler errorHandler;
    private volatile boolean recording;
    private volatile boolean pause;

    public MP3Recorder(File file) {
        this.file = file;
    }

    public void setDataList(ArrayList<Short> dataList, int maxSize) {
        this.dataList = dataList;
        this.maxSize = maxSize;
    }

    public void setErrorHandler(Handler handler) {
        errorHandler = handler;
    }

    public void start() throws IOException {
        if (recording) {
            return;
        }
        final int size = Math.max(640, AudioRecord.getMinBufferSize(RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT));
        final AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT, size);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        final OutputStream out = new FileOutputStream(file);
        try {
            record.startRecording();
        } catch (IllegalStateException e) {
            out.close();
            if (errorHandler != null) errorHandler.sendEmptyMessage(ERROR_TYPE);
            return;
        }
        recording = true;
        new Thread(() -> {
            short[] buf = new short[size / 2];
            byte[] bytes = new byte[size];
            try {
                while (recording) {
                    int n = record.read(buf, 0, buf.length);
                    if (n < 0) {
                        if (errorHandler != null) errorHandler.sendEmptyMessage(ERROR_TYPE);
                        break;
                    }
                    if (pause || n == 0) {
                        Thread.sleep(20);
                        continue;
                    }
                    short peak = 0;
                    for (int i = 0; i < n; i++) {
                        bytes[2 * i] = (byte) buf[i];
                        bytes[2 * i + 1] = (byte) (buf[i] >> 8);
                        peak = (short) Math.max(peak, Math.abs(buf[i]));
                    }
                    out.write(bytes, 0, 2 * n);
                    if (dataList != null) {
                        synchronized (dataList) {
                            dataList.add(peak);
                            while (maxSize > 0 && dataList.size() > maxSize) dataList.remove(0);
                        }
                    }
                }
            } catch (IOException | InterruptedException e) {
                if (errorHandler != null) errorHandler.sendEmptyMessage(ERROR_TYPE);
            } finally {
                recording = false;
                record.stop();
                record.release();
                try {
                    out.close();
                } catch (IOException e) {
                    // already closed
                }
            }
        }, "MP3Recorder").start();
    }

    public boolean isRecording() {
        return recording;
    }

    public void setPause(boolean pause) {
        this.pause = pause;
    }

    public void stop() {
        recording = false;
    }
}
