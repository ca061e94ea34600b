/* Stand-in for the sound-wave modem's recognizer (a phone microphone that a JVM lacks): see VoiceRecognizer. */
package voice.decoder;

public interface VoiceRecognizerListener {
    void onRecognizeStart();

    void onRecognizeEnd(int result, String data);
}
