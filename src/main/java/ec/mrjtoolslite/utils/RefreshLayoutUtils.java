/*
 * Gives a SwipeRefreshLayout the app's base colour for its spinner and attaches the listener that
 * its pull-to-refresh gesture calls.
 */
package ec.mrjtoolslite.utils;

import android.support.v4.widget.SwipeRefreshLayout;

import ec.mrjtoolslite.R;

public class RefreshLayoutUtils {
    public static void initOnCreate(SwipeRefreshLayout layout, SwipeRefreshLayout.OnRefreshListener listener) {
        layout.setColorSchemeResources(R.color.base_color);
        layout.setOnRefreshListener(listener);
    }
}
