/*
 * RecyclerView holder used by CommonAdapter that wraps common view setters by view id. Each id is
 * looked up once per holder with findViewById and then served from the SparseArray. This keeps
 * repeated binds cheap as rows are recycled.
 */
package com.peltetec.tv.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

/**
 * Holder that caches the views it has looked up. Every setter returns the holder for chaining.
 */
public class CommonViewHolder extends RecyclerView.ViewHolder {

    private SparseArray<View> mViews = new SparseArray<>();

    public CommonViewHolder(View itemView) {
        super(itemView);
    }

    public View getView(int id) {
        View view = mViews.get(id);
        if (view == null) {
            // An id missing from the layout stores null, so it is searched again on every call and
            // the setters throw NullPointerException.
            view = itemView.findViewById(id);
            mViews.put(id, view);
        }
        return view;
    }

    /**
     * Throws ClassCastException when the id is not a TextView.
     */
    public CommonViewHolder setText(int id, String text) {
        ((TextView) getView(id)).setText(text);
        return this;
    }

    public CommonViewHolder setVisibility(int id, int visibility) {
        getView(id).setVisibility(visibility);
        return this;
    }

    public CommonViewHolder setBackgroundResource(int id, int resId) {
        getView(id).setBackgroundResource(resId);
        return this;
    }

    public CommonViewHolder setOnClickListener(int id, View.OnClickListener listener) {
        getView(id).setOnClickListener(listener);
        return this;
    }

    public CommonViewHolder setImageUrl(int id, String url) {
        // Glide ties the load to the item's context and drops any earlier load into the same
        // ImageView, so a recycled row does not show a stale image.
        Glide.with(itemView.getContext()).load(url).centerCrop().into((ImageView) getView(id));
        return this;
    }
}
