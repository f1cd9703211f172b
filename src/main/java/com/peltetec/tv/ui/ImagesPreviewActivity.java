/*
 * Shows one NAS image full screen, picked either from a file passed in or by an index into a
 * shared list that flag selects. getIntentData sets flag and position, and initViews then calls
 * preview(), so that order is required. preview() resolves the file through getNasFileByPos and
 * loads it with Glide into both the main view and the background. It also records the file as
 * recent and fills the info texts. onClick changes position and calls preview() again, or rotates
 * the view, toggles the favourite state, shows the info panel, or starts a slideshow.
 */
package com.peltetec.tv.ui;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.peltetec.tv.R;
import com.peltetec.tv.base.BaseActivity;
import com.peltetec.tv.bean.NasFile;
import com.peltetec.tv.db.collect.CollectManager;
import com.peltetec.tv.db.record.RecordManager;
import com.peltetec.tv.ui.fragments.MainPhotosFragment;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 图片预览
 */
public class ImagesPreviewActivity extends BaseActivity implements View.OnClickListener {
    //普通相册
    public static final int flag_default = 0;
    //最近
    public static final int flag_record = 1;
    //收藏
    public static final int flag_collect = 2;
    //相册文件夹
    public static final int flag_images_folder = 3;
    //收藏、最近文件夹
    public static final int flag_item_folder = 4;

    private LinearLayout fileInfo;
    private TextView fileName, fileSize, filePX, fileCreateTime;
    private ImageButton leftPreview, rightPreview;
    private LinearLayout previewPrev, previewNext, previewSlide, previewIntro, previewCollect;
    private TextView previewCollectTxt;
    private ImageView background, preview;
    private int rotate = 0;//旋转角度
    /**
     * Chooses which shared list getNasFileByPos indexes; it is set once in getIntentData and
     * passed on to SlideActivity.
     */
    private int flag = flag_default;
    private NasFile mNasFile;//当前图片对象
    private int position;//当前图片位置
    private boolean isCollect = false;//当前图片是否收藏

