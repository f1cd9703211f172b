package com.peltetec.tv.db.record;

import com.peltetec.tv.bean.NasFile;

import java.util.List;

/**
 * Watch history store. Both paging methods take a row offset, not a page number.
 */
public interface RecordDBManager {
    /**
     * 获取最新看的影片
     * @return  NasFile集合
     */
    List<NasFile> findNewlyLookMovies();

    /**
     * 获取视频文件
     * @return NasFile集合
     */
    List<NasFile> findVideosByPage(int pageStart, int pageSize);

    /**
     * 获取图片文件
     * @param pageStart
     * @param pageSize
     * @return NasFile集合
     */
    List<NasFile> findImagesByPage(int pageStart, int pageSize);

    /**
     * 创建记录文件
     * @param nasFile NasFile文件对象
     */
    void createOrUpdate(NasFile nasFile);

    /**
     * 关闭连接，释放资源
     */
    void close();
}
