package ec.mrjtoolslite.business;

import android.os.Handler;

/**
 * A step of a device set-up that reports its progress to its owner's handler.
 */
public abstract class Processor {
    protected Handler handler;

    public Processor(Handler handler) {
        this.handler = handler;
    }

    public Handler getHandler() {
        return handler;
    }

    public abstract void doProcess();
}
