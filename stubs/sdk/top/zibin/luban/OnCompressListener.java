/* Stand-in for Luban (not served by a registry): it compresses images for real with Bitmap APIs. */
package top.zibin.luban;

import java.io.File;

public interface OnCompressListener {
    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
