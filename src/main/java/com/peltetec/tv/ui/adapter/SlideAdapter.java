/*
 * PagerAdapter for a looping image slideshow built from a list of SlideImageView instances. The
 * same view objects are reused across pages instead of being created per page. The ViewPager is
 * kept only to supply a Context for copies.
 */
package com.peltetec.tv.ui.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.peltetec.tv.widget.SlideImageView;

import java.util.List;

/**
 * Endless slideshow pager: page n shows image n % size, so setCurrentItem(current + 1) never stops at
 * the last image. A view can only have one parent, so when the image for a page is still attached
 * to a neighbouring page (two images only), that page gets a copy loading the same url.
 */
public class SlideAdapter extends PagerAdapter {

    private List<SlideImageView> mImages;
    private ViewPager mViewPager;

    public SlideAdapter(List<SlideImageView> images, ViewPager viewPager) {
        this.mImages = images;
        this.mViewPager = viewPager;
    }

    /**
     * With zero images this returns 0, so instantiateItem never divides by zero.
     */
    @Override
    public int getCount() {
        // A single image has nowhere to go.
        return mImages.size() > 1 ? Integer.MAX_VALUE : mImages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Example: with 3 images, page 7 shows image 7 % 3 = 1.
        SlideImageView imageView = mImages.get(position % mImages.size());
        if (imageView.getParent() != null) {
            SlideImageView copy = new SlideImageView(mViewPager.getContext());
            copy.setUrl(imageView.getUrl());
            imageView = copy;
        }
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes whichever view instantiateItem returned, original or copy. Nothing else keeps a
        // reference to a copy.
        container.removeView((View) object);
    }
}
