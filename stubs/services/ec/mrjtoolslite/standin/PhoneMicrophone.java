/*
 * Stand-in for the phone's microphone (a device) under Robolectric: an AudioRecord source that
 * hears a quiet 440 Hz tone and, like a real microphone, gives a read only as fast as the sound
 * comes in at the recorder's sample rate.
 */
package ec.mrjtoolslite.standin;

import android.media.AudioRecord;

import org.robolectric.shadows.ShadowAudioRecord;

public class PhoneMicrophone implements ShadowAudioRecord.AudioRecordSource {
    private final int sampleRate;
    private long samples;

    PhoneMicrophone(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    /** Puts the microphone on every recorder the app makes from now on. */
    public static void install() {
        ShadowAudioRecord.setSourceProvider((AudioRecord record) -> new PhoneMicrophone(record.getSampleRate()));
    }

    private short next() {
        return (short) (1000 * Math.sin(2 * Math.PI * 440 * samples++ / sampleRate));
    }

    private void wait(int count) {
        try {
            Thread.sleep(Math.max(1, count * 1000L / sampleRate));
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
        int count = sizeInBytes / 2;
        wait(count);
        for (int i = 0; i < count; i++) {
            short s = next();
            audioData[offsetInBytes + 2 * i] = (byte) s;
            audioData[offsetInBytes + 2 * i + 1] = (byte) (s >> 8);
        }
        return count * 2;
    }

    @Override
    public int readInShortArray(short[] audioData, int offsetInShorts, int sizeInShorts, boolean isBlocking) {
        wait(sizeInShorts);
        for (int i = 0; i < sizeInShorts; i++) {
            audioData[offsetInShorts + i] = next();
        }
        return sizeInShorts;
    }
}
