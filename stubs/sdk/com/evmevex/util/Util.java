/* Stand-in for the QY camera SDK's media helpers (a speaker, a video decoder and a recorder are devices and renderers): it keeps what it is given and does the plain work for real. */
package com.evmevex.util;

import java.io.FileOutputStream;
import java.io.IOException;

public class Util {
    /** Writes len bytes of data from off to path, after what it holds when append is set. */
    public static void save(byte[] data, int off, int len, String path, boolean append) {
        try (FileOutputStream out = new FileOutputStream(path, append)) {
            out.write(data, off, len);
        } catch (IOException e) {
            // the caller records nothing more
        }
    }
}
