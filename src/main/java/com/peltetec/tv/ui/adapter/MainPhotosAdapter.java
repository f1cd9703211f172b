/*
 * Lays out photos in a repeating block of eight rows that hold 3, 1, 3, 1, 2, 3, 4 and 3 photos,
 * 20 per block, with a distinct layout for each row. getCount turns a photo count into a row
 * count, and onBindViewHolder turns a row position into the absolute indices of its photos.
 * getNasFileByPosition returns null past the end, so setImageByNasFile hides those slots.
 * Appending keeps the row arithmetic in step by refreshing a partly filled last row before
 * inserting new ones. Clicks report the absolute photo index to the listener set with
 * setOnItemClickListener.
 */
package com.peltetec.tv.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.peltetec.tv.R;
import com.peltetec.tv.bean.NasFile;
import com.peltetec.tv.utils.FocusUtils;
import com.peltetec.tv.widget.MyFloatView;
import com.peltetec.tv.widget.MyImageView;

import java.util.ArrayList;
import java.util.List;

public class MainPhotosAdapter extends RecyclerView.Adapter<MainPhotosAdapter.ViewHolder> {

    /**
     * One view type per row slot in the eight-row block; each value equals position % 8.
     */
    private static final int view_type_1 = 0;
    private static final int view_type_2 = 1;
    private static final int view_type_3 = 2;
    private static final int view_type_4 = 3;
    private static final int view_type_5 = 4;
    private static final int view_type_6 = 5;
    private static final int view_type_7 = 6;
    private static final int view_type_8 = 7;

    private Context context;

    /**
     * Flat list of photos in display order; a photo's index here is what clicks report.
     */
    private List<NasFile> nasFiles = new ArrayList<>();

    public MainPhotosAdapter(Context context) {
        this.context = context;
    }

    public void setDatas(List<NasFile> nasFiles) {
        // A null list changes nothing, while an empty list clears everything and leaves zero rows.
        if (nasFiles != null) {
            this.nasFiles.clear();
            this.nasFiles.addAll(nasFiles);
            notifyDataSetChanged();
        }
    }

