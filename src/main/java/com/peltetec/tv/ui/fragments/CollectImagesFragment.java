/*
 * Shows the user's collected images in a list grouped under time headings, and opens a preview
 * when one is tapped. initViews creates the adapter and listener registers this fragment on it, so
 * listener only works after initViews has set mAdapter. initDatas fetches one page through
 * findNasFiles on an io thread and buckets its files into one group per time span. The resulting
 * groups are then handed to the adapter on the main thread.
 */
package com.peltetec.tv.ui.fragments;

import android.view.View;

import com.peltetec.tv.R;
import com.peltetec.tv.base.BaseFragment;
import com.peltetec.tv.bean.GroupNasFiles;
import com.peltetec.tv.bean.NasFile;
import com.peltetec.tv.bean.TimeAxis;
import com.peltetec.tv.db.collect.CollectManager;
import com.peltetec.tv.ui.ImagesPreviewActivity;
import com.peltetec.tv.ui.adapter.RecordImagesAdapter;
import com.peltetec.tv.utils.TimeAxisUtils;
import com.peltetec.tv.widget.MyRecyclerView;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class CollectImagesFragment extends BaseFragment implements RecordImagesAdapter.OnItemClickListener {

    private MyRecyclerView recyclerView;

    private RecordImagesAdapter mAdapter = null;

    /**
     * Never changed in this class, so initDatas always asks for the page starting at offset 0.
     */
    private int pageStart = 0;

    private int pageSize = 20;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_record_type;
    }

    @Override
    protected void initViews(View view) {
        recyclerView = view.findViewById(R.id.recyclerView);

        mAdapter = new RecordImagesAdapter(mContext);
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void listener() {
        mAdapter.setOnItemClickListener(this);
    }

    @Override
    protected void initDatas() {
        Observable.create(new Observable.OnSubscribe<List<NasFile>>() {
            @Override
            public void call(Subscriber<? super List<NasFile>> subscriber) {
                List<NasFile> nasFiles = findNasFiles(pageStart, pageSize);
                // Emits the page once; the map step below turns that single list into groups.
                subscriber.onNext(nasFiles);
            }
        }).map(new Func1<List<NasFile>, List<GroupNasFiles>>() {
            @Override
            public List<GroupNasFiles> call(List<NasFile> nasFiles) {
                List<GroupNasFiles> groupNasFiles = new ArrayList<>();

                // The first and last files give the span the axis is built for, which fits only
                // when the query returns files ordered by record time; get(0) needs a page with at
                // least one file.
                long startTime = nasFiles.get(0).getRecordTime();
                long endTime = nasFiles.get(nasFiles.size() - 1).getRecordTime();

                List<TimeAxis> timeAxis = TimeAxisUtils.getTimeAxis(startTime, endTime);
                // Every axis scans the whole page, so the work grows as axes times files.
                for (TimeAxis axis: timeAxis) {
                    GroupNasFiles temp = null;
                    for (NasFile nasFile: nasFiles) {
                        long recordTime = nasFile.getRecordTime();
                        // Both bounds are strict: for an axis from 100 to 200, a file at 150 joins
                        // it but one at exactly 100 or 200 does not.
                        if (axis.getStartTime() < recordTime && axis.getEndTime() > recordTime) {
                            // The group is made on the first matching file, so an axis with no
                            // files adds no empty heading.
                            if (temp == null) {
                                temp = new GroupNasFiles(axis.getName());
                            }
                            temp.addNasFile(nasFile);
                        }
                    }
                    if (temp != null) {
                        groupNasFiles.add(temp);
                    }
                }

                return groupNasFiles;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).unsubscribeOn(Schedulers.io())
        .subscribe(new Action1<List<GroupNasFiles>>() {
            @Override
            public void call(List<GroupNasFiles> groupNasFiles) {
                mAdapter.addGroupNasFiles(groupNasFiles);
            }
        }, new Action1<Throwable>() {
            // An error from the query or the grouping ends the chain here, and the list stays as
            // it was.
            @Override
            public void call(Throwable throwable) {

            }
        });
    }

    /**
     * The page query, run on the io thread. The history fragment overrides it.
     */
    protected List<NasFile> findNasFiles(int pageStart, int pageSize) {
        return CollectManager.getManager(mContext).findImagesByPage(pageStart, pageSize);
    }

    @Override
    public void onItemClick(NasFile nasFile) {
        ImagesPreviewActivity.start(mContext, nasFile);
    }

}
