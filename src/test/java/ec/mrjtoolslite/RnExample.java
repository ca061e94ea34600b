/*
 * Stands in for the JS side to run a single React Native call by hand: it starts
 * ReactNativeActivity, logs every JS event, and finds a @ReactMethod by module, name and argument
 * count. It converts the "|"-separated arguments to each parameter's type, makes the call, waits,
 * and prints any activity that was started. With no properties set, it calls
 * RNstartActivity.language with a printing callback.
 */
package ec.mrjtoolslite;

import android.content.Intent;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactMethod;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.lang.reflect.Method;
import java.util.Arrays;

import ec.mrjtoolslite.app.ECApp;
import ec.mrjtoolslite.ui.rn.ReactNativeActivity;

/**
 * The React Native example, not a test: plays the JS side. It calls the method -Drn.method of the
 * module or view manager -Drn.module with the arguments -Drn.args (separated by "|"; "cb" stands
 * for a Callback) and prints what the callback and JS events receive, and any screen it opens.
 */
@RunWith(RobolectricTestRunner.class)
public class RnExample {
    @Test
    public void run() throws Exception {
        StandIns.server();
        StandIns.grantPermissions();
        ReactNativeActivity rn = Robolectric.buildActivity(ReactNativeActivity.class).setup().get();
        ReactInstanceManager js = ECApp.getInstance().getReactNativeHost().getReactInstanceManager();
        js.getCurrentReactContext().addEventListener((name, data) -> System.out.println("== event " + name + ": " + data));
        String module = System.getProperty("rn.module", "RNstartActivity");
        String method = System.getProperty("rn.method", "language");
        // An empty rn.args means a method with no arguments. The -1 limit keeps trailing empty
        // fields, so "a|" gives two arguments, "a" and "".
        String[] raw = System.getProperty("rn.args", "cb").isEmpty() ? new String[0] : System.getProperty("rn.args", "cb").split("\\|", -1);
        NativeModule target = js.getNativeModules().get(module);
        Object[] args = null;
        // If overloads share a name and arity, the last one getMethods returns wins. Callback, int
        // and boolean parameters are converted, and any other type gets the raw string.
        // Integer.valueOf throws on text that is not a number.
        for (Method m : target.getClass().getMethods()) {
            if (m.getName().equals(method) && m.isAnnotationPresent(ReactMethod.class) && m.getParameterTypes().length == raw.length) {
                args = new Object[raw.length];
                for (int i = 0; i < raw.length; i++) {
                    Class<?> t = m.getParameterTypes()[i];
                    args[i] = t == Callback.class ? (Callback) a -> System.out.println("== callback: " + Arrays.toString(a))
                            : t == int.class || t == Integer.class ? Integer.valueOf(raw[i])
                            : t == boolean.class || t == Boolean.class ? Boolean.valueOf(raw[i]) : raw[i];
                }
            }
        }
        // When no method matches, the test prints why and ends without failing.
        if (args == null) {
            System.out.println("== " + module + " has no @ReactMethod " + method + " of " + raw.length + " arguments");
            return;
        }
        System.out.println("== JS calls " + module + "." + method + Arrays.toString(raw));
        js.callMethod(module, method, args);
        // The 2000 passed to settle gives asynchronous answers time to print. Only the first
        // activity started is reported.
        StandIns.settle(2000);
        Intent opened = Shadows.shadowOf(rn).getNextStartedActivity();
        if (opened != null) {
            System.out.println("== opens " + opened.getComponent().getClassName() + " " + opened.getExtras());
        }
    }
}
