/*
 * Builds the netmask command of a sound set-up: SoundProcess.start plays "sn:MASK:value", and the
 * handler gets PROCESS_SEND_WIFI_NETMASK once it has played.
 */
package ec.mrjtoolslite.business.sound;

import android.os.Handler;

import voice.encoder.VoicePlayer;

/**
 * Sends the static network's mask.
 */
public class AcousticSendNetMaskProcess extends SoundProcess {
    private final String value;

    public AcousticSendNetMaskProcess(VoicePlayer player, String sn, String value, Handler handler) {
        super(player, sn, handler, AcousticProcessorManager.PROCESS_SEND_WIFI_NETMASK);
        this.value = value;
    }

    @Override
    protected String command() {
        return "MASK:" + value;
    }
}
