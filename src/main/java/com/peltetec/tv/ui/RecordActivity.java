/*
 * Record screen with a back button and two tabs, videos and images, above one content container.
 * Focusing a tab swaps the container to a new fragment for that tab through setCurrentItemView.
 * The shared focus listener also controls which header views can take focus. While focus is
 * outside the header, only the current page's tab stays focusable, so moving back up lands on that
 * tab.
 */
package com.peltetec.tv.ui;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import com.peltetec.tv.R;
import com.peltetec.tv.base.BaseActivity;
import com.peltetec.tv.ui.fragments.RecordImagesFragment;
import com.peltetec.tv.ui.fragments.RecordVideosFragment;
import com.peltetec.tv.utils.FocusUtils;

public class RecordActivity extends BaseActivity implements View.OnClickListener {

    private TextView back, tabVideo, tabImage;

    /**
     * Index of the shown page, 0 for videos and 1 for images; -1 means none yet, so the first
     * setCurrentItemView call always replaces the container.
     */
    private int currentPageIndex = -1;

    private FragmentManager mFragmentManager;

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, RecordActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_record;
    }

    @Override
    protected void initViews() {
        back = (TextView) findViewById(R.id.back);
        FocusUtils.setFocusChange(back, 1.1f);
        back.requestFocus();
        tabVideo = (TextView) findViewById(R.id.tabVideo);
        tabImage = (TextView) findViewById(R.id.tabImage);

        // Must run after the tabs are found, since setCurrentItemView sets their selected state.
        initFragment();
    }

    private void initFragment() {
        mFragmentManager = getSupportFragmentManager();
        setCurrentItemView(0);
    }

    @Override
    protected void listener() {
        back.setOnFocusChangeListener(mTabOnFocusChangeListener);
        tabVideo.setOnFocusChangeListener(mTabOnFocusChangeListener);
        tabImage.setOnFocusChangeListener(mTabOnFocusChangeListener);
        back.setOnClickListener(this);
    }

    private View.OnFocusChangeListener mTabOnFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            // None of the three has focus, so focus has moved elsewhere: back and the other tab
            // are made unfocusable, leaving the current tab as the only way back into the header.
            // Once any of them has focus again, all three become focusable.
            if (!back.hasFocus() && !tabVideo.hasFocus() && !tabImage.hasFocus()) {
                setFocusStatus(back, false);
                setFocusStatus(tabVideo, false);
                setFocusStatus(tabImage, false);
                if (currentPageIndex == 0) {
                    setFocusStatus(tabVideo, true);
                } else if (currentPageIndex == 1) {
                    setFocusStatus(tabImage, true);
                }
            } else {
                setFocusStatus(back, true);
                setFocusStatus(tabVideo, true);
                setFocusStatus(tabImage, true);
            }

            if (hasFocus) {
                view.animate().scaleX(1.1f).scaleY(1.1f).start();
                if (view == tabVideo) {
                    setCurrentItemView(0);
                } else if (view == tabImage) {
                    setCurrentItemView(1);
                }
            } else {
                view.animate().scaleX(1.0f).scaleY(1.0f).start();
            }
        }
    };

    /**
     * Focusable, focusable in touch mode and clickable are switched together, so a view that
     * cannot take focus cannot be clicked either.
     */
    private void setFocusStatus(View view, boolean focus) {
        view.setFocusable(focus);
        view.setFocusableInTouchMode(focus);
        view.setClickable(focus);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }

    public void setCurrentItemView(int position) {
        // Focusing the tab of the page already shown does nothing, so the fragment is not rebuilt;
        // each real switch commits a replace with a fresh fragment.
        if (currentPageIndex != position) {
            currentPageIndex = position;
            tabVideo.setSelected(false);
            tabImage.setSelected(false);
            switch (position) {
                case 0:
                    tabVideo.setSelected(true);
                    mFragmentManager.beginTransaction()
                            .replace(R.id.content_container, new RecordVideosFragment())
                            .commit();
                    break;
                case 1:
                    tabImage.setSelected(true);
                    mFragmentManager.beginTransaction()
                            .replace(R.id.content_container, new RecordImagesFragment())
                            .commit();
                    break;
            }
            FocusUtils.setSelectedChange(tabVideo, 1.1f);
            FocusUtils.setSelectedChange(tabImage, 1.1f);
        }
    }
}