    /**
     * Opens the preview at an index into the list that flag chooses; FLAG_ACTIVITY_NEW_TASK lets a
     * Context that is not an Activity start it.
     */
    public static void start(Context context, int position, int flag) {
        Intent intent = new Intent(context, ImagesPreviewActivity.class);
        intent.putExtra("position", position);
        intent.putExtra("flag", flag);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Opens one given file, and getIntentData then switches to flag_item_folder, where
     * getNasFileByPos hands back this same file, so the arrow buttons keep showing it.
     */
    public static void start(Context context, NasFile nasFile) {
        Intent intent = new Intent(context, ImagesPreviewActivity.class);
        intent.putExtra("NasFile", nasFile);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void getIntentData() {
        // A passed NasFile takes priority; without one, position and flag both default to 0, which
        // is the first image of the plain album.
        mNasFile = getIntent().getParcelableExtra("NasFile");
        if (mNasFile == null) {
            position = getIntent().getIntExtra("position", 0);
            flag = getIntent().getIntExtra("flag", flag_default);
        } else {
            flag = flag_item_folder;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_images_preview;
    }

    @Override
    protected void initViews() {
        fileInfo = (LinearLayout) findViewById(R.id.fileInfo);
        fileName = (TextView) findViewById(R.id.fileName);
        fileSize = (TextView) findViewById(R.id.fileSize);
        filePX = (TextView) findViewById(R.id.filePX);
        fileCreateTime = (TextView) findViewById(R.id.fileCreateTime);

        leftPreview = (ImageButton) findViewById(R.id.leftPreview);
        rightPreview = (ImageButton) findViewById(R.id.rightPreview);

        previewPrev = (LinearLayout) findViewById(R.id.previewPrev);
        previewNext = (LinearLayout) findViewById(R.id.previewNext);
        previewSlide = (LinearLayout) findViewById(R.id.previewSlide);
        previewIntro = (LinearLayout) findViewById(R.id.previewIntro);
        previewCollect = (LinearLayout) findViewById(R.id.previewCollect);
        previewCollectTxt = (TextView) findViewById(R.id.previewCollectTxt);
        background = (ImageView) findViewById(R.id.background);
        preview = (ImageView) findViewById(R.id.preview);

        // preview() reads flag and position, so getIntentData must already have filled them when
        // the views are set up.
        preview();
    }

    @Override
    protected void listener() {
        leftPreview.setOnClickListener(this);
        rightPreview.setOnClickListener(this);
        previewPrev.setOnClickListener(this);
        previewNext.setOnClickListener(this);
        previewSlide.setOnClickListener(this);
        previewIntro.setOnClickListener(this);
        previewCollect.setOnClickListener(this);
    }

    /**
     * 预览图片
     */
    private void preview() {
        //获取当前预览图片对象
        mNasFile = getNasFileByPos(position);
        // Null means nothing could be resolved, for example the record or collect flags on the
        // first load, so the screen closes before any view is touched.
        if (mNasFile == null) {
            finish();
            return;
        }
        //判断是否是收藏
        isCollect = CollectManager.getManager(mContext).isCollect(mNasFile);
        previewCollectTxt.setText(isCollect ? "取消收藏" : "收藏");
        Log.e("NasFile",mNasFile.toString());
        // Set before the load: an image already in memory is ready at once and sets its pixels.
        filePX.setText("像素:0*0");
        //显示图片
        Glide
                .with(mContext)
                .load(mNasFile.getUrl())
                .crossFade()
                .into(new GlideDrawableImageViewTarget(preview) {
                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
                        super.onResourceReady(resource, animation);
                        filePX.setText("像素:" + resource.getBounds().width() + "*" + resource.getBounds().height());
                    }
                });
        //背景加载
        Glide
                .with(mContext)
                .load(mNasFile.getUrl())
                .into(background);
        //保存到最近对象中
        RecordManager.getManager(mContext).createOrUpdate(mNasFile);
        //初始化图片属性
        fileInfo.setVisibility(View.GONE);
        // fileInfo was just hidden for the new image, so these texts are only seen after the intro
        // button toggles the panel back on.
        fileName.setText("名称:" + mNasFile.getRequetPath());
        fileSize.setText("图片大小:" + mNasFile.getSize());
        // parseTime runs on every image change, so a date string that cannot be parsed fails here.
        fileCreateTime.setText("上传时间:" + parseTime(mNasFile.getCreateDate()));
    }

    /**
     * Returns the file at the given index after wrapping it into range, and stores the wrapped
     * index in the field. Only flag_default and flag_images_folder index a list; any other flag
     * returns the current mNasFile.
     */
    private NasFile getNasFileByPos(int position) {
        //普通相册
        if (flag == flag_default) {
            // An empty list finishes the activity, and the file returned is whatever was shown
            // before, which is null on the first load.
            if (MainPhotosFragment.getNasFiles().size() == 0) {
                finish();
                return mNasFile;
            }
            // Wraps both ways: with 5 files, position 5 becomes 0 and position -1 becomes 4.
            if (position >= MainPhotosFragment.getNasFiles().size()) {
                position = 0;
            } else if (position < 0) {
                position = MainPhotosFragment.getNasFiles().size() - 1;
            }
            // Written back so the next ++ or -- in onClick starts from the wrapped index rather
            // than from 5 or -1.
            this.position = position;
            return MainPhotosFragment.getNasFiles().get(position);
            //最近
        } else if (flag == flag_record) {

            //收藏
        } else if (flag == flag_collect) {

            //相册文件夹
        } else if (flag == flag_images_folder) {
            // Same wrap and empty handling as the plain album, but against the folder list held by
            // ImagesItemFolderActivity.
            if (ImagesItemFolderActivity.getNasFiles().size() == 0) {
                finish();
                return mNasFile;
            }
            if (position >= ImagesItemFolderActivity.getNasFiles().size()) {
                position = 0;
            } else if (position < 0) {
                position = ImagesItemFolderActivity.getNasFiles().size() - 1;
            }
            this.position = position;
            return ImagesItemFolderActivity.getNasFiles().get(position);
        }
        // flag_record, flag_collect and flag_item_folder end here with the current file unchanged,
        // so the arrows reload the same image.
        return mNasFile;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Stepping reloads through preview(), which wraps position; rotate is not reset, so
            // the next image keeps the current angle.
            case R.id.rightPreview://下一张
                position++;
                preview();
                break;
            case R.id.leftPreview://上一张
                position--;
                preview();
                break;
            case R.id.previewPrev://右旋(向右旋转)
                rotate += 90;
                rotate();
                break;
            case R.id.previewNext://左旋(向左旋转)
                rotate -= 90;
                rotate();
                break;
            case R.id.previewSlide://幻灯片
                // Only flag is passed to the slideshow, not the current position.
                SlideActivity.start(this, flag);
                break;
            case R.id.previewIntro://简介
                if (fileInfo.getVisibility() == View.VISIBLE) {
                    fileInfo.setVisibility(View.GONE);
                } else {
                    fileInfo.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.previewCollect://收藏
                // isCollect was read from CollectManager in preview(); storage and the flag are
                // changed together so the button text matches the stored state.
                if (isCollect) {
                    CollectManager.getManager(mContext).delete(mNasFile);
                    isCollect = false;
                } else {
                    CollectManager.getManager(mContext).createOrUpdate(mNasFile);
                    isCollect = true;
                }
                previewCollectTxt.setText(isCollect ? "取消收藏" : "收藏");
                break;
        }
    }

    /**
     * The angle builds up without wrapping, so three left turns give -270; setRotation takes
     * degrees, and the pivot is set to the view's centre first.
     */
    private void rotate() {
        preview.setPivotX(preview.getWidth() / 2);
        preview.setPivotY(preview.getHeight() / 2);
        preview.setRotation(rotate);
    }

    /**
     * Parses with the Date(String) constructor, which throws IllegalArgumentException on text it
     * cannot read. It then formats the result in the device's default time zone.
     */
    public String parseTime(String time) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return formatter.format(new Date(time));
    }
}
