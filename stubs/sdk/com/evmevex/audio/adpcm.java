/* Stand-in for the QY camera SDK's media helpers (a speaker, a video decoder and a recorder are devices and renderers): it keeps what it is given and does the plain work for real. */
package com.evmevex.audio;

/** IMA ADPCM: each byte holds two 4-bit codes (low nibble first) that become two 16-bit samples. */
public class adpcm {
    private static final int[] INDEX = {-1, -1, -1, -1, 2, 4, 6, 8, -1, -1, -1, -1, 2, 4, 6, 8};
    private static final int[] STEP = {7, 8, 9, 10, 11, 12, 13, 14, 16, 17, 19, 21, 23, 25, 28, 31, 34, 37, 41, 45,
            50, 55, 60, 66, 73, 80, 88, 97, 107, 118, 130, 143, 157, 173, 190, 209, 230, 253, 279, 307, 337, 371,
            408, 449, 494, 544, 598, 658, 724, 796, 876, 963, 1060, 1166, 1282, 1411, 1552, 1707, 1878, 2066,
            2272, 2499, 2749, 3024, 3327, 3660, 4026, 4428, 4871, 5358, 5894, 6484, 7132, 7845, 8630, 9493,
            10442, 11487, 12635, 13899, 15289, 16818, 18500, 20350, 22385, 24623, 27086, 29794, 32767};

    /** Decodes in into little-endian 16-bit PCM in out, from a zero state; returns the PCM byte count. */
    public static int decoder(byte[] in, byte[] out) {
        int predicted = 0, index = 0, n = 0;
        for (int i = 0; i < in.length && n + 4 <= out.length; i++) {
            for (int half = 0; half < 2; half++) {
                int code = half == 0 ? in[i] & 0x0f : (in[i] >> 4) & 0x0f;
                int step = STEP[index];
                int diff = step >> 3;
                if ((code & 4) != 0) diff += step;
                if ((code & 2) != 0) diff += step >> 1;
                if ((code & 1) != 0) diff += step >> 2;
                predicted += (code & 8) != 0 ? -diff : diff;
                predicted = Math.max(-32768, Math.min(32767, predicted));
                index = Math.max(0, Math.min(88, index + INDEX[code]));
                out[n++] = (byte) predicted;
                out[n++] = (byte) (predicted >> 8);
            }
        }
        return n;
    }
}
