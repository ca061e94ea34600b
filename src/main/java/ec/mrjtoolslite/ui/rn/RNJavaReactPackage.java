/*
 * Lists the app's native modules and view managers for React Native. The view managers are built
 * once per package instance and cached. The same instances are then returned as view managers and
 * also added to the module list, so JS calls on a module and on its view reach one object.
 */
package ec.mrjtoolslite.ui.rn;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ec.mrjtoolslite.ui.rn.ImgPickerForRN.ImgPickerForRNManager;
import ec.mrjtoolslite.ui.rn.ImgPickerForRN.ImgUploadForRnManager;
import ec.mrjtoolslite.ui.rn.LocationForRn.LocationForRn;
import ec.mrjtoolslite.ui.rn.RNView.MRJAudioWaveManager;
import ec.mrjtoolslite.ui.rn.RNView.MRJAudioWaveManagerPulse;
import ec.mrjtoolslite.ui.rn.RNView.MRJSwipeDeckViewManager;
import ec.mrjtoolslite.ui.rn.RNView.MRJYingShiVideoManager;
import ec.mrjtoolslite.ui.rn.RNView.ReactMyVideoManager;

/**
 * The app's native modules and views for JS. The view managers' own @ReactMethods are reached
 * through the same instances, listed among the modules too.
 */
public class RNJavaReactPackage implements ReactPackage {
    private List<ViewManager> mViewManagers;

    /**
     * Synchronized so that createNativeModules and createViewManagers, whichever runs first, both
     * get the same cached instances. Arrays.asList returns a fixed-size list, so callers cannot
     * add to it or remove from it.
     */
    private synchronized List<ViewManager> viewManagers() {
        if (mViewManagers == null) {
            mViewManagers = Arrays.<ViewManager>asList(new MRJAudioWaveManager(), new MRJAudioWaveManagerPulse(),
                    new MRJSwipeDeckViewManager(), new MRJYingShiVideoManager(), new ReactMyVideoManager());
        }
        return mViewManagers;
    }

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        List<NativeModule> modules = new ArrayList<>();
        modules.add(new RNstartActivity(reactContext));
        modules.add(new ImgPickerForRNManager(reactContext));
        modules.add(new ImgUploadForRnManager(reactContext));
        modules.add(new LocationForRn(reactContext));
        // The very view manager objects, not copies, so their @ReactMethods share state with the
        // views they manage.
        modules.addAll(viewManagers());
        return modules;
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // Repeated calls return the same list and instances, even for another context.
        return viewManagers();
    }
}
