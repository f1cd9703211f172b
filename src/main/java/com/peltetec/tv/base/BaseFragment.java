/*
 * Base for the app's fragments: a subclass names a layout and fills the view through hooks.
 * onCreateView sets mContext to the host activity before any hook runs, so all three hooks can use
 * it. listener and initDatas are optional no-ops.
 */
package com.peltetec.tv.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fragment counterpart of BaseActivity: inflates getLayoutId(), then calls initViews, listener and
 * initDatas in that order.
 */
public abstract class BaseFragment extends Fragment {

    protected Context mContext;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContext = getActivity();
        // Not attached here; the fragment framework adds the returned view to the container
        // itself.
        View view = inflater.inflate(getLayoutId(), container, false);
        initViews(view);
        listener();
        initDatas();
        return view;
    }

    protected void listener() {

    }

    protected void initDatas() {

    }

    protected abstract int getLayoutId();

    protected abstract void initViews(View view);
}
