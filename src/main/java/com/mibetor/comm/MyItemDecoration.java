/*
 * Adds a gap of about one density-independent pixel under every RecyclerView row.
 */
package com.mibetor.comm;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A 1 dp gap under each row of a record list.
 */
public class MyItemDecoration extends RecyclerView.ItemDecoration {
    private final int mGap;

    public MyItemDecoration(Context context) {
        // Truncating density gives whole pixels, and Math.max keeps at least 1 px: density 0.75
        // gives 0 and then 1, density 2.625 gives 2.
        mGap = Math.max(1, (int) context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, mGap);
    }
}
