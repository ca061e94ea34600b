/* Stand-in for the QY camera SDK's media helpers (a speaker, a video decoder and a recorder are devices and renderers): it keeps what it is given and does the plain work for real. */
package com.evmevex.audio;

import com.evmevex.qysdk.QYPlayer;

/** The speaker the camera's sound goes to, on while started. */
public class AudioPlay {
    private static final AudioPlay INSTANCE = new AudioPlay();
    private boolean started;
    private QYPlayer player;

    public static AudioPlay getInstance() {
        return INSTANCE;
    }

    public synchronized void setHandlers(QYPlayer player) {
        this.player = player;
    }

    public synchronized void start() {
        started = true;
    }

    public synchronized void stop() {
        started = false;
    }

    public synchronized boolean isStarted() {
        return started;
    }

    /** Plays a packet while started; the stand-in speaker makes no sound. */
    public synchronized void play(byte[] packet) {
    }
}
