/*
 * Builds the home screen from a set of tiles and routes each click to another activity, a dialog
 * or another page of MainActivity. initViews finds the tiles, then listener sets focus scaling and
 * click handling on the seven clickable frames, so listener depends on initViews running first.
 * Each time the fragment resumes it reloads up to four photo thumbnails from NasBoxManager into
 * the images tile. onClick tells the tiles apart by view id and, for the movies and images tiles,
 * relies on the host being MainActivity.
 */
package com.peltetec.tv.ui.fragments;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.peltetec.tv.R;
import com.peltetec.tv.base.BaseFragment;
import com.peltetec.tv.bean.NasFile;
import com.peltetec.tv.db.box.NasBoxManager;
import com.peltetec.tv.ui.CollectActivity;
import com.peltetec.tv.ui.FolderActivity;
import com.peltetec.tv.ui.MainActivity;
import com.peltetec.tv.ui.MoreActivity;
import com.peltetec.tv.ui.RecordActivity;
import com.peltetec.tv.ui.dialog.NoYetOpenDialog;
import com.peltetec.tv.utils.FocusUtils;

import java.util.List;

public class MainHomeFragment extends BaseFragment implements View.OnClickListener {

    private FrameLayout homeRecommend;
    private FrameLayout homeRecord;
    private FrameLayout homeCollect;

    private FrameLayout homeMovies;
    /**
     * Only given a placeholder poster in initDatas; nothing here loads a real poster image.
     */
    private ImageView homeMoviesPoster;

    private FrameLayout homeImages;
    private ImageView homeImages1;
    private ImageView homeImages2;
    private ImageView homeImages3;
    private ImageView homeImages4;

    private FrameLayout homeFolder;
    private FrameLayout homeMore;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main_home;
    }

    @Override
    protected void initViews(View view) {
        homeRecommend = view.findViewById(R.id.homeRecommend);
        homeRecord = view.findViewById(R.id.homeRecord);
        homeCollect = view.findViewById(R.id.homeCollect);
        homeMovies = view.findViewById(R.id.homeMovies);
        homeMoviesPoster = view.findViewById(R.id.homeMoviesPoster);
        homeImages = view.findViewById(R.id.homeImages);
        homeImages1 = view.findViewById(R.id.homeImages1);
        homeImages2 = view.findViewById(R.id.homeImages2);
        homeImages3 = view.findViewById(R.id.homeImages3);
        homeImages4 = view.findViewById(R.id.homeImages4);
        homeFolder = view.findViewById(R.id.homeFolder);
        homeMore = view.findViewById(R.id.homeMore);
    }

    @Override
    protected void listener() {
        // The movies tile gets a smaller factor, 1.05, than the six other tiles, which use 1.10.
        FocusUtils.setFocusChange(homeRecommend, 1.10f);
        FocusUtils.setFocusChange(homeRecord, 1.10f);
        FocusUtils.setFocusChange(homeCollect, 1.10f);
        FocusUtils.setFocusChange(homeMovies, 1.05f);
        FocusUtils.setFocusChange(homeImages, 1.10f);
        FocusUtils.setFocusChange(homeFolder, 1.10f);
        FocusUtils.setFocusChange(homeMore, 1.10f);

        homeRecommend.setOnClickListener(this);
        homeRecord.setOnClickListener(this);
        homeCollect.setOnClickListener(this);
        homeMovies.setOnClickListener(this);
        homeImages.setOnClickListener(this);
        homeFolder.setOnClickListener(this);
        homeMore.setOnClickListener(this);
    }

    @Override
    protected void initDatas() {
        Glide.with(mContext).load("")
                .centerCrop()
                .placeholder(R.drawable.ic_default_video_img)
                .into(homeMoviesPoster);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Called on every resume rather than once in initDatas, so the thumbnails are fetched
        // again whenever the fragment returns to the foreground.
        showHomePhotos();
    }

    private void showHomePhotos() {
        // Runs on the main thread inside onResume.
        List<NasFile> nasFiles = NasBoxManager.getManager(mContext).getHomePhotos();
        if (nasFiles != null && nasFiles.size() > 0) {
            // Only indices 0 to 3 load into a view; with six photos the last two are ignored, and
            // with two photos homeImages3 and homeImages4 keep their current image.
            for (int i = 0; i < nasFiles.size(); i++) {
                if (i == 0) {
                    // thumbnail(0.1f) has Glide show a tenth-size version first while the full
                    // image loads, and each slot uses its own placeholder.
                    Glide.with(mContext).load(nasFiles.get(i).getUrl()).placeholder(R.drawable.ic_default_img1)
                            .centerCrop()
                            .thumbnail(0.1f)
                            .into(homeImages1);
                }
                if (i == 1) {
                    Glide.with(mContext).load(nasFiles.get(i).getUrl()).placeholder(R.drawable.ic_default_img2)
                            .centerCrop()
                            .thumbnail(0.1f)
                            .into(homeImages2);
                }
                if (i == 2) {
                    Glide.with(mContext).load(nasFiles.get(i).getUrl()).placeholder(R.drawable.ic_default_img3)
                            .centerCrop()
                            .thumbnail(0.1f)
                            .into(homeImages3);
                }
                if (i == 3) {
                    Glide.with(mContext).load(nasFiles.get(i).getUrl()).placeholder(R.drawable.ic_default_img4)
                            .centerCrop()
                            .thumbnail(0.1f)
                            .into(homeImages4);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // One handler serves all seven tiles; an id not listed below does nothing.
        switch (v.getId()) {
            case R.id.homeRecommend:
                // The recommend tile opens no screen; it only shows this dialog.
                new NoYetOpenDialog(mContext).show();
                break;
            case R.id.homeRecord:
                RecordActivity.start(getActivity());
                break;
            case R.id.homeCollect:
                CollectActivity.start(getActivity());
                break;
            case R.id.homeMovies:
                ((MainActivity) getActivity()).changePage(1);
                break;
            case R.id.homeImages:
                ((MainActivity) getActivity()).changePage(2);
                break;
            case R.id.homeFolder:
                FolderActivity.start(getActivity());
                break;
            case R.id.homeMore:
                MoreActivity.start(getActivity());
                break;
        }
    }

}
