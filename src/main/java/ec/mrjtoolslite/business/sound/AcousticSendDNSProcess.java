/*
 * Supplies the DNS command text to SoundProcess, which prefixes the serial number, plays it
 * PLAY_COUNT times and sends PROCESS_SEND_DNS to the handler when playback ends.
 */
package ec.mrjtoolslite.business.sound;

import android.os.Handler;

import voice.encoder.VoicePlayer;

/**
 * Sends the static network's DNS server.
 */
public class AcousticSendDNSProcess extends SoundProcess {
    private final String value;

    public AcousticSendDNSProcess(VoicePlayer player, String sn, String value, Handler handler) {
        super(player, sn, handler, AcousticProcessorManager.PROCESS_SEND_DNS);
        this.value = value;
    }

    @Override
    protected String command() {
        return "DNS:" + value;
    }
}
