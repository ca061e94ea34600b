/* Stand-in for the QY camera SDK's media helpers (a speaker, a video decoder and a recorder are devices and renderers): it keeps what it is given and does the plain work for real. */
package com.evmevex.util;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class AndroidEnv {
    /** Saves bitmap as dir/name.jpg; whether it was saved. */
    public static boolean saveImageToGallery(Context context, String dir, Bitmap bitmap, String name) {
        return saveImageToString(context, dir, bitmap, name) != null;
    }

    /** Saves bitmap as dir/name.jpg and returns that path, or null. */
    public static String saveImageToString(Context context, String dir, Bitmap bitmap, String name) {
        File folder = new File(dir);
        folder.mkdirs();
        File file = new File(folder, name + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file.getPath();
        } catch (IOException e) {
            return null;
        }
    }
}
