/*
 * RecyclerView decoration that adds the same padding on all four sides of every item.
 */
package com.peltetec.tv.ui;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Leaves a small margin around each item so a focused tile has room to scale up.
 */
public class BorderItemDecoration extends RecyclerView.ItemDecoration {

    private int border;

    /**
     * At density 2.0, 8dp becomes 16 px. Neighbouring items end up 32 px apart, because each item
     * adds its own margin.
     */
    public BorderItemDecoration(Context context) {
        // 8dp on every side.
        border = (int) (8 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(border, border, border, border);
    }
}
