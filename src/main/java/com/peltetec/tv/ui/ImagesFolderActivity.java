/*
 * Lists one grid entry, three columns wide, for each top-level folder that holds files of file
 * type 1. Each entry shows one file's image and opens that folder's contents when clicked.
 * initDatas reads the files from NasBoxManager, sorts them by path, collapses them into folder
 * entries in mNasFiles and hands that list to the adapter. When no box name is set, the grid is
 * hidden and the empty view is shown instead.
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
import com.peltetec.tv.ui.adapter.CommonAdapter;
import com.peltetec.tv.ui.adapter.CommonViewHolder;
import com.peltetec.tv.utils.FocusUtils;
import com.peltetec.tv.widget.MyRecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ImagesFolderActivity extends BaseActivity {

    private TextView back;
    private MyRecyclerView recyclerView;
    private LinearLayout noFiles;
    private CommonAdapter<NasFile> mAdapter = null;
    /**
     * Holds built folder entries rather than real files. Each entry has a folder path, a display
     * name and the URL of one file inside it.
     */
    private List<NasFile> mNasFiles = new ArrayList<>(); //图片所在的目录

    @Override
    protected int getLayoutId() {
        return R.layout.activity_images_folder;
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
    protected void initViews() {
        back = (TextView) findViewById(R.id.back);
        FocusUtils.setFocusChange(back, 1.1f);
        back.requestFocus();

        recyclerView = (MyRecyclerView) findViewById(R.id.recyclerView);
        noFiles = (LinearLayout) findViewById(R.id.noFiles);

        GridLayoutManager layoutManager = new GridLayoutManager(mContext, 3);
        recyclerView.setLayoutManager(layoutManager);

        // The adapter is created over mNasFiles, so it stays empty until initDatas fills the list.
        mAdapter = new CommonAdapter<NasFile>(mContext, R.layout.layout_folder_image_item, mNasFiles) {

            @Override
            public void convert(CommonViewHolder holder, final NasFile nasFile, int position) {
                holder.setImageUrl(R.id.folderImage, nasFile.getUrl())
                        .setText(R.id.folderName, nasFile.getName())
                        .setOnClickListener(R.id.folder, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The folder's path and name go to the next screen, which uses the
                                // name as its back label.
                                ImagesItemFolderActivity.start(ImagesFolderActivity.this,nasFile.getFilePath(),nasFile.getName());
                            }
                        });
            }
        };
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void initDatas() {
        // An empty box name means there is no box to read from.
        if (TextUtils.isEmpty(MyRequest.NAS_BOX_NAME)) {
            noFiles.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            noFiles.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);

            mNasFiles.clear();
            List<NasFile> nasFiles = NasBoxManager.getManager(mContext).findFilesByFileType(1);
            // Sorting by path with a '/' appended puts the files of one top folder next to each
            // other, before a sibling such as "/a-b" can come between "/a" and "/a/c". The grouping
            // below only compares against the last group added. The sort also reorders the list
            // the manager returned.
            Collections.sort(nasFiles, new Comparator<NasFile>() {
                @Override
                public int compare(NasFile nasFile1, NasFile nasFile2) {
                    return (nasFile1.getFilePath() + "/").compareTo(nasFile2.getFilePath() + "/");
                }
            });

            // temp holds the path of the last folder entry added; files that map to the same path
            // are skipped.
            String temp = "";
            for (NasFile nasFile : nasFiles) {
                String path = nasFile.getFilePath();
                if (!temp.equals(path)) {
                    // A path with a second '/' is cut to its first part. For "/a/b/c",
                    // lastIndexOf('/') is 4 and indexOf('/', 1) is 2, giving "/a" and the name
                    // "a".
                    if (path.lastIndexOf('/') != 0) {
                        path = path.substring(0, path.indexOf('/', 1));
                        if (!temp.equals(path)) {
                            temp = path;
                            NasFile newNas = new NasFile();
                            // After sorting, the first file of each folder supplies the entry's
                            // image.
                            newNas.setUrl(nasFile.getUrl());
                            newNas.setName(path.substring(1));
                            newNas.setFilePath(temp);
                            mNasFiles.add(newNas);
                        }
                    } else {
                        // Files at the root, with path "/", form a single entry labeled 首目录.
                        if (path.equals("/")) {
                            temp = "/";
                            NasFile newNas = new NasFile();
                            newNas.setUrl(nasFile.getUrl());
                            newNas.setName("首目录");
                            newNas.setFilePath(path);
                            mNasFiles.add(newNas);
                        } else {
                            // A one-level path such as "/a" is its own folder. It equals what
                            // "/a/b" is cut to, so the two share one entry.
                            temp = path;
                            NasFile newNas = new NasFile();
                            newNas.setUrl(nasFile.getUrl());
                            newNas.setName(temp.substring(1));
                            newNas.setFilePath(path);
                            mNasFiles.add(newNas);
                        }
                    }
                }

            }
            // Passes the same list the adapter already holds, so the adapter refreshes from it.
            mAdapter.setDatas(mNasFiles);
        }
    }
}
