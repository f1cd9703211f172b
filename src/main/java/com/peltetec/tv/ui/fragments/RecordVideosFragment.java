/*
 * Keeps all of CollectVideosFragment's behaviour and swaps only the page query, reading video
 * pages from history instead of favourites.
 */
package com.peltetec.tv.ui.fragments;

import com.peltetec.tv.bean.NasFile;
import com.peltetec.tv.db.record.RecordManager;

import java.util.List;

/**
 * The history tab for videos: the favourites tab over RecordManager.
 */
public class RecordVideosFragment extends CollectVideosFragment {

    @Override
    protected List<NasFile> findNasFiles(int pageStart, int pageSize) {
        return RecordManager.getManager(mContext).findVideosByPage(pageStart, pageSize);
    }
}
