package ec.mrjtoolslite;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;

/**
 * With logging on, writes each uncaught exception to crash.log in the app's files before the
 * previous handler sees it.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final CrashHandler INSTANCE = new CrashHandler();
    private Thread.UncaughtExceptionHandler mDefault;
    private Context mContext;

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        mContext = context.getApplicationContext();
        mDefault = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try (PrintWriter w = new PrintWriter(new FileWriter(new File(mContext.getFilesDir(), "crash.log"), true))) {
            w.println(new Date() + " " + thread.getName());
            ex.printStackTrace(w);
        } catch (IOException e) {
            // nothing more to do with it
        }
        if (mDefault != null) {
            mDefault.uncaughtException(thread, ex);
        }
    }
}
