/*
 * Walks the NAS folder tree breadth-first and stores what it finds. onHandleIntent puts a
 * WifiDiskThread for "/" on a single-thread executor. Each thread reports back through call(),
 * which saves folders and queues a new thread for each one on the same executor. Image and video
 * entries are saved, and videos are also queued for thumbnail extraction. Because the work runs on
 * the executor, onHandleIntent returns at once and the crawl goes on after it.
 */
package com.peltetec.tv.service;

import android.app.IntentService;
import android.content.Intent;
import android.support.annotation.Nullable;

import com.peltetec.tv.bean.NasFile;
import com.peltetec.tv.bean.NasFileList;
import com.peltetec.tv.db.box.NasBoxManager;
import com.peltetec.tv.thumb.ThumbnailCache;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * WIFI传输服务
 */

public class WifiDiskService extends IntentService implements WifiDiskThread.Callback {

    ExecutorService executor;

    static RequestCallback requestCallback;

    public static void setRequestCallback(RequestCallback requestCallback) {
        WifiDiskService.requestCallback = requestCallback;
    }

    public WifiDiskService() {
        super("WifiDiskService");
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        // shutdown() lets tasks already queued from an earlier request finish but stops it from
        // taking new ones. That earlier crawl's call() submits to the field, which now points to
        // the new executor.
        if (executor != null && !executor.isShutdown()) {
            executor.shutdown();
        }
        // A single thread means folder requests run one at a time, in the order they were found.
        executor = Executors.newSingleThreadExecutor();
        executor.submit(new WifiDiskThread("/", this));
    }

    @Override
    public void call(String url, NasFileList nasFileList) {
        if (requestCallback != null) {
            // Every listing is reported to requestCallback, even a failed or empty one.
            requestCallback.onRequestUrl(url + "\n");
        }
        // Only status 1 with a non-null list counts as a good listing. Anything else ends here.
        if (nasFileList.getStatus() != 1 || nasFileList.getFileList() == null) {
            return;
        }
        for (NasFile nasFile : nasFileList.getFileList()) {
            if (nasFile.getFileType() == 1) {
                //文件夹，存数据库，开启下一层线程
                NasBoxManager.getManager(this).createOrUpdate(nasFile);
                executor.submit(new WifiDiskThread(nasFile.getRequetPath(), this));
            } else {
                //图片视频，存数据库，加入缩略图队列
                if (nasFile.getType() != 1 && nasFile.getType() != 3) {
                    continue;
                }
                NasBoxManager.getManager(this).createOrUpdate(nasFile);
                if (nasFile.getType() == 3) {
                    ThumbnailCache.getInstance().addCache(nasFile.getUrl());
                }
            }
        }
    }

    public interface RequestCallback {
        void onRequestUrl(String url);
    }

}
