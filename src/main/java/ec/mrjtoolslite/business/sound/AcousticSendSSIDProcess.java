/*
 * Gives SoundProcess the "SSID:" command. The base class plays "sn:SSID:value" PLAY_COUNT times
 * and reports PROCESS_SEND_WIFI_SSID to the handler once playback ends.
 */
package ec.mrjtoolslite.business.sound;

import android.os.Handler;

import voice.encoder.VoicePlayer;

/**
 * Sends the store's Wi-Fi name.
 */
public class AcousticSendSSIDProcess extends SoundProcess {
    private final String value;

    public AcousticSendSSIDProcess(VoicePlayer player, String sn, String value, Handler handler) {
        super(player, sn, handler, AcousticProcessorManager.PROCESS_SEND_WIFI_SSID);
        this.value = value;
    }

    @Override
    protected String command() {
        return "SSID:" + value;
    }
}
