/*
 * Shows a photo tile loaded by Glide, with a title and description panel laid over it, all built
 * from one inflated layout. Each setter changes one part and returns the view, so a caller can
 * chain them. setShowFloat alone decides whether the panel appears, independent of the setters
 * that fill it.
 */
package com.peltetec.tv.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.peltetec.tv.R;

/**
 * Photo tile with an overlay (background, title and description) over the image. The overlay
 * starts hidden.
 */
public class MyFloatView extends FrameLayout {

    private ImageView imageView;
    private LinearLayout floatLayout;
    private TextView floatTitle, floatDesc;

    public MyFloatView(Context context) {
        this(context, null);
    }

    public MyFloatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.widget_float_view, this);
        imageView = (ImageView) findViewById(R.id.widget_float_image);
        floatLayout = (LinearLayout) findViewById(R.id.widget_float_layout);
        floatTitle = (TextView) findViewById(R.id.widget_float_title);
        floatDesc = (TextView) findViewById(R.id.widget_float_desc);
    }

    public MyFloatView setImageThumb(String url) {
        // Glide center-crops the image to the view and shows ic_image_default while the url loads.
        Glide.with(getContext()).load(url).centerCrop().placeholder(R.drawable.ic_image_default).into(imageView);
        return this;
    }

    public MyFloatView setShowFloat(boolean show) {
        // GONE rather than INVISIBLE, so a hidden panel also takes no layout space.
        floatLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        return this;
    }

    public MyFloatView setFloatBackground(int resId) {
        floatLayout.setBackgroundResource(resId);
        return this;
    }

    public MyFloatView setFloatTitle(String title) {
        floatTitle.setText(title);
        return this;
    }

    public MyFloatView setFloatDesc(String desc) {
        floatDesc.setText(desc);
        return this;
    }
}
