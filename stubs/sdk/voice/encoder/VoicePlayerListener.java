/* Stand-in for the sound-wave modem's player (a phone speaker that a JVM lacks): see VoicePlayer. */
package voice.encoder;

public interface VoicePlayerListener {
    void onPlayStart(VoicePlayer player);

    void onPlayEnd(VoicePlayer player);
}
