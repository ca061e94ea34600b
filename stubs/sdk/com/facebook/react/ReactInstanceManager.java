/* Stand-in for React Native (its JS engine and bridge cannot run on a JVM; the JS bundle is not part of this project). */
package com.facebook.react;

import android.app.Activity;
import android.content.Context;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One React instance: the packages' native modules and view managers, built when a root view
 * starts it. JS is played by calling callMethod and createView by name.
 */
public class ReactInstanceManager {
    private final Context application;
    private final List<ReactPackage> packages;
    private ReactApplicationContext context;
    private final Map<String, NativeModule> modules = new LinkedHashMap<>();
    private final Map<String, ViewManager> viewManagers = new LinkedHashMap<>();

    ReactInstanceManager(Context application, List<ReactPackage> packages) {
        this.application = application;
        this.packages = packages;
    }

    synchronized void start(Activity activity) {
        if (context == null) {
            context = new ReactApplicationContext(application);
            context.setCurrentActivity(activity);
            for (ReactPackage p : packages) {
                for (NativeModule m : p.createNativeModules(context)) {
                    modules.put(m.getName(), m);
                }
                for (ViewManager v : p.createViewManagers(context)) {
                    viewManagers.put(v.getName(), v);
                }
            }
        }
        context.setCurrentActivity(activity);
    }

    public ReactApplicationContext getCurrentReactContext() {
        return context;
    }

    public Map<String, NativeModule> getNativeModules() {
        return modules;
    }

    public Map<String, ViewManager> getViewManagers() {
        return viewManagers;
    }

    /** Calls the @ReactMethod of that name on the module or view manager of that name. */
    public Object callMethod(String module, String method, Object... args) {
        NativeModule target = modules.containsKey(module) ? modules.get(module) : viewManagers.get(module);
        if (target == null) {
            throw new IllegalArgumentException("no native module " + module);
        }
        for (Method m : target.getClass().getMethods()) {
            if (m.getName().equals(method) && m.isAnnotationPresent(ReactMethod.class) && m.getParameterTypes().length == args.length) {
                try {
                    return m.invoke(target, args);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                } catch (InvocationTargetException e) {
                    throw new RuntimeException(e.getCause());
                }
            }
        }
        throw new IllegalArgumentException(module + " has no method " + method + " of " + args.length + " arguments");
    }

    /** A view of the manager of that name, in the current activity. */
    public android.view.View createView(String manager) {
        ViewManager vm = viewManagers.get(manager);
        if (vm == null) {
            throw new IllegalArgumentException("no view manager " + manager);
        }
        return vm.createView(new ThemedReactContext(context, context.getCurrentActivity()));
    }
}
