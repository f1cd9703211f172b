/*
 * Adds no behaviour to RecyclerView; both constructors pass straight to the parent, so it can be
 * made in code or inflated from XML.
 */
package com.peltetec.tv.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * The RecyclerView used by the TV screens' layouts.
 */
public class MyRecyclerView extends RecyclerView {

    public MyRecyclerView(Context context) {
        super(context);
    }

    public MyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
