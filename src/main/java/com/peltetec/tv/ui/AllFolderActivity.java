/*
 * Lists one NAS folder as a focusable TV grid of folders, images and videos. start() passes the
 * path and display name as extras, and getIntentData reads them back. initViews builds an adapter
 * whose rows open a nested AllFolderActivity for folders, an image preview for images, or the
 * player for videos. initDatas fetches the listing on the io scheduler, saves the entries, and
 * shows them sorted on the main thread. The sort choice is static, so it carries over to every
 * instance of this activity, including nested folder pages, while the process lives.
 */
package com.peltetec.tv.ui;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.peltetec.tv.R;
import com.peltetec.tv.base.BaseActivity;
import com.peltetec.tv.bean.NasFile;
import com.peltetec.tv.bean.NasFileList;
import com.peltetec.tv.db.box.NasBoxManager;
import com.peltetec.tv.net.MyRequest;
import com.peltetec.tv.net.NasModel;
import com.peltetec.tv.ui.adapter.CommonAdapter;
import com.peltetec.tv.ui.adapter.CommonViewHolder;
import com.peltetec.tv.ui.dialog.ExternalHardDiskDialog;
import com.peltetec.tv.utils.AppUtils;
import com.peltetec.tv.utils.FocusUtils;
import com.peltetec.tv.utils.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/***
 * 全部文件夹页面
 */

public class AllFolderActivity extends BaseActivity {

    /**
     * sort_folder is read before its declaration, which is allowed because it is a compile-time
     * constant. sort therefore starts at 1.
     */
    private static int sort = AllFolderActivity.sort_folder;
    private final static int sort_folder = 1;
    private final static int sort_file = -1;
    private CommonAdapter<NasFile> mAdapter = null;
    private List<NasFile> mNasFiles = new ArrayList<>();
    private TextView back;
    private String mFilePath = "/", mFolderName = "";
    private CheckBox sortFolder, sortFile;
    private RecyclerView recyclerView;
    private LinearLayout noFiles;
    private ProgressBar loading;

    public static void start(Activity activity, String filePath, String folderName) {
        Intent intent = new Intent(activity, AllFolderActivity.class);
        intent.putExtra("filePath", filePath);
        intent.putExtra("folderName", folderName);
        activity.startActivity(intent);
    }

    @Override
    protected void getIntentData() {
        // getStringExtra returns null when an extra is absent, so launching without start()
        // replaces the "/" and "" defaults with null.
        mFilePath = getIntent().getStringExtra("filePath");
        mFolderName = getIntent().getStringExtra("folderName");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_all_folder;
    }

