/*
 * Gives SoundProcess the "PWD:" command. The base class plays "sn:PWD:value" PLAY_COUNT times and
 * sends PROCESS_SEND_WIFI_PWD to the handler when playback ends.
 */
package ec.mrjtoolslite.business.sound;

import android.os.Handler;

import voice.encoder.VoicePlayer;

/**
 * Sends the store's Wi-Fi password.
 */
public class AcousticSendPwdProcess extends SoundProcess {
    private final String value;

    public AcousticSendPwdProcess(VoicePlayer player, String sn, String value, Handler handler) {
        super(player, sn, handler, AcousticProcessorManager.PROCESS_SEND_WIFI_PWD);
        this.value = value;
    }

    @Override
    protected String command() {
        return "PWD:" + value;
    }
}
