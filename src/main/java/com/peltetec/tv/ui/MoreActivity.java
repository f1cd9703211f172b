/*
 * Screen with two tabs, an about page and a guide page, shown in a pager below them. Moving focus
 * onto a tab switches the pager to that tab's page. Each page change then marks only the matching
 * tab as selected and refreshes both tabs' selected look through FocusUtils. The back button takes
 * first focus and closes the screen.
 */
package com.peltetec.tv.ui;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.peltetec.tv.R;
import com.peltetec.tv.base.BaseActivity;
import com.peltetec.tv.ui.adapter.MainPagerAdapter;
import com.peltetec.tv.ui.fragments.MoreAboutFragment;
import com.peltetec.tv.ui.fragments.MoreGuideFragment;
import com.peltetec.tv.utils.FocusUtils;
import com.peltetec.tv.widget.MyViewPager;

import java.util.ArrayList;
import java.util.List;

public class MoreActivity extends BaseActivity implements View.OnClickListener {

    private MyViewPager viewPager;

    private TextView back, tabAbout, tabGuide;

    /**
     * Pages in tab order: index 0 is the about page and index 1 the guide page, matching the
     * positions used by the focus listener and onPageSelected.
     */
    private List<Fragment> mFragments = new ArrayList<>();

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, MoreActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_more;
    }

    @Override
    protected void initViews() {
        back = (TextView) findViewById(R.id.back);
        FocusUtils.setFocusChange(back, 1.1f);
        // Focus starts on back, so no tab gaining focus moves the pager at start.
        back.requestFocus();
        tabAbout = (TextView) findViewById(R.id.tabAbout);
        tabGuide = (TextView) findViewById(R.id.tabGuide);
        viewPager = (MyViewPager) findViewById(R.id.viewPager);
        initPage();
    }

    @Override
    protected void listener() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tabAbout.setOnFocusChangeListener(mTabOnFocusChangeListener);
        tabGuide.setOnFocusChangeListener(mTabOnFocusChangeListener);
    }

    /**
     * Shared by both tabs: a tab that gains focus grows to 1.1 times and shows its page (tabAbout
     * page 0, tabGuide page 1), and a tab that loses focus shrinks back to normal size.
     */
    private View.OnFocusChangeListener mTabOnFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            if (hasFocus) {
                view.animate().scaleX(1.1f).scaleY(1.1f).start();
                if (view == tabAbout) {
                    viewPager.setCurrentItem(0);
                } else if (view == tabGuide) {
                    viewPager.setCurrentItem(1);
                }
            } else {
                view.animate().scaleX(1.0f).scaleY(1.0f).start();
            }
        }
    };

    /**
     * 初始化Fragment
     */
    private void initPage() {
        MoreAboutFragment aboutFragment = new MoreAboutFragment();
        MoreGuideFragment guideFragment = new MoreGuideFragment();
        mFragments.add(aboutFragment);
        mFragments.add(guideFragment);

        viewPager.setAdapter(new MainPagerAdapter(getSupportFragmentManager(), mFragments));
        // With only two pages, a limit of 1 keeps the page beside the current one alive, so both
        // fragments stay created while switching.
        viewPager.setOffscreenPageLimit(1);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Both tabs are cleared first so only the tab for the new position ends up
                // selected; a position other than 0 or 1 leaves neither selected.
                tabAbout.setSelected(false);
                tabGuide.setSelected(false);
                switch (position) {
                    case 0:
                        tabAbout.setSelected(true);
                        break;
                    case 1:
                        tabGuide.setSelected(true);
                        break;
                }
                FocusUtils.setSelectedChange(tabAbout,1.1f);
                FocusUtils.setSelectedChange(tabGuide,1.1f);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The pager is already at page 0, so the page-change listener may not fire here; the about
        // tab is marked selected directly to match.
        tabAbout.setSelected(true);
        viewPager.setCurrentItem(0);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }
}
