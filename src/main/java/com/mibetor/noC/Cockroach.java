package com.mibetor.noC;

/**
 * The crash guard: an exception that no code catches on a worker thread is handed to the
 * installed handler instead of ending the process. It leaves the main looper alone.
 */
public final class Cockroach {

    public interface ExceptionHandler {
        void handlerException(Thread thread, Throwable throwable);
    }

    private static Thread.UncaughtExceptionHandler sPrevious;
    private static boolean sInstalled;

    private Cockroach() {
    }

    public static synchronized void install(final ExceptionHandler handler) {
        if (!sInstalled) {
            sPrevious = Thread.getDefaultUncaughtExceptionHandler();
            sInstalled = true;
        }
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                if (handler != null) {
                    handler.handlerException(t, e);
                }
            }
        });
    }

    public static synchronized void uninstall() {
        if (sInstalled) {
            Thread.setDefaultUncaughtExceptionHandler(sPrevious);
            sInstalled = false;
        }
    }
}
