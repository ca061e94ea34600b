/*
 * Supplies the "GW:" command text to SoundProcess, which plays "sn:GW:value" PLAY_COUNT times and
 * reports PROCESS_SEND_GATEWAY to the handler once playback ends.
 */
package ec.mrjtoolslite.business.sound;

import android.os.Handler;

import voice.encoder.VoicePlayer;

/**
 * Sends the static network's gateway.
 */
public class AcousticSendGatewayProcess extends SoundProcess {
    private final String value;

    public AcousticSendGatewayProcess(VoicePlayer player, String sn, String value, Handler handler) {
        super(player, sn, handler, AcousticProcessorManager.PROCESS_SEND_GATEWAY);
        this.value = value;
    }

    @Override
    protected String command() {
        return "GW:" + value;
    }
}
