/*
 * Downloads an APK from a URL into the app's external Downloads folder, then opens the system
 * installer on it. One RxJava 1 Observable does the work: its OnSubscribe body fetches and writes
 * the file on an io thread, and the success action starts the install intent on the main thread.
 * Failures reach the error action. The method returns at once, and the Subscription is not kept,
 * so nothing can cancel a download once it has started.
 */
package com.peltetec.tv.net;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 下载新版本APK并安装
 */
public class AppDownloader {

    public static void downLoadApk(final Context context, final String url, final String version) {
        // Downloads on an io thread; the install screen is started on the main thread.
        Observable.create(new Observable.OnSubscribe<File>() {
            @Override
            public void call(Subscriber<? super File> subscriber) {
                // Example: version "2.1" gives peltetec_tv_2.1.apk. Downloading the same version
                // again truncates and overwrites that file.
                File apk = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "peltetec_tv_" + version + ".apk");
                Response response = null;
                InputStream in = null;
                OutputStream out = null;
                try {
                    response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute();
                    // A non-2xx reply becomes an IOException, so it reaches onError and no error
                    // page is saved as the APK.
                    if (!response.isSuccessful()) {
                        throw new IOException("download failed: " + response.code() + " " + url);
                    }
                    in = response.body().byteStream();
                    out = new FileOutputStream(apk);
                    // Copies in 8 KB chunks, so the whole APK is never held in memory.
                    byte[] buffer = new byte[8192];
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                    out.flush();
                    // onNext fires only after every byte is written and flushed, so the installer
                    // is never handed a partial file.
                    subscriber.onNext(apk);
                    subscriber.onCompleted();
                } catch (IOException e) {
                    subscriber.onError(e);
                } finally {
                    // Runs on both success and failure. The response is closed last, even if
                    // closing a stream throws.
                    try {
                        if (out != null) out.close();
                        if (in != null) in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if (response != null) response.close();
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<File>() {
                    @Override
                    public void call(File apk) {
                        //安装APK
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        // The package-archive MIME type makes the system send this file to its
                        // package installer.
                        intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
                        // Needed because context may not be an Activity; starting an activity from
                        // a non-Activity context without this flag throws.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // A failed download installs nothing.
                        throwable.printStackTrace();
                    }
                });
    }
}
