/*
 * Gives SoundProcess the "IP:" command, which it plays as "sn:IP:value" PLAY_COUNT times before
 * sending PROCESS_SEND_WIFI_IP to the handler at playback end.
 */
package ec.mrjtoolslite.business.sound;

import android.os.Handler;

import voice.encoder.VoicePlayer;

/**
 * Sends the device's static address.
 */
public class AcousticSendIpProcess extends SoundProcess {
    private final String value;

    public AcousticSendIpProcess(VoicePlayer player, String sn, String value, Handler handler) {
        super(player, sn, handler, AcousticProcessorManager.PROCESS_SEND_WIFI_IP);
        this.value = value;
    }

    @Override
    protected String command() {
        return "IP:" + value;
    }
}
