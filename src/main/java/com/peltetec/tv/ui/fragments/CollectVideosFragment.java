/*
 * Shows the user's collected videos grouped under time headings, and plays one when it is tapped.
 * initViews must run before listener, which registers this fragment on the adapter that initViews
 * creates. initDatas fetches a page on an io thread, buckets the files by record time into one
 * group per time span, and passes the groups to the adapter on the main thread. A tap first stores
 * the video through RecordManager and then opens the player.
 */
package com.peltetec.tv.ui.fragments;

import android.view.View;

import com.peltetec.tv.R;
import com.peltetec.tv.base.BaseFragment;
import com.peltetec.tv.bean.GroupNasFiles;
import com.peltetec.tv.bean.NasFile;
import com.peltetec.tv.bean.TimeAxis;
import com.peltetec.tv.db.collect.CollectManager;
import com.peltetec.tv.db.record.RecordManager;
import com.peltetec.tv.ui.VlcPlayerActivity;
import com.peltetec.tv.ui.adapter.RecordVideosAdapter;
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

public class CollectVideosFragment extends BaseFragment implements RecordVideosAdapter.OnItemClickListener {

    private MyRecyclerView recyclerView;

    private RecordVideosAdapter mAdapter = null;

    /**
     * No code here moves this offset, so only the page starting at 0 is loaded.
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

        mAdapter = new RecordVideosAdapter(mContext);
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
                // A single emission with no completion; the map below receives this one list.
                subscriber.onNext(nasFiles);
            }
        }).map(new Func1<List<NasFile>, List<GroupNasFiles>>() {
            @Override
            public List<GroupNasFiles> call(List<NasFile> nasFiles) {
                List<GroupNasFiles> groupNasFiles = new ArrayList<>();

                // The span runs from the first file's record time to the last's, which only fits a
                // query sorted by record time; an empty page has no element 0 to read.
                long startTime = nasFiles.get(0).getRecordTime();
                long endTime = nasFiles.get(nasFiles.size() - 1).getRecordTime();

                List<TimeAxis> timeAxis = TimeAxisUtils.getTimeAxis(startTime, endTime);
                for (TimeAxis axis: timeAxis) {
                    GroupNasFiles temp = null;
                    // Each axis walks the full page, so a file whose time falls inside several
                    // axes joins each of them.
                    for (NasFile nasFile: nasFiles) {
                        long recordTime = nasFile.getRecordTime();
                        // Strict comparisons keep a file out of an axis when its time equals a
                        // bound, for example 200 against an axis ending at 200.
                        if (axis.getStartTime() < recordTime && axis.getEndTime() > recordTime) {
                            if (temp == null) {
                                temp = new GroupNasFiles(axis.getName());
                            }
                            temp.addNasFile(nasFile);
                        }
                    }
                    // Axes that matched no file are skipped, so each group holds at least one
                    // file.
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
                    // A failure is dropped here, leaving the adapter with whatever it already had.
                    @Override
                    public void call(Throwable throwable) {

                    }
                });
    }

    /**
     * The page query, run on the io thread. The history fragment overrides it.
     */
    protected List<NasFile> findNasFiles(int pageStart, int pageSize) {
        return CollectManager.getManager(mContext).findVideosByPage(pageStart, pageSize);
    }

    @Override
    public void onItemClick(NasFile nasFile) {
        // The video is stored through RecordManager before playback starts, so it is written even
        // if the player fails to open.
        RecordManager.getManager(mContext).createOrUpdate(nasFile);
        VlcPlayerActivity.start(getActivity(), nasFile);
    }
}
