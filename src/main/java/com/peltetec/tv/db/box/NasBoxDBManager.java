package com.peltetec.tv.db.box;

import com.peltetec.tv.bean.NasFile;

import java.util.List;

/**
 * File index cached per equipment. The fileType codes follow NasFile.getMediatype.
 */
public interface NasBoxDBManager {
    public List<NasFile> getHomePhotos();

    /**
     * start and pageSize become SQL LIMIT start,pageSize, so pageSize is the number of rows.
     */
    List<NasFile> findVideosByPage(int start, int pageSize);

    List<NasFile> findPhotosByPage(int start, int pageSize);

    public List<NasFile> findFilesByPath(String filePath);

    public List<NasFile> findFilesByFileType(int fileType);

    public List<NasFile> findImagesByPath(String filePath);

    public void createOrUpdate(NasFile nasFile);

    boolean hasMoviesFolder();

    List<NasFile> findMovies();

    public void deleteAll();

    void close();
}
