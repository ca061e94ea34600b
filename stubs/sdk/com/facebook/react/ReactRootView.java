/* Stand-in for React Native (its JS engine and bridge cannot run on a JVM; the JS bundle is not part of this project). */
package com.facebook.react;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

/** The view JS renders into; starting it builds the instance's native side. */
public class ReactRootView extends FrameLayout {
    private Bundle initialProperties;

    public ReactRootView(Context context) {
        super(context);
    }

    public void startReactApplication(ReactInstanceManager manager, String moduleName, Bundle initialProperties) {
        this.initialProperties = initialProperties;
        manager.start(getContext() instanceof Activity ? (Activity) getContext() : null);
    }

    public void setAppProperties(Bundle appProperties) {
        this.initialProperties = appProperties;
    }

    public Bundle getAppProperties() {
        return initialProperties;
    }
}
