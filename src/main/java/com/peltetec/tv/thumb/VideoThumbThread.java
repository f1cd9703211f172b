/*
 * Pulls one frame from a video URL as a thumbnail and hands it, or null, to a callback on the
 * calling thread. run() asks a BDCloudMediaPlayer for the duration and aims at its midpoint.
 * createThumb then opens the URL with FFmpegMediaMetadataRetriever, takes a first frame, and
 * replaces it with the frame at the target time when one can be read. Both the player and the
 * retriever are released in finally blocks.
 */
package com.peltetec.tv.thumb;

import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;

import com.baidu.cloud.media.player.BDCloudMediaPlayer;
import com.peltetec.tv.PeltetecApp;

import java.io.IOException;
import java.util.HashMap;

import wseemann.media.FFmpegMediaMetadataRetriever;

/***
 * 视频帧缩略图线程类
 */
public class VideoThumbThread implements Runnable {
    private final String mUri;
    private final Callback callback;

    public VideoThumbThread(String uri, Callback callback) {
        mUri = uri;
        this.callback = callback;
    }

    @Override
    public void run() {
        if (TextUtils.isEmpty(mUri)) {
            callback.call(null);
        } else {
            BDCloudMediaPlayer player = new BDCloudMediaPlayer(PeltetecApp.getInstance());
            try {
                //设置视频播放地址
                player.setDataSource(mUri);
                //异步准备好播放器
                player.prepareAsync();
                // The value is half the duration times 1000. A duration of 60000 gives 30,000,000,
                // the midpoint in microseconds if the duration is in milliseconds. Integer
                // division turns a duration of 0 or 1 into 0, which createThumb replaces.
                long time = player.getDuration() / 2L * 1000L;
                //获取帧
                createThumb(time);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (player != null) {
                    player.release();
                }
            }
        }
    }

    //创建帧
    //需要传入取帧的时间（微秒），为0时取20秒处
    private void createThumb(long time) {
        if (time == 0) {
            // 20 * 1000000 = 20,000,000 µs, which is 20 seconds.
            time = 20 * 1000000;
        }
        FFmpegMediaMetadataRetriever mmr = null;
        try {
            //构造数据
            mmr = new FFmpegMediaMetadataRetriever();
            // From SDK 14 on, an empty headers map is passed along with the URL.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                mmr.setDataSource(mUri, new HashMap<String, String>());
            } else {
                mmr.setDataSource(mUri);
            }
            //获得第一帧图片
            Bitmap bitmap = mmr.getFrameAtTime();
            // If the first frame is null, no timed frame is tried and the callback receives null.
            if (bitmap != null) {
                //取指定时间的帧，取不到则保留第一帧
                Bitmap timeBitmap = mmr.getFrameAtTime(time, 1);
                if (timeBitmap != null) {
                    bitmap = timeBitmap;
                }
            }
            callback.call(bitmap);
        } catch (IllegalArgumentException e) {
            // Only IllegalArgumentException is mapped to a null callback. Other runtime exceptions
            // leave the callback uncalled.
            callback.call(null);
            e.printStackTrace();
        } finally {
            if (mmr != null) {
                mmr.release();
            }
        }
    }

    public interface Callback {
        void call(Bitmap bitmap);
    }
}
