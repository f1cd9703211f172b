/*
 * Keeps the url it last loaded, so a slideshow can read back which image a page shows, and loads
 * it through Glide scaled to fit whole inside the view.
 */
package com.peltetec.tv.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * One slideshow page: the whole image, fitted to the screen.
 */
public class SlideImageView extends ImageView {

    private String mUrl;

    public SlideImageView(Context context) {
        super(context);
    }

    public SlideImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUrl(String url) {
        mUrl = url;
        Glide.with(getContext()).load(url).fitCenter().into(this);
    }

    public String getUrl() {
        return mUrl;
    }
}
