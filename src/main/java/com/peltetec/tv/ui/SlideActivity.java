package com.peltetec.tv.ui;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.peltetec.tv.R;
import com.peltetec.tv.base.BaseActivity;
import com.peltetec.tv.bean.NasFile;
import com.peltetec.tv.ui.adapter.SlideAdapter;
import com.peltetec.tv.ui.fragments.MainPhotosFragment;
import com.peltetec.tv.widget.SlideImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 照片幻灯片
 */
public class SlideActivity extends BaseActivity {

    private ViewPager viewPager;

    private ArrayList<SlideImageView> images = new ArrayList<>();

    private boolean isRunning = true;

    private Thread slideThread;

    /**
     * The preview's flag: flag_default takes the list from MainPhotosFragment and
     * flag_images_folder from ImagesItemFolderActivity. Any other value leaves no list, and the
     * activity finishes.
     */
    private int mFrom = ImagesPreviewActivity.flag_default;

    public static void start(Activity activity, int from) {
        Intent intent = new Intent(activity, SlideActivity.class);
        intent.putExtra("from", from);
        activity.startActivity(intent);
    }

    @Override
    protected void getIntentData() {
        super.getIntentData();
        mFrom = getIntent().getIntExtra("from", ImagesPreviewActivity.flag_default);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_slide;
    }

    @Override
    protected void initViews() {
        viewPager = (ViewPager) findViewById(R.id.viewPager);
    }

    @Override
    protected void initDatas() {
        List<NasFile> nasFiles = null;
        if (mFrom == ImagesPreviewActivity.flag_default) {
            nasFiles = MainPhotosFragment.getNasFiles();
        } else if (mFrom == ImagesPreviewActivity.flag_images_folder) {
            nasFiles = ImagesItemFolderActivity.getNasFiles();
        }
        // A null or empty list closes the slideshow at once.
        if (nasFiles != null && nasFiles.size() > 0) {
            for (NasFile nasFile : nasFiles) {
                SlideImageView imageView = new SlideImageView(this);
                imageView.setUrl(nasFile.getUrl());
                images.add(imageView);
            }
            SlideAdapter adapter = new SlideAdapter(images, viewPager);
            viewPager.setAdapter(adapter);
        } else {
            finish();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Background loop that advances one page every 3000 ms. The pager change is posted to the
        // UI thread because views must only be touched there. The loop ends after the next sleep
        // once isRunning is false; a loop from before is interrupted, so one loop runs at a time.
        isRunning = true;
        if (slideThread != null) {
            slideThread.interrupt();
        }
        slideThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    while (isRunning) {
                        Thread.sleep(3000);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                            }
                        });
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
        slideThread.start();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        isRunning = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Ends the auto-advance loop when the screen is no longer visible.
        isRunning = false;
    }
}
