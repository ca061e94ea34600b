package ec.mrjtoolslite.ui.rn;

import org.zeroturnaround.zip.ZipUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import ec.mrjtoolslite.app.ECApp;
import ec.mrjtoolslite.utils.LogUtils;

/**
 * The JS bundles in the app's files: the one shipped in the assets as bundle.zip, and newer ones
 * that JS asks to download.
 */
public class RNBundleManager {
    private static final String TAG = "RNBundleManager";
    private static final String ASSET = "bundle.zip";

    public static File getBundleDir() {
        return new File(ECApp.getContext().getFilesDir(), "bundle");
    }

    /** Unpacks the shipped bundle once; an app without one has nothing to unpack. */
    public static boolean unZipNativeBundle() {
        File dir = getBundleDir();
        if (dir.isDirectory()) {
            return true;
        }
        try (InputStream in = ECApp.getContext().getAssets().open(ASSET)) {
            ZipUtil.unpack(in, dir);
            return true;
        } catch (IOException e) {
            LogUtils.i(TAG, "no shipped bundle: " + e.getMessage());
            return false;
        }
    }

    /** Downloads zipUrl and unpacks it over the bundle named bundleName. */
    public static boolean updateZip(String bundleName, String zipUrl) {
        try (InputStream in = new URL(zipUrl).openStream()) {
            ZipUtil.unpack(in, new File(getBundleDir(), bundleName));
            return true;
        } catch (IOException | RuntimeException e) {
            LogUtils.e(TAG, "update of " + bundleName + " failed: " + e.getMessage());
            return false;
        }
    }
}
