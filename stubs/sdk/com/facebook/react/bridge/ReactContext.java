/* Stand-in for React Native (its JS engine and bridge cannot run on a JVM; the JS bundle is not part of this project). */
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The context of a React instance. JS modules are played by the events they receive: an emit
 * reaches each listener added here (the JS side of the stand-in).
 */
public class ReactContext extends ContextWrapper {
    public interface EventListener {
        void onEvent(String name, Object data);
    }

    protected final List<EventListener> listeners;
    private Activity currentActivity;

    public ReactContext(Context base) {
        this(base, new CopyOnWriteArrayList<EventListener>());
    }

    /** A context over base that shares the JS side of instance. */
    public ReactContext(Context base, ReactContext instance) {
        super(base);
        this.listeners = instance.listeners;
    }

    private ReactContext(Context base, List<EventListener> listeners) {
        super(base);
        this.listeners = listeners;
    }

    public void addEventListener(EventListener listener) {
        listeners.add(listener);
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public void setCurrentActivity(Activity activity) {
        currentActivity = activity;
    }

    @SuppressWarnings("unchecked")
    public <T extends JavaScriptModule> T getJSModule(Class<T> type) {
        if (type != DeviceEventManagerModule.RCTDeviceEventEmitter.class) {
            throw new IllegalArgumentException("no JS module " + type.getName());
        }
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            if (method.getName().equals("emit")) {
                for (EventListener l : listeners) {
                    l.onEvent((String) args[0], args[1]);
                }
            }
            return null;
        });
    }
}
