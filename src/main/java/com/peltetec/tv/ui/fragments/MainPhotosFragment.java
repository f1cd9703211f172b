/*
 * Shows photos from the NAS box in a grid, loads more as the user scrolls to the bottom, and opens
 * a preview at the tapped position. Loaded photos are kept in a static list that other classes
 * read through getNasFiles. initViews and onDestroy both empty that list, and initDatas and
 * loadMore fill it. All queries run on the main thread. refresh shows the progress bar and reloads
 * the first page after three seconds.
 */
package com.peltetec.tv.ui.fragments;

import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.peltetec.tv.R;
import com.peltetec.tv.base.BaseFragment;
import com.peltetec.tv.bean.NasFile;
import com.peltetec.tv.db.box.NasBoxManager;
import com.peltetec.tv.net.MyRequest;
import com.peltetec.tv.ui.BorderItemDecoration;
import com.peltetec.tv.ui.ImagesPreviewActivity;
import com.peltetec.tv.ui.adapter.MainPhotosAdapter;
import com.peltetec.tv.widget.MyRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class MainPhotosFragment extends BaseFragment implements MainPhotosAdapter.OnItemClickListener {

    private MyRecyclerView recyclerView;
    private LinearLayout noFiles;

    private MainPhotosAdapter mAdapter = null;

    /**
     * Not changed anywhere here, so initDatas always loads from offset 0.
     */
    private int pageStart = 0;
    private int pageSize = 20;

    /**
     * Static, so it outlives any single fragment instance and is shared by all of them until it is
     * cleared.
     */
    private static List<NasFile> mNasFiles = new ArrayList<>();

    private ProgressBar refresh;

    public static List<NasFile> getNasFiles() {
        return mNasFiles;
    }

    private Handler handler = new Handler();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main_images;
    }

    @Override
    protected void initViews(View view) {
        // A newly created view starts with an empty list, so stale photos from an earlier view are
        // not counted as loaded.
        mNasFiles.clear();
        refresh = view.findViewById(R.id.refresh);
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.addItemDecoration(new BorderItemDecoration(mContext));
        noFiles = view.findViewById(R.id.noFiles);

        mAdapter = new MainPhotosAdapter(mContext);
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void listener() {
        mAdapter.setOnItemClickListener(this);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (!recyclerView.canScrollVertically(1)) {
                    refresh.setVisibility(View.VISIBLE);
                    // The offset is the number of photos held: with 20 loaded, the next page
                    // starts at 20.
                    loadMore(mNasFiles.size());
                }
            }
        });
    }

    private void loadMore(int pageStart) {
        List<NasFile> nasFiles = NasBoxManager.getManager(mContext).findPhotosByPage(pageStart, pageSize);
        refresh.setVisibility(View.GONE);
        if (nasFiles != null && nasFiles.size() > 0) {
            mNasFiles.addAll(nasFiles);
            mAdapter.addDatas(nasFiles);
        }
    }

    @Override
    protected void initDatas() {
        List<NasFile> nasFiles = NasBoxManager.getManager(mContext).findPhotosByPage(pageStart, pageSize);
        refresh.setVisibility(View.GONE);
        // When the first page comes back empty, the list and the adapter keep what they had.
        if (nasFiles != null && nasFiles.size() > 0) {
            mNasFiles.clear();
            mNasFiles.addAll(nasFiles);
            // The adapter receives the static list itself, not the page just fetched.
            mAdapter.setDatas(mNasFiles);
        }

        // Which view shows depends only on the box name, not on whether any photos were found.
        if (!TextUtils.isEmpty(MyRequest.NAS_BOX_NAME)) {
            noFiles.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            noFiles.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemClick(int position) {
        // Only a position is passed, so the preview can use it only as an index into the list this
        // fragment fills.
        ImagesPreviewActivity.start(mContext, position, ImagesPreviewActivity.flag_default);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Because the list is static, it would keep its photos after the fragment is gone if not
        // cleared here.
        mNasFiles.clear();
    }

    public void refresh() {
        refresh.setVisibility(View.VISIBLE);

        // Reloading replaces the list with the first page, so photos added by loadMore are
        // dropped.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                initDatas();
            }
        }, 3000L);
    }

}
