/*
 * Stand-in for the sound-wave modem's player (a phone speaker that a JVM lacks). Instead of tones,
 * each played text reaches the ears that listen in this process (the stand-in device), once per
 * play, after which the listener hears the end of the play.
 */
package voice.encoder;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class VoicePlayer {
    /** What hears the phone's speaker. */
    public interface Ear {
        void hear(String text);
    }

    private static final List<Ear> EARS = new CopyOnWriteArrayList<>();

    public static void addEar(Ear ear) {
        EARS.add(ear);
    }

    public static void removeEar(Ear ear) {
        EARS.remove(ear);
    }

    private final int sampleRate;
    private int[] freqs;
    private VoicePlayerListener listener;
    private volatile Thread playing;

    public VoicePlayer(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public void setFreqs(int[] freqs) {
        this.freqs = freqs;
    }

    public void setListener(VoicePlayerListener listener) {
        this.listener = listener;
    }

    /** Plays text playCount times, muteInterval ms apart, on its own thread. */
    public synchronized void play(final String text, final int playCount, final int muteInterval) {
        stop();
        final VoicePlayerListener l = listener;
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                if (l != null) l.onPlayStart(VoicePlayer.this);
                try {
                    for (int i = 0; i < playCount && playing == Thread.currentThread(); i++) {
                        for (Ear ear : EARS) {
                            ear.hear(text);
                        }
                        Thread.sleep(muteInterval);
                    }
                } catch (InterruptedException e) {
                    return;
                }
                if (playing == Thread.currentThread()) {
                    playing = null;
                    if (l != null) l.onPlayEnd(VoicePlayer.this);
                }
            }
        }, "VoicePlayer");
        playing = t;
        t.start();
    }

    public synchronized void stop() {
        Thread t = playing;
        playing = null;
        if (t != null) {
            t.interrupt();
        }
    }
}
