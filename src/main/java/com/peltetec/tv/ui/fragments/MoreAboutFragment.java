/*
 * Shows the fragment_more_about layout as it is; this fragment binds no views and sets no
 * listeners.
 */
package com.peltetec.tv.ui.fragments;

import android.view.View;

import com.peltetec.tv.R;
import com.peltetec.tv.base.BaseFragment;

public class MoreAboutFragment extends BaseFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_more_about;
    }

    @Override
    protected void initViews(View view) {

    }

}
