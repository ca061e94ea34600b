/*
 * Stand-in for the sound-wave modem's recognizer (a phone microphone that a JVM lacks). A started
 * recognizer hears what is sent into this process's air (the stand-in device answering) and
 * reports it as recognized text, result 0.
 */
package voice.decoder;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class VoiceRecognizer {
    private static final List<VoiceRecognizer> STARTED = new CopyOnWriteArrayList<>();

    /** Sounds text near the phone's microphone. */
    public static void sound(String text) {
        for (VoiceRecognizer r : STARTED) {
            VoiceRecognizerListener l = r.listener;
            if (l != null) {
                l.onRecognizeEnd(0, text);
            }
        }
    }

    private final int sampleRate;
    private int[] freqs;
    private VoiceRecognizerListener listener;

    public VoiceRecognizer(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public void setFreqs(int[] freqs) {
        this.freqs = freqs;
    }

    public void setListener(VoiceRecognizerListener listener) {
        this.listener = listener;
    }

    public void start() {
        if (!STARTED.contains(this)) {
            STARTED.add(this);
            if (listener != null) listener.onRecognizeStart();
        }
    }

    public void stop() {
        STARTED.remove(this);
    }
}
