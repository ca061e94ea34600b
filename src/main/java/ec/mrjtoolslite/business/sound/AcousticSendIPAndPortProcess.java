package ec.mrjtoolslite.business.sound;

import android.os.Handler;

import voice.encoder.VoicePlayer;

/**
 * Sends the address of the server the device authenticates with; the last command.
 */
public class AcousticSendIPAndPortProcess extends SoundProcess {
    private final String value;

    public AcousticSendIPAndPortProcess(VoicePlayer player, String sn, String value, Handler handler) {
        super(player, sn, handler, AcousticProcessorManager.PROCESS_SEND_AUTH_IP);
        this.value = value;
    }

    @Override
    protected String command() {
        return "AUTH:" + value;
    }
}
