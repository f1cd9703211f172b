/*
 * Shows every image under one folder path in a five-column grid and opens a preview at the clicked
 * position. The folder path and the back label arrive as extras from start. initDatas fills a
 * static list from NasBoxManager, and getNasFiles exposes that list so other code can read the
 * same items by index. onDestroy empties the list.
 */
package com.peltetec.tv.ui;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.peltetec.tv.R;
import com.peltetec.tv.base.BaseActivity;
import com.peltetec.tv.bean.NasFile;
import com.peltetec.tv.db.box.NasBoxManager;
import com.peltetec.tv.ui.adapter.CommonAdapter;
import com.peltetec.tv.ui.adapter.CommonViewHolder;
import com.peltetec.tv.utils.FocusUtils;
import com.peltetec.tv.widget.MyRecyclerView;
import com.peltetec.tv.widget.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class ImagesItemFolderActivity extends BaseActivity {
    private TextView back;
    private MyRecyclerView recyclerView;
    /**
     * Static, so it is shared by every instance and keeps its items after the activity ends until
     * onDestroy clears it. The preview position is an index into it.
     */
    private static List<NasFile> mNasFiles = new ArrayList<>(); //所有的文件
    private CommonAdapter<NasFile> mAdapter = null;
    private String mFilePath = "";
    private String backName = "";

    public static List<NasFile> getNasFiles() {
        return mNasFiles;
    }

    public static void start(Activity activity, String filePath, String backName) {
        Intent intent = new Intent(activity, ImagesItemFolderActivity.class);
        intent.putExtra("filePath", filePath);
        intent.putExtra("backName", backName);
        activity.startActivity(intent);
    }

    @Override
    protected void getIntentData() {
        mFilePath = getIntent().getStringExtra("filePath");
        backName = getIntent().getStringExtra("backName");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_images_item_folder;
    }

    @Override
    protected void initViews() {
        back = (TextView) findViewById(R.id.back);
        FocusUtils.setFocusChange(back, 1.1f);
        back.requestFocus();
        // The back button shows the name the caller passed in.
        back.setText(backName);

        recyclerView = (MyRecyclerView) findViewById(R.id.recyclerView);
        recyclerView.addItemDecoration(new BorderItemDecoration(mContext));
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 5));
        recyclerView.addItemDecoration(new SpaceItemDecoration((int) getResources().getDimension(R.dimen.h_20)));
        mAdapter = new CommonAdapter<NasFile>(mContext, R.layout.layout_image_item_folder_item, mNasFiles) {

            @Override
            public void convert(CommonViewHolder holder, final NasFile f, final int position) {
                // The focus scale is set on every bind, so recycled item views get it too.
                FocusUtils.setFocusChange(holder.getView(R.id.item), 1.1f);
                holder.setImageUrl(R.id.image, f.getUrl())
                        .setOnClickListener(R.id.item, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Passes only the position and a source flag, not the file, so the
                                // list must still hold the same items when the preview reads it.
                                ImagesPreviewActivity.start(mContext, position, ImagesPreviewActivity.flag_images_folder);
                            }
                        });
            }
        };
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void listener() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initDatas() {
        // Cleared first, so a reopened screen does not append to items left in the shared list.
        mNasFiles.clear();
        mNasFiles.addAll(NasBoxManager.getManager(mContext).findImagesByPath(mFilePath));
        mAdapter.setDatas(mNasFiles);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing after the superclass call also empties the list for any other code that reads
        // it through getNasFiles.
        mNasFiles.clear();
    }
}
