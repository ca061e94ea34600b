package ec.mrjtoolslite.business.sound;

import android.os.Handler;

import voice.encoder.VoicePlayer;
import voice.encoder.VoicePlayerListener;

/**
 * One command sent to a device by sound: the text "sn:NAME:value", played PLAY_COUNT times. When
 * the play ends, the owner's handler gets doneWhat.
 */
public abstract class SoundProcess {
    static final int PLAY_COUNT = 2;
    static final int MUTE_INTERVAL = 300;

    protected final VoicePlayer player;
    protected final String sn;
    protected final Handler handler;
    private final int doneWhat;

    protected SoundProcess(VoicePlayer player, String sn, Handler handler, int doneWhat) {
        this.player = player;
        this.sn = sn;
        this.handler = handler;
        this.doneWhat = doneWhat;
    }

    /** The command's name and value. */
    protected abstract String command();

    public void start() {
        player.setListener(new VoicePlayerListener() {
            @Override
            public void onPlayStart(VoicePlayer p) {
            }

            @Override
            public void onPlayEnd(VoicePlayer p) {
                handler.sendEmptyMessage(doneWhat);
            }
        });
        player.play(sn + ":" + command(), PLAY_COUNT, MUTE_INTERVAL);
    }

    public void stop() {
        player.setListener(null);
        player.stop();
    }
}
