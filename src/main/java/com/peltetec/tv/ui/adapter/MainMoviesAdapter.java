/*
 * Shows a home screen of stacked sections, each a header row followed by a row that holds a nested
 * six-column grid of movie tiles. The outer list has a recent section only while newlyFiles is
 * non-empty, so it has either four rows or two. Each grid row gets its inner CommonAdapter when
 * its ViewHolder is built, so outer binding does nothing. New data reaches the grids through
 * setNewlyMovies, setAllMovies and addAllMovies, which feed those inner adapters. Every tile click
 * passes its NasFile to the listener given to the constructor.
 */
package com.peltetec.tv.ui.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.peltetec.tv.R;
import com.peltetec.tv.bean.NasFile;
import com.peltetec.tv.thumb.ThumbnailCache;
import com.peltetec.tv.utils.FocusUtils;
import com.peltetec.tv.widget.MovieView;
import com.peltetec.tv.widget.MyRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class MainMoviesAdapter extends RecyclerView.Adapter<MainMoviesAdapter.ViewHolder> {

    public static final int NEWLY_HEADER = 0;
    public static final int NEWLY_NORMAL = 1;
    public static final int ALL_HEADER = 2;
    public static final int ALL_NORMAL = 3;

    /**
     * Each instance has its own lists and inner adapters.
     */
    private Context context;
    /**
     * Starts empty, so the outer list begins with only the two all-movie rows until setNewlyMovies
     * supplies files.
     */
    private List<NasFile> newlyFiles = new ArrayList<>();
    private List<NasFile> allFiles = new ArrayList<>();
    /**
     * Built once in the constructor and shared by every grid-row holder of its type; both inner
     * adapters bind tiles the same way and differ only in their backing list.
     */
    private CommonAdapter<NasFile> newlyAdapter = null;
    private CommonAdapter<NasFile> allAdapter = null;

    public MainMoviesAdapter(Context context, List<NasFile> nasFiles, final OnItemClickListener listener) {
        this.context = context;
        // Copies the given list into allFiles, which also backs allAdapter; nasFiles must not be
        // null here.
        allFiles.addAll(nasFiles);

        newlyAdapter = new CommonAdapter<NasFile>(context, R.layout.layout_movies_item, newlyFiles) {
            @Override
            public void convert(CommonViewHolder holder, final NasFile nasFile, int position) {
                ThumbnailCache.getInstance().addCache(nasFile.getUrl());
                FocusUtils.setFocusChange(holder.getView(R.id.item), 1.1f);
                ThumbnailCache.getInstance().addCache(nasFile.getUrl());
                ((MovieView) holder.getView(R.id.item)).setVideoName(nasFile.getName()).setVideoThumb(nasFile.getUrl());
                holder.setOnClickListener(R.id.item, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        listener.onItemClick(nasFile);
                    }
                });
            }
        };
        allAdapter = new CommonAdapter<NasFile>(context, R.layout.layout_movies_item, allFiles) {
            @Override
            public void convert(CommonViewHolder holder, final NasFile nasFile, int position) {
                ThumbnailCache.getInstance().addCache(nasFile.getUrl());
                FocusUtils.setFocusChange(holder.getView(R.id.item), 1.1f);
                ThumbnailCache.getInstance().addCache(nasFile.getUrl());
                ((MovieView) holder.getView(R.id.item)).setVideoName(nasFile.getName()).setVideoThumb(nasFile.getUrl());
                holder.setOnClickListener(R.id.item, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        listener.onItemClick(nasFile);
                    }
                });
            }
        };
    }

    @Override
    public int getItemCount() {
        // Four rows with a recent section (its header and grid, then the all-movies header and
        // grid), otherwise two; the row count does not depend on how many files each grid holds.
        return newlyFiles.size() > 0 ? 4 : 2;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        switch (viewType) {
            case NEWLY_HEADER:
            case ALL_HEADER:
                view = LayoutInflater.from(context).inflate(R.layout.layout_movies_item_header, parent, false);
                break;
            case NEWLY_NORMAL:
            case ALL_NORMAL:
                view = LayoutInflater.from(context).inflate(R.layout.layout_movies_item_normal, parent, false);
                break;
        }
        // The holder is built with its type so its constructor can set the title or attach the
        // right inner adapter.
        return new ViewHolder(view, viewType);
    }

    /**
     * Nothing to bind: each holder's title or inner adapter is fixed at creation, and RecyclerView
     * only reuses a holder for the same view type, so a reused holder stays correct.
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
    }

    @Override
    public int getItemViewType(int position) {
        // With recent files, rows 0 to 3 map to NEWLY_HEADER, NEWLY_NORMAL, ALL_HEADER and
        // ALL_NORMAL; without them, rows 0 and 1 become ALL_HEADER and ALL_NORMAL. Positions 2 and
        // 3 only exist when getItemCount returns 4.
        int viewType = -1;
        if (position == 0) {
            if (newlyFiles.size() > 0) {
                viewType = NEWLY_HEADER;
            } else {
                viewType = ALL_HEADER;
            }
        } else if (position == 1) {
            if (newlyFiles.size() > 0) {
                viewType = NEWLY_NORMAL;
            } else {
                viewType = ALL_NORMAL;
            }
        } else if (position == 2) {
            viewType = ALL_HEADER;
        } else {
            viewType = ALL_NORMAL;
        }

        return viewType;
    }

    public void setNewlyMovies(List<NasFile> nasFiles) {
        // Null or empty input is ignored, so once shown, the recent section is not removed by this
        // method.
        if (nasFiles != null && nasFiles.size() > 0) {
            // Only the first non-empty list changes the outer row count from 2 to 4, so only then
            // are rows announced.
            if (newlyFiles.size() == 0) {
                newlyFiles.clear();
                newlyFiles.addAll(nasFiles);
                // Two inserts at position 0 account for the recent header and grid rows, which
                // push the all-movies rows down to positions 2 and 3.
                notifyItemInserted(NEWLY_HEADER);
                notifyItemInserted(NEWLY_HEADER);
            } else {
                newlyFiles.clear();
                newlyFiles.addAll(nasFiles);
            }
            // The inner adapter receives the new list; the outer rows themselves are not rebound.
            newlyAdapter.setDatas(newlyFiles);
        }
    }

    public void setAllMovies(List<NasFile> nasFiles) {
        // Null or empty input leaves the current grid as it is.
        if (nasFiles != null && nasFiles.size() > 0) {
            allFiles.clear();
            allFiles.addAll(nasFiles);
            allAdapter.setDatas(nasFiles);
        }
    }

    public void addAllMovies(List<NasFile> nasFiles) {
        if (nasFiles != null && nasFiles.size() > 0) {
            // Appends only through allAdapter; the outer adapter's row count is unaffected.
            allAdapter.addDatas(nasFiles);
        }
    }

    /**
     * Holds either a header title or a grid, depending on the view type; the other field stays
     * null.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        TextView videosTitle;
        MyRecyclerView recyclerView;

        public ViewHolder(View itemView, int viewType) {
            super(itemView);
            if (viewType == NEWLY_HEADER) {
                videosTitle = (TextView) itemView.findViewById(R.id.videosTitle);
                videosTitle.setText("最近观看");
            } else if (viewType == ALL_HEADER) {
                videosTitle = (TextView) itemView.findViewById(R.id.videosTitle);
                videosTitle.setText("全部影片");
            } else if (viewType == NEWLY_NORMAL) {
                recyclerView = (MyRecyclerView) itemView.findViewById(R.id.recyclerView);
                // Each grid lays out its tiles six per row.
                recyclerView.setLayoutManager(new GridLayoutManager(context, 6));
                recyclerView.setAdapter(newlyAdapter);
            } else {
                recyclerView = (MyRecyclerView) itemView.findViewById(R.id.recyclerView);
                recyclerView.setLayoutManager(new GridLayoutManager(context, 6));
                // Any type other than the three above, in practice ALL_NORMAL, gets the all-movies
                // grid.
                recyclerView.setAdapter(allAdapter);
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClick(NasFile nasFile);
    }


}
