/*
 * Grid of locally stored files of file type 3, six per row, each starting playback through
 * VlcPlayerActivity.start when clicked. The grid is built and its visibility chosen in initViews,
 * then filled in initDatas. The empty-state layout is shown instead of the grid whenever no box
 * name is set, whatever the number of files.
 */
package com.peltetec.tv.ui;

import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peltetec.tv.R;
import com.peltetec.tv.base.BaseActivity;
import com.peltetec.tv.bean.NasFile;
import com.peltetec.tv.db.box.NasBoxManager;
import com.peltetec.tv.net.MyRequest;
import com.peltetec.tv.thumb.ThumbnailCache;
import com.peltetec.tv.ui.adapter.CommonAdapter;
import com.peltetec.tv.ui.adapter.CommonViewHolder;
import com.peltetec.tv.utils.FocusUtils;
import com.peltetec.tv.widget.MovieView;
import com.peltetec.tv.widget.MyRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class VideosFolderActivity extends BaseActivity {

    private MyRecyclerView recyclerView;

    private LinearLayout noFiles;

    private CommonAdapter<NasFile> mAdapter = null;

    /**
     * Same list the adapter was built with; initDatas refills it in place.
     */
    private List<NasFile> mNasFiles = new ArrayList<>();

    private TextView back;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_videos_folder;
    }

    @Override
    protected void listener() {
        // 返回
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }


    @Override
    protected void initViews() {
        back = (TextView) findViewById(R.id.back);
        FocusUtils.setFocusChange(back, 1.1f);
        back.requestFocus();

        recyclerView = (MyRecyclerView) findViewById(R.id.recyclerView);
        recyclerView.addItemDecoration(new BorderItemDecoration(mContext));
        noFiles = (LinearLayout) findViewById(R.id.noFiles);

        GridLayoutManager layoutManager = new GridLayoutManager(mContext, 6);
        recyclerView.setLayoutManager(layoutManager);
        // Each cell registers its thumbnail URL with ThumbnailCache, scales to 1.05 on focus,
        // shows the file's name and thumbnail, and starts playback of that file on click.
        mAdapter = new CommonAdapter<NasFile>(mContext, R.layout.layout_folder_video_item, mNasFiles) {
            @Override
            public void convert(CommonViewHolder holder, final NasFile nasFile, int position) {
                ThumbnailCache.getInstance().addCache(nasFile.getUrl());
                FocusUtils.setFocusChange(holder.getView(R.id.item), 1.05f);
                ThumbnailCache.getInstance().addCache(nasFile.getUrl());
                ((MovieView) holder.getView(R.id.item)).setVideoName(nasFile.getName()).setVideoThumb(nasFile.getUrl());

                holder.setOnClickListener(R.id.item, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        VlcPlayerActivity.start(VideosFolderActivity.this, nasFile);
                    }
                });
            }
        };
        recyclerView.setAdapter(mAdapter);

        // Visibility depends only on the box name being non-empty, so it is fixed before any data
        // is loaded.
        if (!TextUtils.isEmpty(MyRequest.NAS_BOX_NAME)) {
            noFiles.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            noFiles.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initDatas() {
        // Cleared before adding so a repeated load replaces the list rather than appending to it.
        mNasFiles.clear();
        mNasFiles.addAll(NasBoxManager.getManager(mContext).findFilesByFileType(3));
        mAdapter.setDatas(mNasFiles);
    }
}
