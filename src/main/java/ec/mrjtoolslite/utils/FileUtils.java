/*
 * File helpers in the app's files and on external storage. serializableObjectOnAppPath and
 * getObjectFromFile keep a bean as its class name on the first line and Gson JSON after it, so the
 * bean comes back as its own class. bond.log is the file that the set-up screen writes and
 * isLogFileExist checks. The copy and download helpers share one buffered stream copy and report
 * failure with false rather than an exception.
 */
package ec.mrjtoolslite.utils;

import android.content.Context;
import android.os.Environment;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Files of the app: copies, downloads, and request beans kept in the app's files until they are
 * reported. The beans are not Serializable, so a file holds the class name and the bean's JSON.
 */
public class FileUtils {
    private static final String LOG_FILE = "bond.log";

    /** Copies src to dst; an existing dst is replaced only when overlay is set. */
    public static boolean copyFile(String src, String dst, boolean overlay) {
        File in = new File(src);
        File out = new File(dst);
        // Fails when src is missing or is a directory, or when dst exists and overlay is false.
        if (!in.isFile() || (out.exists() && !overlay)) {
            return false;
        }
        if (out.getParentFile() != null) {
            // Makes dst's missing folders, so a copy into a new path does not fail.
            out.getParentFile().mkdirs();
        }
        try (InputStream is = new FileInputStream(in); OutputStream os = new FileOutputStream(out)) {
            copy(is, os);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private static void copy(InputStream is, OutputStream os) throws IOException {
        // Copies in 8 KB chunks until read returns -1; only the n bytes read are written each
        // time.
        byte[] buf = new byte[8192];
        int n;
        while ((n = is.read(buf)) != -1) {
            os.write(buf, 0, n);
        }
    }

    public static void serializableObjectOnAppPath(Object object, Context context, String fileName) {
        try (Writer w = new OutputStreamWriter(new FileOutputStream(new File(context.getFilesDir(), fileName)), "UTF-8")) {
            // Replaces any existing file. A write error is only logged, so the caller cannot tell
            // that the file is missing.
            w.write(object.getClass().getName() + "\n" + new Gson().toJson(object));
        } catch (IOException e) {
            LogUtils.e("FileUtils", e.getMessage());
        }
    }

    public static Object getObjectFromFile(Context context, String fileName) {
        File file = new File(context.getFilesDir(), fileName);
        try (Reader r = new InputStreamReader(new FileInputStream(file), "UTF-8")) {
            StringBuilder sb = new StringBuilder();
            char[] buf = new char[4096];
            int n;
            while ((n = r.read(buf)) != -1) {
                sb.append(buf, 0, n);
            }
            // Splits at the first newline. The class name has none, and Gson escapes newlines
            // inside strings, so the JSON starts after it.
            int nl = sb.indexOf("\n");
            // A file with no newline gives -1 and substring throws; this, a missing file, an
            // unknown class or bad JSON all return null.
            return new Gson().fromJson(sb.substring(nl + 1), Class.forName(sb.substring(0, nl)));
        } catch (IOException | ClassNotFoundException | RuntimeException e) {
            return null;
        }
    }

    public static boolean isLogFileExist(Context context) {
        return new File(context.getFilesDir(), LOG_FILE).exists();
    }

    public static void deletFile(Context context, String fileName) {
        // The result of delete is ignored, so deleting a missing file does nothing.
        new File(context.getFilesDir(), fileName).delete();
    }

    /** The external storage's folder, ending with "/". */
    public String getSDPATH() {
        // An instance method, unlike the rest, so callers need a FileUtils object.
        return Environment.getExternalStorageDirectory().getPath() + "/";
    }

    /** Downloads url to getSDPATH() + dir + fileName; fails when fileLength is set and differs. */
    public boolean downfile(String url, String dir, String fileName, long fileLength) {
        File folder = new File(getSDPATH() + dir);
        folder.mkdirs();
        File file = new File(folder, fileName);
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            try (InputStream is = conn.getInputStream(); OutputStream os = new FileOutputStream(file)) {
                copy(is, os);
            } finally {
                conn.disconnect();
            }
        } catch (IOException e) {
            // A half-written file is removed when the connection or the copy fails.
            file.delete();
            return false;
        }
        // A fileLength of 0 or less skips the size check. A size that differs returns false but
        // leaves the file in place.
        return fileLength <= 0 || file.length() == fileLength;
    }
}
