/*
 * Builds its single image child in code instead of inflating a layout, sized to fill the frame,
 * and loads a url into it through Glide with a default image while loading.
 */
package com.peltetec.tv.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.peltetec.tv.R;

/**
 * Photo tile: one ImageView filling the frame.
 */
public class MyImageView extends FrameLayout {

    private ImageView imageView;

    public MyImageView(Context context) {
        this(context, null);
    }

    public MyImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        // CENTER_CROP here and centerCrop in the Glide call both fill the frame, cutting off
        // whatever overflows instead of leaving bars.
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public MyImageView setImageThumb(String url) {
        Glide.with(getContext()).load(url).centerCrop().placeholder(R.drawable.ic_image_default).into(imageView);
        return this;
    }
}