    @Override
    protected void initViews() {
        back = (TextView) findViewById(R.id.back);
        FocusUtils.setFocusChange(back, 1.1f);
        back.requestFocus();
        back.setText(mFolderName);

        sortFolder = (CheckBox) findViewById(R.id.sortFolder);
        FocusUtils.setFocusChange(sortFolder, 1.03f);
        sortFile = (CheckBox) findViewById(R.id.sortFile);
        FocusUtils.setFocusChange(sortFile, 1.03f);

        // Restores the check boxes from the static sort, so a nested page opens with the same
        // order chosen.
        if (sort == sort_folder) {
            sortFolder.setChecked(true);
            sortFile.setChecked(false);
        } else {
            sortFolder.setChecked(false);
            sortFile.setChecked(true);
        }

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        loading = (ProgressBar) findViewById(R.id.loading);
        noFiles = (LinearLayout) findViewById(R.id.noFiles);

        mAdapter = new CommonAdapter<NasFile>(mContext, R.layout.layout_all_folder_item, mNasFiles) {
            @Override
            public void convert(CommonViewHolder holder, final NasFile nasFile, int position) {
                // The row's tag is the entry type, -1, 1 or 3. The branches below handle only
                // these because onNext filters out everything else.
                holder.getView(R.id.item).setTag(nasFile.getType());

                //文件夹操作
                if (nasFile.getType() == -1) {
                    holder.setBackgroundResource(R.id.fileIcon, R.drawable.ic_file_type__1)
                            .setVisibility(R.id.arrow, View.GONE)
                            .setOnClickListener(R.id.item, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    String filePath;
                                    // Joins the child path without doubling the slash. "/" plus
                                    // "Movies" gives "/Movies", and "/Movies" plus "2020" gives
                                    // "/Movies/2020".
                                    if (nasFile.getFilePath().equals("/")) {
                                        filePath = nasFile.getFilePath() + nasFile.getName();
                                    } else {
                                        filePath = nasFile.getFilePath() + "/" + nasFile.getName();
                                    }
                                    // Each folder opens a new activity on the stack, so back,
                                    // which calls finish(), returns to the parent folder.
                                    AllFolderActivity.start(AllFolderActivity.this, filePath, nasFile.getName());
                                }
                            });
                } else if (nasFile.getType() == 1) { //图片操作
                    holder.setBackgroundResource(R.id.fileIcon, R.drawable.ic_image_default)
                            .setVisibility(R.id.arrow, View.VISIBLE)
                            .setOnClickListener(R.id.item, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    ImagesPreviewActivity.start(mContext, nasFile);
                                }
                            });
                } else if (nasFile.getType() == 3) { //视频操作
                    holder.setBackgroundResource(R.id.fileIcon, R.drawable.ic_video_default)
                            .setVisibility(R.id.arrow, View.VISIBLE)
                            .setOnClickListener(R.id.item, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    VlcPlayerActivity.start(AllFolderActivity.this, nasFile);
                                }
                            });
                }

                // Rows use a focus scale of 1, so they do not grow like back (1.1) and the sort
                // boxes (1.03) do.
                FocusUtils.setFocusChange(holder.getView(R.id.item), 1f);

                holder.setText(R.id.fileName, nasFile.getName());
            }
        };

        recyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void listener() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        sortFolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sort = sort_folder;
                sortFolder.setChecked(true);
                sortFile.setChecked(false);
                sortNasFiles();
            }
        });
        sortFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sort = sort_file;
                sortFolder.setChecked(false);
                sortFile.setChecked(true);
                sortNasFiles();
            }
        });
    }

    @Override
    protected void initDatas() {
        showExternalHardDiskDialog();
        // With no NAS box name, the empty state is shown and no request is made.
        if (TextUtils.isEmpty(MyRequest.NAS_BOX_NAME)) {
            noFiles.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            return;
        } else {
            noFiles.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
        NasModel.getModel().getFileList(mFilePath)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<NasFileList>() {
                    @Override
                    public void onStart() {
                        // onStart runs on the subscribing thread before any emission, so the old
                        // list is cleared before new results arrive.
                        mNasFiles.clear();
                        loading.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onCompleted() {
                        loading.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors only hide the spinner. The list stays empty and the no-files view
                        // stays hidden.
                        loading.setVisibility(View.GONE);
                    }

                    @Override
                    public void onNext(NasFileList nasFileList) {
                        // As in the crawl service, only status 1 with a non-null list is accepted.
                        if (nasFileList.getStatus() != 1 || nasFileList.getFileList() == null) {
                            return;
                        }
                        for (NasFile nasFile : nasFileList.getFileList()) {
                            if (nasFile.getType() == -1 || nasFile.getType() == 1 || nasFile.getType() == 3) {
                                //存数据库
                                NasBoxManager.getManager(mContext).createOrUpdate(nasFile);
                                mNasFiles.add(nasFile);
                            }
                        }
                        // Sorting here also passes the list to the adapter, so the list is shown
                        // only once per emission.
                        sortNasFiles();
                    }
                });
    }

    private void showExternalHardDiskDialog() {
        // The dialog is shown once per app version name. The stored value defaults to "0", so the
        // first launch shows it unless the current version name is "0".
        String lastVersionName = (String) SharedPreferencesUtils.getParam(mContext, "sp1", "0");
        String nowVersionName = AppUtils.getVersionName(mContext);

        if (!lastVersionName.equals(nowVersionName)) {
            SharedPreferencesUtils.setParam(mContext, "sp1", nowVersionName);
            new ExternalHardDiskDialog(mContext).show();
        }
    }

    /***
     * 按类型排序，sort_folder时文件夹在前，否则文件在前
     */
    private void sortNasFiles() {
        // Ordering is by type value. Ascending gives folders (-1), then images (1), then videos
        // (3); the file-first order reverses this. Collections.sort is stable, so entries of the
        // same type keep the server's order. The subtraction cannot overflow with these small
        // values.
        Collections.sort(mNasFiles, new Comparator<NasFile>() {
            @Override
            public int compare(NasFile nasFile, NasFile other) {
                if (sort == sort_folder) {
                    return nasFile.getType() - other.getType();
                } else {
                    return other.getType() - nasFile.getType();
                }
            }
        });
        mAdapter.setDatas(mNasFiles);
    }
}
