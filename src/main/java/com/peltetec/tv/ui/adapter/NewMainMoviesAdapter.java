/*
 * Shows one movie tile per file in a flat RecyclerView, binding each row from allFiles by
 * position. setAllMovies replaces the list and redraws everything, while addAllMovies appends and
 * announces only the new range. Each tile grows to 1.05 on focus and sends its NasFile to the
 * listener from the constructor.
 */
package com.peltetec.tv.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.peltetec.tv.R;
import com.peltetec.tv.bean.NasFile;
import com.peltetec.tv.widget.MovieView;

import java.util.ArrayList;
import java.util.List;

public class NewMainMoviesAdapter extends RecyclerView.Adapter<NewMainMoviesAdapter.ViewHolder> {

    public static final int NEWLY_HEADER = 0;
    public static final int NEWLY_NORMAL = 1;
    public static final int ALL_HEADER = 2;
    public static final int ALL_NORMAL = 3;
    public static final int NONE = -1;

    private Context context;
    private List<NasFile> allFiles = new ArrayList<>();

    public NewMainMoviesAdapter(Context context, List<NasFile> nasFiles, final OnItemClickListener listener) {
        this.context = context;
        // Copies the given list, so later changes to the caller's list do not reach the adapter;
        // nasFiles must not be null.
        allFiles.addAll(nasFiles);
        // Each adapter's tiles report to the listener given here.
        this.listener = listener;

    }

    @Override
    public int getItemCount() {
        return allFiles.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_movies_item, null);
        return new NewMainMoviesAdapter.ViewHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // On every bind the holder sets focus, animation, thumbnail, name and click target again,
        // so a reused tile never keeps the previous file.
        holder.setMovieView(allFiles.get(position));
    }

    public void setAllMovies(List<NasFile> nasFiles) {
        // Null or empty input is ignored, so this method cannot clear the list.
        if (nasFiles != null && nasFiles.size() > 0) {
            allFiles.clear();
            allFiles.addAll(nasFiles);
            notifyDataSetChanged();
        }
    }

    public void addAllMovies(List<NasFile> nasFiles) {
        if (nasFiles != null && nasFiles.size() > 0) {
            // The old size is the first new position. Example: 12 files plus 6 new ones inserts
            // positions 12 to 17.
            int start = getItemCount();
            allFiles.addAll(nasFiles);
            notifyItemRangeInserted(start, nasFiles.size());
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        TextView videosTitle;
        MovieView movieView;

        public ViewHolder(View itemView, int viewType) {
            super(itemView);
            movieView = (MovieView) itemView.findViewById(R.id.item);
        }

        public void setMovieView(final NasFile nasFile) {
            // A null entry leaves the tile as it was.
            if (nasFile != null) {
                movieView.setFocusable(true);
                movieView.setFocusableInTouchMode(true);
                movieView.setClickable(true);

                movieView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View view, boolean hasFocus) {
                        if (hasFocus) {
                            // Scales to 1.05 over 100 ms on gaining focus, and back to 1 on losing
                            // it.
                            view.animate().scaleX(1.05f).scaleY(1.05f).setDuration(100).start();
                        } else {
                            view.animate().scaleX(1f).scaleY(1f).setDuration(100).start();
                        }
                    }
                });

                movieView.setVideoThumb(nasFile.getUrl())
                        .setVideoName(nasFile.getName())
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                listener.onItemClick(nasFile);
                            }
                        });
            }
        }

        public void setVideosTitle(boolean hasFocus) {
            videosTitle.setFocusable(hasFocus);
            videosTitle.setFocusableInTouchMode(hasFocus);
            videosTitle.setClickable(hasFocus);
        }
    }

    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(NasFile nasFile);
    }
}
