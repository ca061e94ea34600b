package ec.mrjtoolslite.business.sound;

import android.os.Handler;

import voice.encoder.VoicePlayer;

/**
 * Sends the network type (Wi-Fi static 0, Wi-Fi DHCP 1, wired static 2, wired DHCP 3) with the
 * Wi-Fi's authentication and encryption modes; the first command.
 */
public class AcousticSendNetTypeProcess extends SoundProcess {
    private final int netType;
    private final int authMode;
    private final int encryptMode;

    public AcousticSendNetTypeProcess(VoicePlayer player, String sn, int netType, int authMode, int encryptMode, Handler handler) {
        super(player, sn, handler, AcousticProcessorManager.PROCESS_SEND_WIFI_TYPE);
        this.netType = netType;
        this.authMode = authMode;
        this.encryptMode = encryptMode;
    }

    @Override
    protected String command() {
        return "TYPE:" + netType + "," + authMode + "," + encryptMode;
    }
}
