package com.peltetec.tv.db.collect;

import com.peltetec.tv.bean.NasFile;

import java.util.List;

/**
 * Favorites store. The paging arguments differ: video paging takes a row offset, while image
 * paging takes a page number starting at 1.
 */
public interface CollectDBManager {

    /**
     * 获取收藏的视频文件
     *
     * @return NasFile集合
     */
    List<NasFile> findVideosByPage(int start, int pageSize);

    /**
     * 获取收藏的图片文件
     *
     * @param pageNum
     * @param pageSize
     * @return NasFile集合
     */
    List<NasFile> findImagesByPage(int pageNum, int pageSize);


    /**
     * nasFile是否在收藏夹中
     * @param nasFile
     * @return
     */
    boolean isCollect(NasFile nasFile);

    /**
     * 创建收藏文件
     *
     * @param nasFile NasFile文件对象
     */
    void createOrUpdate(NasFile nasFile);

    /**
     * 关闭连接，释放资源
     */
    void close();

    /**
     * Removes the favorite whose URL equals nasFile's URL.
     */
    void delete(NasFile nasFile);
}
