/*
 * Base RecyclerView adapter for lists whose rows all use one layout and a CommonViewHolder.
 * Subclasses implement only convert, which onBindViewHolder calls with the row's item. The data
 * methods change the shared list and send the matching notify call, so positions and animations
 * stay in step.
 */
package com.peltetec.tv.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * One-layout adapter over the caller's list. The list is shared, not copied, so changes the caller
 * makes to it show after a notify.
 */
public abstract class CommonAdapter<T> extends RecyclerView.Adapter<CommonViewHolder> {

    protected Context mContext;
    protected int mLayoutId;
    protected List<T> mDatas;

    public CommonAdapter(Context context, int layoutId, List<T> datas) {
        this.mContext = context;
        this.mLayoutId = layoutId;
        this.mDatas = datas;
    }

    @Override
    public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(mLayoutId, parent, false);
        return new CommonViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(CommonViewHolder holder, int position) {
        // position indexes mDatas directly, so the list must not change without a matching notify.
        convert(holder, mDatas.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public abstract void convert(CommonViewHolder holder, T item, int position);

    public void setDatas(List<T> datas) {
        // Callers often pass the adapter's own list; clearing it first would lose the data.
        if (datas != mDatas) {
            // mDatas must be a mutable list; a fixed-size or unmodifiable list throws here.
            mDatas.clear();
            mDatas.addAll(datas);
        }
        notifyDataSetChanged();
    }

    public void addDatas(List<T> datas) {
        // Example: with 10 items and 5 added, start is 10 and rows 10-14 are reported as inserted.
        int start = mDatas.size();
        mDatas.addAll(datas);
        notifyItemRangeInserted(start, datas.size());
    }

    public void addData(T data) {
        mDatas.add(data);
        notifyItemInserted(mDatas.size() - 1);
    }
}
