/*
 * Registers SwipeDeckView with React Native under the name "MRJSwipeDeckViewManager". Each view is
 * built from the themed context, which is also stored in a field that this class does not read
 * again.
 */
package ec.mrjtoolslite.ui.rn.RNView;

import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;

public class MRJSwipeDeckViewManager extends SimpleViewManager<SwipeDeckView> {

    public static final String REACT_CLASS = "MRJSwipeDeckViewManager";
    private ThemedReactContext reactContext;

    @Override
    public String getName() {
        return REACT_CLASS;
    }


    @Override
    protected SwipeDeckView createViewInstance(ThemedReactContext reactContext) {
        this.reactContext = reactContext;
        return new SwipeDeckView(reactContext);
    }


}
