/*
 * Keeps all of CollectImagesFragment's behaviour and swaps only the page query, reading image
 * pages from history instead of favourites.
 */
package com.peltetec.tv.ui.fragments;

import com.peltetec.tv.bean.NasFile;
import com.peltetec.tv.db.record.RecordManager;

import java.util.List;

/**
 * The history tab for images: the favourites tab over RecordManager.
 */
public class RecordImagesFragment extends CollectImagesFragment {

    @Override
    protected List<NasFile> findNasFiles(int pageStart, int pageSize) {
        return RecordManager.getManager(mContext).findImagesByPage(pageStart, pageSize);
    }
}
