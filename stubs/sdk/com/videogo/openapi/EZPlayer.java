/* Stand-in for the Ezviz camera SDK and its UI kit (the cameras and their cloud are devices and a server that cannot be had here): it answers from its own state and draws no video. */
package com.videogo.openapi;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.videogo.openapi.bean.EZDeviceRecordFile;

import java.util.Calendar;

/**
 * Plays a camera, live or from an SD-card record. Playback time runs with the clock from the
 * record's start (or a seek) while not paused.
 */
public class EZPlayer {
    private final String deviceSerial;
    private final int cameraNo;
    private EZDeviceRecordFile playing;
    private long playedMs;
    private long resumedAt;
    private boolean paused;
    private boolean sound;
    private boolean released;

    EZPlayer(String deviceSerial, int cameraNo) {
        this.deviceSerial = deviceSerial;
        this.cameraNo = cameraNo;
    }

    public synchronized boolean startPlayback(EZDeviceRecordFile file) {
        playing = file;
        playedMs = 0;
        paused = false;
        resumedAt = System.currentTimeMillis();
        return !released;
    }

    public synchronized boolean stopPlayback() {
        playing = null;
        return true;
    }

    public synchronized boolean pausePlayback() {
        if (playing != null && !paused) {
            playedMs += System.currentTimeMillis() - resumedAt;
            paused = true;
        }
        return playing != null;
    }

    public synchronized boolean resumePlayback() {
        if (playing != null && paused) {
            paused = false;
            resumedAt = System.currentTimeMillis();
        }
        return playing != null;
    }

    public synchronized boolean isPaused() {
        return paused;
    }

    public synchronized boolean seekPlayback(Calendar time) {
        if (playing == null) {
            return false;
        }
        playedMs = time.getTimeInMillis() - playing.getStartTime().getTimeInMillis();
        resumedAt = System.currentTimeMillis();
        return true;
    }

    /** The time shown on the picture now, or null when nothing plays. */
    public synchronized Calendar getOSDTime() {
        if (playing == null) {
            return null;
        }
        Calendar c = (Calendar) playing.getStartTime().clone();
        c.setTimeInMillis(c.getTimeInMillis() + playedMs + (paused ? 0 : System.currentTimeMillis() - resumedAt));
        return c;
    }

    public synchronized boolean stopLocalRecord() {
        return true;
    }

    public synchronized boolean openSound() {
        sound = true;
        return true;
    }

    public synchronized boolean closeSound() {
        sound = false;
        return true;
    }

    public synchronized boolean isSoundOpen() {
        return sound;
    }

    /** A picture of what plays, or null once released. */
    public synchronized Bitmap capturePicture() {
        if (released) {
            return null;
        }
        Bitmap b = Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.rgb(0x30, 0x90, 0x60));
        return b;
    }

    public synchronized void release() {
        released = true;
        playing = null;
    }
}
