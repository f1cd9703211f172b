/*
 * Shows the folder hub: a back button and four image entries, each opening a different folder
 * screen. Every view shares this activity as its click listener, and onClick picks the target by
 * view id. Back gets the initial focus and closes the screen.
 */
package com.peltetec.tv.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltetec.tv.R;
import com.peltetec.tv.base.BaseActivity;
import com.peltetec.tv.utils.FocusUtils;

/**
 * 文件夹
 */
public class FolderActivity extends BaseActivity implements View.OnClickListener {

    private TextView back;
    private ImageView allFolderIV;
    private ImageView videosFolderIV;
    private ImageView imagesFolderIV;
    private ImageView moviesFolderIV;

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, FolderActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_folder;
    }

    @Override
    protected void initViews() {
        back = (TextView) findViewById(R.id.back);
        // Back is given a focus scale of 1.1 and the initial focus. The four entries below are
        // given 1f.
        FocusUtils.setFocusChange(back, 1.1f);
        back.requestFocus();

        allFolderIV = (ImageView) findViewById(R.id.allFolderIV);
        videosFolderIV = (ImageView) findViewById(R.id.videosFolderIV);
        imagesFolderIV = (ImageView) findViewById(R.id.imagesFolderIV);
        moviesFolderIV = (ImageView) findViewById(R.id.moviesFolderIV);
        FocusUtils.setFocusChange(allFolderIV, 1f);
        FocusUtils.setFocusChange(videosFolderIV, 1f);
        FocusUtils.setFocusChange(imagesFolderIV, 1f);
        FocusUtils.setFocusChange(moviesFolderIV, 1f);
    }

    @Override
    protected void listener() {
        back.setOnClickListener(this);
        allFolderIV.setOnClickListener(this);
        videosFolderIV.setOnClickListener(this);
        imagesFolderIV.setOnClickListener(this);
        moviesFolderIV.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.allFolderIV:
                // The all-folders screen starts at the root path "/" and gets the label it shows.
                AllFolderActivity.start(this, "/", "所有目录");
                break;
            case R.id.videosFolderIV:
                // The other three screens are started without extras, so they choose their own
                // content.
                startActivity(new Intent(this, VideosFolderActivity.class));
                break;
            case R.id.imagesFolderIV:
                startActivity(new Intent(this, ImagesFolderActivity.class));
                break;
            case R.id.moviesFolderIV:
                startActivity(new Intent(this, MoviesFolderActivity.class));
                break;
            default:
                break;
        }
    }
}
