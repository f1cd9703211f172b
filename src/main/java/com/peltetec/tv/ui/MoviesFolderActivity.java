/*
 * Grid of the movies folder stored on the NAS box, six items per row, where clicking an item
 * records it and starts playback through VlcPlayerActivity.start. On load, if the local store has
 * no movies folder, one is created on the box and saved locally. Otherwise the grid is filled from
 * the movies found in the local store. Whether the grid or the empty-state layout shows depends
 * only on whether a box name is set, not on how many movies were found.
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
import com.peltetec.tv.bean.NasNewFile;
import com.peltetec.tv.db.box.NasBoxManager;
import com.peltetec.tv.net.MyRequest;
import com.peltetec.tv.net.NasModel;
import com.peltetec.tv.thumb.ThumbnailCache;
import com.peltetec.tv.ui.adapter.CommonAdapter;
import com.peltetec.tv.ui.adapter.CommonViewHolder;
import com.peltetec.tv.utils.FocusUtils;
import com.peltetec.tv.widget.MovieView;
import com.peltetec.tv.widget.MyRecyclerView;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class MoviesFolderActivity extends BaseActivity {

    private MyRecyclerView recyclerView;

    private LinearLayout noFiles;

    private CommonAdapter<NasFile> mAdapter = null;

    /**
     * Backing list shared with the adapter; getMoviesFiles refills it in place.
     */
    private List<NasFile> mNasFiles = new ArrayList<>();

    private TextView back;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_movies_folder;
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
        // Binds one movie per cell: its thumbnail URL is registered with ThumbnailCache, the cell
        // scales to 1.05 on focus, the name and thumbnail are set on the MovieView, and a click
        // opens the player for that file.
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
                        VlcPlayerActivity.start(MoviesFolderActivity.this, nasFile);
                    }
                });
            }
        };
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void initDatas() {
        // A missing folder is made on the box and its row stored; a folder just made has nothing
        // to list.
        if (!NasBoxManager.getManager(mContext).hasMoviesFolder()) {
            NasModel.getModel()
                    .createFolder("/", "影视")
                    .map(new Func1<NasNewFile, NasFile>() {
                        @Override
                        public NasFile call(NasNewFile nasNewFile) {
                            NasBoxManager.getManager(mContext).createOrUpdate(nasNewFile.getFile());
                            return nasNewFile.getFile();
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<NasFile>() {
                        @Override
                        public void call(NasFile nasFile) {
                        }
                    }, new Action1<Throwable>() {
                        // Errors from creating the folder are dropped here, and since nothing was
                        // stored, the next load checks for the folder and tries again.
                        @Override
                        public void call(Throwable throwable) {
                        }
                    });
        } else {
            // The folder is there: the grid is filled from its movies stored locally.
            getMoviesFiles();
        }

        // With no box name set, the empty-state layout replaces the grid, even if movies were
        // loaded from the local store.
        if (!TextUtils.isEmpty(MyRequest.NAS_BOX_NAME)) {
            noFiles.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            noFiles.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }


    /**
     * Replaces the list contents with the movies from the local store, then hands the list to the
     * adapter; the clear first means a repeated call does not duplicate entries.
     */
    private void getMoviesFiles() {
        mNasFiles.clear();
        mNasFiles.addAll(NasBoxManager.getManager(mContext).findMovies());
        mAdapter.setDatas(mNasFiles);
    }
}
