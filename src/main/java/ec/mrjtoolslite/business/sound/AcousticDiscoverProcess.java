/*
 * Runs one sound search: start sets a recognizer listener, starts listening, plays the query and
 * arms a 15 s timeout. Whichever comes first, the matching answer or the timeout, calls finish.
 * finish stops the search and sends FOUND or NOT_FOUND to the handler, and the searching flag lets
 * only one message through.
 */
package ec.mrjtoolslite.business.sound;

import android.os.Handler;

import voice.decoder.VoiceRecognizer;
import voice.decoder.VoiceRecognizerListener;
import voice.encoder.VoicePlayer;

/**
 * Looks for a device by sound: plays "sn:FIND" until the device answers "sn:HERE" (the handler
 * gets FOUND) or the search time is over (NOT_FOUND).
 */
public class AcousticDiscoverProcess {
    public static final int NOT_FOUND = 1;
    public static final int FOUND = 4;
    static final long SEARCH_TIME = 15000;
    private static final int PLAY_COUNT = 30;
    private static final int MUTE_INTERVAL = 1000;

    private final VoicePlayer player;
    private final String sn;
    private final VoiceRecognizer recognizer;
    private final Handler handler;
    private boolean searching;

    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            finish(NOT_FOUND);
        }
    };

    public AcousticDiscoverProcess(VoicePlayer player, String sn, VoiceRecognizer recognizer, Handler handler) {
        this.player = player;
        this.sn = sn;
        this.recognizer = recognizer;
        this.handler = handler;
    }

    public void start() {
        searching = true;
        recognizer.setListener(new VoiceRecognizerListener() {
            @Override
            public void onRecognizeStart() {
            }

            @Override
            public void onRecognizeEnd(int result, String data) {
                // Only a clean recognition (result 0) with exactly the device's answer counts,
                // e.g. sn "A1" needs "A1:HERE".
                if (result == 0 && (sn + ":HERE").equals(data)) {
                    // Posted so that finish runs on the handler's thread, like the timeout, and
                    // the searching check is made on one thread.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            finish(FOUND);
                        }
                    });
                }
            }
        });
        recognizer.start();
        player.setListener(null);
        // Repeats the query 30 times with a mute interval of 1000 between plays; stop cuts it
        // short.
        player.play(sn + ":FIND", PLAY_COUNT, MUTE_INTERVAL);
        handler.postDelayed(timeout, SEARCH_TIME);
    }

    private void finish(int what) {
        if (searching) {
            stop();
            handler.sendEmptyMessage(what);
        }
    }

    /**
     * Calling stop directly sends no message to the handler.
     */
    public void stop() {
        searching = false;
        handler.removeCallbacks(timeout);
        player.stop();
    }
}
