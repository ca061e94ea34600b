/* Stand-in for PictureSelector 1.x (not served by a registry): it picks the newest images of the phone's Pictures folder. */
package com.luck.picture.lib.model;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.yalantis.ucrop.entity.LocalMedia;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/** Opens the picker with the configuration given to init. */
public class PictureConfig {
    public interface OnSelectResultCallback {
        void onSelectSuccess(List<LocalMedia> resultList);
    }

    private static PictureConfig instance;
    private final FunctionConfig config;

    private PictureConfig(FunctionConfig config) {
        this.config = config;
    }

    public static void init(FunctionConfig config) {
        instance = new PictureConfig(config);
    }

    public static PictureConfig getPictureConfig() {
        return instance;
    }

    /** Picks the newest images (one in single mode), then calls back on the main thread. */
    public void openPhoto(Context context, final OnSelectResultCallback callback) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File[] found = dir.listFiles((d, name) -> name.toLowerCase().matches(".*\\.(jpe?g|png|webp)"));
        List<File> images = new ArrayList<>(found == null ? new ArrayList<File>() : Arrays.asList(found));
        images.sort(Comparator.comparingLong(File::lastModified).reversed().thenComparing(File::getName));
        int max = config.getSelectMode() == FunctionConfig.MODE_SINGLE ? 1 : Math.max(1, config.getMaxSelectNum());
        final List<LocalMedia> picked = new ArrayList<>();
        for (File f : images.subList(0, Math.min(max, images.size()))) {
            picked.add(new LocalMedia(f.getPath()));
        }
        new Handler(Looper.getMainLooper()).post(() -> callback.onSelectSuccess(picked));
    }
}
