/*
 * Holds one shared slot where React Native modules park a callback as a weak reference;
 * getInstance creates the instance lazily under the class lock, and destroy drops it so the next
 * call starts with an empty slot.
 */
package ec.mrjtoolslite.ui.rn.ImgPickerForRN;

import com.facebook.react.bridge.Callback;

import java.lang.ref.WeakReference;

public class CallbackCache {

    private static CallbackCache instance;

    private CallbackCache() {

    }

    /**
     * Each new request overwrites this, so only the latest callback can be reached here.
     */
    public WeakReference<Callback> wrCallBack ;

    public static CallbackCache getInstance() {
        synchronized (CallbackCache.class) {
            if (instance == null) {
                synchronized (CallbackCache.class) {
                    if (instance == null) {
                        instance = new CallbackCache();
                    }
                }
            }
            return instance;
        }
    }

    public static void destroy() {
        synchronized (CallbackCache.class) {
            synchronized (CallbackCache.class) {
                instance = null;
            }
        }
    }
}
