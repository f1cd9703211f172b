/*
 * Runnable that fetches one folder listing synchronously on whatever thread runs it and reports it
 * through Callback on that same thread. Any failure of execute still ends in one callback with a
 * non-null list.
 */
package com.peltetec.tv.service;

import com.peltetec.tv.bean.NasFileList;
import com.peltetec.tv.net.NasModel;

import retrofit2.Call;

/**
 * Lists one folder of the box and hands the request URL and the listing to the callback. A failed
 * request or an empty body gives an empty NasFileList (status 0), so the crawl goes on.
 */
public class WifiDiskThread implements Runnable {
    private final String path;
    private final Callback callback;

    public WifiDiskThread(String path, Callback callback) {
        this.path = path;
        this.callback = callback;
    }

    @Override
    public void run() {
        Call<NasFileList> call = NasModel.getModel().getFileListCall(path);
        NasFileList nasFileList = null;
        try {
            // execute blocks this thread. Retrofit's body() is null for a non-2xx reply, and the
            // null check below covers that case too.
            nasFileList = call.execute().body();
        } catch (Exception e) {
            // IOException, or a body Gson can't read
            e.printStackTrace();
        }
        if (nasFileList == null) {
            nasFileList = new NasFileList();
        }
        // The URL is read from the call's request, so it is available even when execute threw.
        callback.call(call.request().url().toString(), nasFileList);
    }

    public interface Callback {
        void call(String url, NasFileList nasFileList);
    }
}
