/*
 * Shows date-grouped NAS images as a vertical list whose rows alternate between a date header and
 * a nested grid of that date's images. Each GroupNasFiles owns two adapter rows: row 2k is the
 * header of group k and row 2k+1 holds its images. View type, row count and binding are all
 * derived from the position with % 2 and / 2. Each image row builds its inner CommonAdapter once,
 * in its ViewHolder, and later binds only hand it a new file list. Clicks on any image reach the
 * one OnItemClickListener stored on the outer adapter.
 */
package com.peltetec.tv.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.peltetec.tv.R;
import com.peltetec.tv.bean.GroupNasFiles;
import com.peltetec.tv.bean.NasFile;
import com.peltetec.tv.ui.BorderItemDecoration;
import com.peltetec.tv.utils.FocusUtils;
import com.peltetec.tv.widget.MyRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class RecordImagesAdapter extends RecyclerView.Adapter<RecordImagesAdapter.ViewHolder> {

    private Context context;
    private List<GroupNasFiles> groupNasFiles = new ArrayList<>();

    public RecordImagesAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemViewType(int position) {
        // Even positions are headers (type 0) and odd positions are image rows (type 1); for
        // example, position 5 gives type 1.
        return position % 2;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The header layout is only a fallback, because getItemViewType yields nothing but 0 or 1.
        int layoutId = R.layout.layout_record_item_header;
        switch (viewType) {
            case 0:
                layoutId = R.layout.layout_record_item_header;
                break;
            case 1:
                layoutId = R.layout.layout_record_item;
                break;
        }
        View view = LayoutInflater.from(context).inflate(layoutId, parent, false);
        return new ViewHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (position % 2 == 0) {
            // Integer division maps both rows of a pair to the same group, so positions 4 and 5
            // both read group 2.
            holder.setTitle(groupNasFiles.get(position / 2).getDate());
        } else {
            holder.setDatas(groupNasFiles.get(position / 2).getNasFiles());
        }
    }

    @Override
    public int getItemCount() {
        // There are two rows per group, so 3 groups give 6 rows and an empty list gives none.
        return groupNasFiles.size() * 2;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(NasFile nasFile);
    }

    /**
     * Both branches end with the adapter holding exactly the given groups. The elements are added
     * to this adapter's own list, so later adds or removes on the caller's list go unseen until
     * the next call.
     */
    public void addGroupNasFiles(List<GroupNasFiles> groupNasFiles) {
        if (this.groupNasFiles.size() == 0) {
            this.groupNasFiles.addAll(groupNasFiles);
            notifyDataSetChanged();
        } else {
            // Any group, and so any row, may differ, and the row count may change.
            this.groupNasFiles.clear();
            this.groupNasFiles.addAll(groupNasFiles);
            notifyDataSetChanged();
        }
    }


    class ViewHolder extends RecyclerView.ViewHolder {

        private TextView title;
        private MyRecyclerView recyclerView;

        private List<NasFile> nasFiles = new ArrayList<>();
        private CommonAdapter<NasFile> adapter = null;

        public ViewHolder(View itemView, int viewType) {
            super(itemView);
            // Header holders set only title and grid holders only the inner adapter, leaving the
            // other null. This holds because onBindViewHolder calls setTitle only for even rows
            // and setDatas only for odd rows, which match the view types.
            if (viewType == 0) {
                title = (TextView) itemView.findViewById(R.id.title);
            } else {
                recyclerView = (MyRecyclerView) itemView.findViewById(R.id.recyclerView);
                recyclerView.addItemDecoration(new BorderItemDecoration(context));
                adapter = new CommonAdapter<NasFile>(context, R.layout.layout_record_item_image, nasFiles) {
                    @Override
                    public void convert(CommonViewHolder holder, final NasFile nasFile, int position) {
                        FocusUtils.setFocusChange(holder.getView(R.id.item), 1.05f);
                        holder.setImageUrl(R.id.image, nasFile.getUrl())
                                .setOnClickListener(R.id.item, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The outer listener is read when the click happens, so a
                                        // listener set after binding still receives clicks.
                                        if(onItemClickListener != null) {
                                            onItemClickListener.onItemClick(nasFile);
                                        }
                                    }
                                });
                    }
                };
                recyclerView.setAdapter(adapter);
            }
        }

        public void setTitle(String date) {
            title.setText(date);
        }

        public void setDatas(List<NasFile> nasFiles) {
            adapter.setDatas(nasFiles);
        }

    }
}
