/*
 * Shows the favourites screen with a back button and two tabs, video and image, above a shared
 * content container. Focusing a tab switches the page by replacing the container's fragment with a
 * new one, and setCurrentItemView skips the work when that page is already shown. A shared focus
 * listener keeps all three top views focusable while one of them has focus. Once focus leaves the
 * row, only the current tab stays focusable, so moving back up lands on it.
 */
package com.peltetec.tv.ui;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import com.peltetec.tv.R;
import com.peltetec.tv.base.BaseActivity;
import com.peltetec.tv.ui.fragments.CollectImagesFragment;
import com.peltetec.tv.ui.fragments.CollectVideosFragment;
import com.peltetec.tv.utils.FocusUtils;

/**
 * 收藏
 */

public class CollectActivity extends BaseActivity implements View.OnClickListener {

    private TextView back;

    private TextView tabVideo;
    private TextView tabImage;
    /**
     * -1 means no page is shown yet, so the first setCurrentItemView(0) call is not skipped.
     */
    private int currentPageIndex = -1;
    private FragmentManager mFragmentManager;

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, CollectActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_collect;
    }

    @Override
    protected void initViews() {
        back = (TextView) findViewById(R.id.back);
        FocusUtils.setFocusChange(back, 1.1f);
        // Initial focus goes to back rather than to a tab.
        back.requestFocus();

        tabVideo = (TextView) findViewById(R.id.tabVideo);
        tabImage = (TextView) findViewById(R.id.tabImage);

        initFragment();
    }

    private void initFragment() {
        mFragmentManager = getSupportFragmentManager();
        // Needs mFragmentManager to be set first, then shows the video page.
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
            // Checks the whole row rather than only view, because moving focus between two row
            // views calls this listener for both of them.
            if (back.hasFocus() || tabVideo.hasFocus() || tabImage.hasFocus()) {
                setFocusStatus(back, true);
                setFocusStatus(tabVideo, true);
                setFocusStatus(tabImage, true);
            } else {
                setFocusStatus(back, false);
                setFocusStatus(tabVideo, false);
                setFocusStatus(tabImage, false);
                // With only the current tab focusable, focus coming up from the content can only
                // land on that tab. Index 0 is video and index 1 is image.
                if (currentPageIndex == 0) setFocusStatus(tabVideo, true);
                else if (currentPageIndex == 1) setFocusStatus(tabImage, true);
            }

            if (hasFocus) {
                view.animate().scaleX(1.1f).scaleY(1.1f).start();
                // Focus alone switches pages, so moving across the tabs with a D-pad changes the
                // content without a click.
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

    private void setFocusStatus(View view, boolean isFocus) {
        // Clickable is switched along with focusability, so a row view that is turned off also
        // ignores clicks.
        view.setFocusable(isFocus);
        view.setFocusableInTouchMode(isFocus);
        view.setClickable(isFocus);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;

            default:
                break;
        }
    }

    public void setCurrentItemView(int position) {
        // Returning early avoids replacing the fragment with a fresh one when the same tab gets
        // focus again.
        if (currentPageIndex == position) return;
        currentPageIndex = position;

        tabVideo.setSelected(false);
        tabImage.setSelected(false);

        switch (position) {
            case 0:
                tabVideo.setSelected(true);
                // Each switch builds a new fragment, and replace removes the one currently in the
                // container.
                mFragmentManager.beginTransaction().replace(R.id.content_container, new CollectVideosFragment()).commit();
                break;
            case 1:
                tabImage.setSelected(true);
                mFragmentManager.beginTransaction().replace(R.id.content_container, new CollectImagesFragment()).commit();
                break;
        }

        FocusUtils.setSelectedChange(tabVideo, 1.1f);
        FocusUtils.setSelectedChange(tabImage, 1.1f);
    }

}
