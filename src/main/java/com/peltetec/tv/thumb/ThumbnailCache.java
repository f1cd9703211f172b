/*
 * Holds video thumbnails for the app as a process-wide singleton. addCache queues frame extraction
 * on a one-thread pool; each bitmap produced is put in an in-memory LRU cache and the local cache,
 * and observers are told. getBitmap reads the local cache first and then memory, and it queues
 * extraction for keys not yet stored locally. Observer callbacks run on the pool thread, not the
 * UI thread.
 */
package com.peltetec.tv.thumb;

import android.graphics.Bitmap;
import android.util.LruCache;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/***
 * 缩略图缓存
 */
public class ThumbnailCache {
    private static ThumbnailCache instance = null;
    private LruCache<String, Bitmap> mMemoryCache;
    private List<Observer> observers;
    private ExecutorService mExecutorService;

    private ThumbnailCache() {
        // The limit is kept in kilobytes to match sizeOf. For example, a 256 MB heap gives 262144
        // KB, so the cache holds up to 32768 KB, one eighth of the heap.
        final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        final int cacheSize = maxMemory / 8;
        observers = new ArrayList<>();
        mExecutorService = Executors.newFixedThreadPool(1);
        mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // Each entry weighs its bitmap size in KB. A 320x180 ARGB_8888 frame is 230400
                // bytes, which counts as 225.
                return bitmap.getByteCount() / 1024;
            }
        };
    }

    public static ThumbnailCache getInstance() {
        synchronized (ThumbnailCache.class) {
            if (instance == null) {
                instance = new ThumbnailCache();
            }
        }
        return instance;
    }

    /**
     * 添加需要缓存的key，用单线程队列线性加载缩略图
     *
     * @param key 缩略图key(视频url)
     */
    public void addCache(final String key) {
        // Keys already held by the local cache are skipped. Any other key is queued again on each
        // call, even if it is already pending or in memory.
        if (ThumbLocalCache.isCache(key)) {
            return;
        }
        mExecutorService.submit(new VideoThumbThread(key, new VideoThumbThread.Callback() {
            @Override
            public void call(Bitmap bitmap) {
                // A null bitmap, for an empty URI or a failed extraction, stores nothing and
                // notifies no one.
                if (bitmap != null) {
                    //内存缓存
                    mMemoryCache.put(key, bitmap);
                    //本地缓存
                    ThumbLocalCache.setBitmapToLocal(key, bitmap);
                    if (observers != null && observers.size() > 0) {
                        for (Observer observer : observers) {
                            //加载完成回调
                            observer.onLoadThumbnailSuccess(key, bitmap);
                        }
                    }
                }
            }
        }));
    }

    public void addObserver(Observer observer) {
        if (observers != null) {
            observers.add(observer);
        }
    }

    public void delObserver(Observer observer) {
        if (observers != null) {
            observers.remove(observer);
        }
    }

    /**
     * 获取缓存缩略图
     * 优先获取本地缓存的
     * 没有则获取内存缓存的
     *
     * @param key 缩略图key(视频url)
     */
    public Bitmap getBitmap(String key) {
        // addCache runs even when the local lookup succeeds, but it returns early in that case. A
        // miss in both caches returns null, and the queued extraction reports the result later
        // through observers.
        Bitmap bitmap = ThumbLocalCache.getBitmapFromLocal(key);
        addCache(key);
        if (bitmap == null) {
            bitmap = mMemoryCache.get(key);
        }
        return bitmap;
    }

    public interface Observer {
        void onLoadThumbnailSuccess(String key, Bitmap bitmap);
    }
}
