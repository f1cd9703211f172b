/*
 * Lists videos from the NAS box in a grid, loading more as the user scrolls to the bottom, and
 * plays one when it is tapped. initDatas loads the first page, and loadMore appends the page that
 * starts after the rows already held. Both calls query on the main thread. Whether the grid or the
 * noFiles view shows depends on MyRequest.NAS_BOX_NAME. refresh shows the progress bar and reloads
 * after a three-second delay.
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
import com.peltetec.tv.ui.VlcPlayerActivity;
import com.peltetec.tv.ui.adapter.NewMainMoviesAdapter;
import com.peltetec.tv.widget.MyRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class MainMoviesFragment extends BaseFragment implements NewMainMoviesAdapter.OnItemClickListener {

    private MyRecyclerView recyclerView;
    private LinearLayout noFiles;

    private NewMainMoviesAdapter mAdapter;

    private ProgressBar refresh;

    /**
     * Passed to the adapter's constructor and also used here to count loaded rows, which sets the
     * offset for the next page.
     */
    private List<NasFile> mAllMovies = new ArrayList<>();

    private int pageSize = 18;

    /**
     * A Handler made without a looper argument posts to the looper of the thread that created the
     * fragment.
     */
    private Handler handler = new Handler();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main_movies;
    }

    @Override
    protected void initViews(View view) {
        refresh = view.findViewById(R.id.refresh);
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.addItemDecoration(new BorderItemDecoration(mContext));
        noFiles = view.findViewById(R.id.noFiles);
        mAdapter = new NewMainMoviesAdapter(mContext, mAllMovies, this);
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void listener() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // canScrollVertically(1) is false once the list cannot move further down; every
                // scroll event at the bottom calls loadMore again.
                if (!recyclerView.canScrollVertically(1)) {
                    refresh.setVisibility(View.VISIBLE);
                    // With 18 movies loaded this asks for the page starting at offset 18; an empty
                    // answer leaves the size as it is, so the next scroll asks for offset 18
                    // again.
                    loadMore(mAllMovies.size());
                }
            }
        });
    }

    private void loadMore(int pageStart) {
        List<NasFile> nasFiles = NasBoxManager.getManager(mContext).findVideosByPage(pageStart, pageSize);
        // The query is synchronous, so the progress bar is hidden as soon as it returns, before
        // the rows are added.
        refresh.setVisibility(View.GONE);
        if (nasFiles != null && nasFiles.size() > 0) {
            mAllMovies.addAll(nasFiles);
            mAdapter.addAllMovies(nasFiles);
        }
    }

    @Override
    protected void initDatas() {
        List<NasFile> nasFiles = NasBoxManager.getManager(mContext).findVideosByPage(0, pageSize);
        refresh.setVisibility(View.GONE);
        // An empty or null first page leaves the existing list and adapter untouched.
        if (nasFiles != null && nasFiles.size() > 0) {
            // The fragment is kept when its tab is left; its view is made again with this list.
            mAllMovies.clear();
            mAllMovies.addAll(nasFiles);
            mAdapter.setAllMovies(nasFiles);
        }

        // Visibility follows only the box name: with a name set but no videos, an empty grid shows
        // instead of noFiles.
        if (!TextUtils.isEmpty(MyRequest.NAS_BOX_NAME)) {
            noFiles.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            noFiles.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads only when nothing is held, so coming back to a filled list keeps its scroll
        // content.
        if (mAllMovies.size() == 0) {
            initDatas();
        }
    }

    @Override
    public void onItemClick(NasFile nasFile) {
        VlcPlayerActivity.start(getActivity(), nasFile);
    }

    public void refresh() {
        refresh.setVisibility(View.VISIBLE);

        // Each call posts its own delayed reload, so two quick calls run initDatas twice.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                initDatas();
            }
        }, 3000L);
    }
}
