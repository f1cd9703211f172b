/*
 * Shows the fragment_more_guide layout unchanged; initViews finds no views and adds no listeners
 * or data.
 */
package com.peltetec.tv.ui.fragments;

import android.view.View;

import com.peltetec.tv.R;
import com.peltetec.tv.base.BaseFragment;

public class MoreGuideFragment extends BaseFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_more_guide;
    }

    @Override
    protected void initViews(View view) {

    }

}