    public void addDatas(List<NasFile> nasFiles) {
        if (nasFiles != null && nasFiles.size() > 0) {
            // start is the row count before appending, which is also the position of the first new
            // row.
            int start = getItemCount();
            int oldSize = this.nasFiles.size();
            this.nasFiles.addAll(nasFiles);

            // end is the row count after appending. Example: 5 old photos give 3 rows, with the
            // third row showing one of its three slots; adding 10 makes 15 photos, remain 15, so 7
            // rows, and rows 3 to 6 are inserted.
            int end = getCount(this.nasFiles.size());
            // The old last row must be rebound when it had empty slots, because new photos fill
            // those slots without adding a row; in the example above, row 2 is refreshed.
            if (isRefreshLastPosition(oldSize))
                notifyItemChanged(start - 1);
            // When new photos only fill the old last row, end equals start and the inserted range
            // is empty.
            notifyItemRangeInserted(start, end - start);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Types cycle every eight rows, so row 9 reuses the layout of row 1.
        switch (position % 8) {
            case 0:
                return view_type_1;
            case 1:
                return view_type_2;
            case 2:
                return view_type_3;
            case 3:
                return view_type_4;
            case 4:
                return view_type_5;
            case 5:
                return view_type_6;
            case 6:
                return view_type_7;
            case 7:
                return view_type_8;
            default:
                break;
        }
        return position % 8;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Falls back to the first layout for an unlisted type.
        int layout = R.layout.layout_photo_item_type1;
        switch (viewType) {
            case view_type_1:
                layout = R.layout.layout_photo_item_type1;
                break;
            case view_type_2:
                layout = R.layout.layout_photo_item_type2;
                break;
            case view_type_3:
                layout = R.layout.layout_photo_item_type3;
                break;
            case view_type_4:
                layout = R.layout.layout_photo_item_type4;
                break;
            case view_type_5:
                layout = R.layout.layout_photo_item_type5;
                break;
            case view_type_6:
                layout = R.layout.layout_photo_item_type6;
                break;
            case view_type_7:
                layout = R.layout.layout_photo_item_type7;
                break;
            case view_type_8:
                layout = R.layout.layout_photo_item_type8;
                break;
        }
        View view = LayoutInflater.from(context).inflate(layout, null);
        return new ViewHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Every 8 rows show a block of 20 photos
        int startPos = (position / 8) * 20;
        // Each case passes the absolute index of the row's first photo plus one lookup per slot;
        // the offsets 0, 3, 4, 7, 8, 10, 13 and 17 are the running totals of the slot counts.
        switch (position % 8) {
            case 0:
                holder.setData(startPos, view_type_1,
                        getNasFileByPosition(startPos),
                        getNasFileByPosition(startPos + 1),
                        getNasFileByPosition(startPos + 2));
                break;
            case 1:
                holder.setData(startPos + 3, view_type_2, getNasFileByPosition(startPos + 3));
                break;
            case 2:
                holder.setData(startPos + 4, view_type_3,
                        getNasFileByPosition(startPos + 4),
                        getNasFileByPosition(startPos + 5),
                        getNasFileByPosition(startPos + 6));
                break;
            case 3:
                holder.setData(startPos + 7, view_type_4,
                        getNasFileByPosition(startPos + 7));
                break;
            case 4:
                holder.setData(startPos + 8, view_type_5,
                        getNasFileByPosition(startPos + 8),
                        getNasFileByPosition(startPos + 9));
                break;
            case 5:
                holder.setData(startPos + 10, view_type_6,
                        getNasFileByPosition(startPos + 10),
                        getNasFileByPosition(startPos + 11),
                        getNasFileByPosition(startPos + 12));
                break;
            case 6:
                holder.setData(startPos + 13, view_type_7,
                        getNasFileByPosition(startPos + 13),
                        getNasFileByPosition(startPos + 14),
                        getNasFileByPosition(startPos + 15),
                        getNasFileByPosition(startPos + 16));
                break;
            case 7:
                holder.setData(startPos + 17, view_type_8,
                        getNasFileByPosition(startPos + 17),
                        getNasFileByPosition(startPos + 18),
                        getNasFileByPosition(startPos + 19));
                break;
        }
    }

    @Override
    public int getItemCount() {
        // Counts rows, not photos.
        return getCount(nasFiles.size());
    }

    /**
     * Maps a photo count to rows: each full block of 20 gives 8 rows, and the remainder adds the
     * rows up to and including the one that holds its last photo. Example: 25 photos are one block
     * plus 5, and photos 21 to 25 reach the third row, giving 8 + 3 = 11.
     */
    private int getCount(int size) {
        if (size == 0) {
            return 0;
        } else {
            int whole = size / (4 + 6 + 10);
            int remain = size % (4 + 6 + 10);
            int rewhole = 0;
            if (remain == 0) {
                rewhole = 0;
            } else if (remain >= 1 && remain <= 3) {
                rewhole = 1;
            } else if (remain == 4) {
                rewhole = 2;
            } else if (remain >= 5 && remain <= 7) {
                rewhole = 3;
            } else if (remain == 8) {
                rewhole = 4;
            } else if (remain == 9 || remain == 10) {
                rewhole = 5;
            } else if (remain >= 11 && remain <= 13) {
                rewhole = 6;
            } else if (remain >= 14 && remain <= 17) {
                rewhole = 7;
            } else if (remain == 18 || remain == 19) {
                rewhole = 8;
            }
            return 8 * whole + rewhole;
        }
    }

    /**
     * True when the last row for the given photo count has empty slots, that is, when the
     * remainder is neither 0 nor one of the running slot totals 3, 4, 7, 8, 10, 13 or 17. Example:
     * 5 photos leave row 2 with two empty slots, so the result is true; 8 photos end exactly at
     * row 3, so it is false.
     */
    private boolean isRefreshLastPosition(int size) {
        if (size == 0) {
            return false;
        } else {
            int remain = size % (4 + 6 + 10);
            switch (remain) {
                case 0:
                case 3:
                case 4:
                case 7:
                case 8:
                case 10:
                case 13:
                case 17:
                    return false;
                default:
                    return true;
            }
        }
    }

    /**
     * Returns null for indices past the end, which is how the trailing slots of a partly filled
     * last row become hidden.
     */
    private NasFile getNasFileByPosition(int position) {
        if (position <= nasFiles.size() - 1) {
            return nasFiles.get(position);
        }
        return null;
    }

    /**
     * Each holder looks up only the views of its own row layout, so the other image fields stay
     * null; setData must be called with the view type the holder was created with.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * Numbered by slot within the 20-photo block. Slots 4, 8, 13 and 15 are MyFloatView tiles
         * that also take a background, title and description; the rest are MyImageView thumbnails.
         */
        private MyImageView image1, image2, image3;
        private MyFloatView image4;
        private MyImageView image5, image6, image7;
        private MyFloatView image8;
        private MyImageView image9, image10;
        private MyImageView image11, image12;
        private MyFloatView image13;
        private MyImageView image14;
        private MyFloatView image15;
        private MyImageView image16, image17;
        private MyImageView image18, image19, image20;


        public ViewHolder(View itemView, int viewType) {
            super(itemView);
            switch (viewType) {
                case view_type_1:
                    image1 = (MyImageView) itemView.findViewById(R.id.image1);
                    image2 = (MyImageView) itemView.findViewById(R.id.image2);
                    image3 = (MyImageView) itemView.findViewById(R.id.image3);
                    break;
                case view_type_2:
                    image4 = (MyFloatView) itemView.findViewById(R.id.image4);
                    break;
                case view_type_3:
                    image5 = (MyImageView) itemView.findViewById(R.id.image5);
                    image6 = (MyImageView) itemView.findViewById(R.id.image6);
                    image7 = (MyImageView) itemView.findViewById(R.id.image7);
                    break;
                case view_type_4:
                    image8 = (MyFloatView) itemView.findViewById(R.id.image8);
                    break;
                case view_type_5:
                    image9 = (MyImageView) itemView.findViewById(R.id.image9);
                    image10 = (MyImageView) itemView.findViewById(R.id.image10);
                    break;
                case view_type_6:
                    image11 = (MyImageView) itemView.findViewById(R.id.image11);
                    image12 = (MyImageView) itemView.findViewById(R.id.image12);
                    image13 = (MyFloatView) itemView.findViewById(R.id.image13);
                    break;
                case view_type_7:
                    image14 = (MyImageView) itemView.findViewById(R.id.image14);
                    image15 = (MyFloatView) itemView.findViewById(R.id.image15);
                    image16 = (MyImageView) itemView.findViewById(R.id.image16);
                    image17 = (MyImageView) itemView.findViewById(R.id.image17);
                    break;
                case view_type_8:
                    image18 = (MyImageView) itemView.findViewById(R.id.image18);
                    image19 = (MyImageView) itemView.findViewById(R.id.image19);
                    image20 = (MyImageView) itemView.findViewById(R.id.image20);
                    break;
            }
        }

        /**
         * startPos is the absolute index of the row's first photo, and each slot gets startPos
         * plus its place in the row. nasFiles holds one entry per slot, possibly null.
         */
        public void setData(int startPos, int viewType, NasFile... nasFiles) {
            switch (viewType) {
                case view_type_1:
                    setImageByNasFile(image1, startPos, nasFiles[0]);
                    setImageByNasFile(image2, startPos + 1, nasFiles[1]);
                    setImageByNasFile(image3, startPos + 2, nasFiles[2]);
                    break;
                case view_type_2:
                    setImageByNasFile(image4, startPos, nasFiles[0]);
                    break;
                case view_type_3:
                    setImageByNasFile(image5, startPos, nasFiles[0]);
                    setImageByNasFile(image6, startPos + 1, nasFiles[1]);
                    setImageByNasFile(image7, startPos + 2, nasFiles[2]);
                    break;
                case view_type_4:
                    setImageByNasFile(image8, startPos, nasFiles[0]);
                    break;
                case view_type_5:
                    setImageByNasFile(image9, startPos, nasFiles[0]);
                    setImageByNasFile(image10, startPos + 1, nasFiles[1]);
                    break;
                case view_type_6:
                    setImageByNasFile(image11, startPos, nasFiles[0]);
                    setImageByNasFile(image12, startPos + 1, nasFiles[1]);
                    setImageByNasFile(image13, startPos + 2, nasFiles[2]);
                    break;
                case view_type_7:
                    setImageByNasFile(image14, startPos, nasFiles[0]);
                    setImageByNasFile(image15, startPos + 1, nasFiles[1]);
                    setImageByNasFile(image16, startPos + 2, nasFiles[2]);
                    setImageByNasFile(image17, startPos + 3, nasFiles[3]);
                    break;
                case view_type_8:
                    setImageByNasFile(image18, startPos, nasFiles[0]);
                    setImageByNasFile(image19, startPos + 1, nasFiles[1]);
                    setImageByNasFile(image20, startPos + 2, nasFiles[2]);
                    break;

            }
        }

        /**
         * Shows and arms a slot when it has a photo, otherwise hides it. Both branches set
         * visibility, focus and clickability because holders are reused: a slot hidden for a short
         * last row may later be rebound to a real photo.
         */
        private void setImageByNasFile(FrameLayout imageView, final int pos, NasFile nasFile) {

            if (imageView != null && nasFile != null) {
                imageView.setVisibility(View.VISIBLE);
                imageView.setFocusable(true);
                imageView.setFocusableInTouchMode(true);
                imageView.setClickable(true);

                if (imageView instanceof MyImageView) {
                    ((MyImageView) imageView).setImageThumb(nasFile.getUrl());
                } else if (imageView instanceof MyFloatView) {
                    int floatBgId = R.drawable.ic_photos_floating_0;
                    String floatTitle = "";
                    String floatDesc = "";

                    // pos is the absolute photo index, so these four cases match the float slots
                    // of the first block only (indices 3, 7, 12 and 14). In later blocks, for
                    // example at index 23, none matches and the defaults set above are kept.
                    if (pos == 3) {
                        floatBgId = R.drawable.ic_photos_floating_0;
                        floatTitle = "分享";
                        floatDesc = "Share";
                    } else if (pos == 7) {
                        floatBgId = R.drawable.ic_photos_floating_1;
                        floatTitle = "成长";
                        floatDesc = "Grow";
                    } else if (pos == 12) {
                        floatBgId = R.drawable.ic_photos_floating_2;
                        floatTitle = "回忆";
                        floatDesc = "Recall";
                    } else if (pos == 14) {
                        floatBgId = R.drawable.ic_photos_floating_3;
                        floatTitle = "记录";
                        floatDesc = "Record";
                    }

                    ((MyFloatView) imageView).setImageThumb(nasFile.getUrl()).setShowFloat(false).setFloatBackground(floatBgId).setFloatTitle(floatTitle).setFloatDesc(floatDesc);
                }

                // Scales the slot to 1.1 when it is focused.
                FocusUtils.setFocusChange(imageView, 1.1f);

                // pos is captured on each bind, so a recycled slot reports the photo it shows now.
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // With no listener set, clicks do nothing.
                        if (onItemClickListener != null) {
                            onItemClickListener.onItemClick(pos);
                        }
                    }
                });
            } else {
                // Gone rather than invisible, and not focusable, so focus cannot move onto an
                // empty slot.
                imageView.setVisibility(View.GONE);

                imageView.setFocusable(false);
                imageView.setFocusableInTouchMode(false);
                imageView.setClickable(false);
            }
        }
    }

    /**
     * Each instance's clicks go to the listener set on it.
     */
    OnItemClickListener onItemClickListener;

    /**
     * Can be set or replaced at any time; existing slots read the field on each click.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int pos);
    }


}
