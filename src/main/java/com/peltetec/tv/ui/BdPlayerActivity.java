/*
 * Plays one NAS file in a cloud video view that is built in code, placed inside the layout's
 * holder and linked to an advanced media controller. start records the file through RecordManager
 * and passes it as a Parcelable extra. getIntentData reads it back, and initViews and listener
 * depend on it being set. This activity is the listener for every player callback: preparation
 * starts playback, completion closes the screen, and buffering and state changes are forwarded to
 * the controller. The lifecycle methods pause, background, foreground and release the view in step
 * with the activity.
 */
package com.peltetec.tv.ui;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.cloud.media.player.BDCloudMediaPlayer;
import com.baidu.cloud.media.player.IMediaPlayer;
import com.baidu.cloud.videoplayer.widget.AdvancedMediaController;
import com.baidu.cloud.videoplayer.widget.BDCloudVideoView;
import com.peltetec.tv.R;
import com.peltetec.tv.base.BaseActivity;
import com.peltetec.tv.bean.NasFile;
import com.peltetec.tv.db.record.RecordManager;
import com.xiaomi.mistatistic.sdk.MiStatInterface;

public class BdPlayerActivity extends BaseActivity implements IMediaPlayer.OnPreparedListener,
        IMediaPlayer.OnCompletionListener, IMediaPlayer.OnErrorListener,
        IMediaPlayer.OnInfoListener, IMediaPlayer.OnBufferingUpdateListener, BDCloudVideoView.OnPlayerStateListener {

    private BDCloudVideoView videoView;
    private NasFile mNasFile;
    private AdvancedMediaController mediaController;
    private TextView videoTitle;

    /**
     * Saves or updates the file's record before launching, so the history entry exists even if
     * playback never starts.
     */
    public static void start(Activity activity, NasFile nasFile) {
        RecordManager.getManager(activity).createOrUpdate(nasFile);
        Intent intent = new Intent(activity, BdPlayerActivity.class);
        intent.putExtra("NasFile", nasFile);
        activity.startActivity(intent);
    }

    @Override
    protected void getIntentData() {
        // Reads the extra under the same "NasFile" key that start writes.
        mNasFile = getIntent().getParcelableExtra("NasFile");
        Log.e("播放文件", mNasFile.toString());
        MiStatInterface.recordStringPropertyEvent("player","file", mNasFile.getName());
    }
    @Override
    protected int getLayoutId() {
        // Keeps the display on while this activity's window is shown, so a long video does not let
        // the screen sleep.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        return R.layout.activity_bd_player;
    }
	private RelativeLayout mViewHolder = null;

    @Override
    protected void initViews() {

        mViewHolder = (RelativeLayout) findViewById(R.id.view_holder);
        videoTitle = (TextView) findViewById(R.id.videoTitle);
        mediaController = (AdvancedMediaController) findViewById(R.id.mediaController);

        // Needs mNasFile from getIntentData, so that step must have run before this one.
        videoTitle.setText(mNasFile.getName());
        /**
         * 设置AK
         */
        BDCloudMediaPlayer.setAK("YOUR_BAIDU_AK");

        /**
         * 构建BDCloudVideoView，放置在view_holder中
         */
        videoView = new BDCloudVideoView(this);
        videoView.setVideoScalingMode(1);
		// Fills the whole holder and centres the view in it, so the video is scaled inside the
		// full holder area.
		RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
               ViewGroup.LayoutParams.MATCH_PARENT);
        rllp.addRule(RelativeLayout.CENTER_IN_PARENT);
        mViewHolder.addView(videoView, rllp);
        /**
         * 关联BDVideoView和AdvancedMediaController
         */
        mediaController.setMediaPlayerControl(videoView);
        // The controller drives the view created above, so the view must exist before it is linked
        // here.
        mediaController.setVideoTitleView(videoTitle);
        /**
         * 设置播放的URL
         */
        videoView.setLogEnabled(false);
        // The URL comes from the file passed to start.
        videoView.setVideoPath(mNasFile.getUrl());

    }
    @Override
    protected void listener() {
        /**
         * 设置listener，打开准备完成，播放完成，播放错误，解码信息，buffering更新的回调
         * 这些listener从IMediaPlayer.java接口中获取
         */
        videoView.setOnPreparedListener(this);

        videoView.setOnCompletionListener(this);

        videoView.setOnErrorListener(this);

        videoView.setOnInfoListener(this);

        videoView.setOnBufferingUpdateListener(this);

        /**
         * 设置播放状态listener，用于状态回调
         */
        videoView.setOnPlayerStateListener(this);

        // Playback resumes as soon as a seek completes, so seeking from a paused state also starts
        // playing.
        videoView.setOnSeekCompleteListener(new IMediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(IMediaPlayer iMediaPlayer) {
                videoView.start();
            }
        });

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the back key takes the normal dispatch path, which ends in onKeyDown. Every other
        // key goes to the controller, and its result is returned as is.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return super.dispatchKeyEvent(event);
        }
        return mediaController.dispatchKeyEvent(event);
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches not consumed by child views go to the controller.
        return mediaController.onTouchEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back closes the player, and onDestroy then stops and releases the view.
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
    @Override
    protected void onRestart() {
        super.onRestart();
        // The null checks cover lifecycle calls that arrive before initViews has built the view.
        if (videoView != null) {
            videoView.enterForeground();
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
        if (videoView != null) {
            videoView.pause();
        }
    }
    @Override
    protected void onStop() {
        if (videoView != null) {
            // Background is entered before the superclass stop; onRestart brings the view back to
            // the foreground.
            videoView.enterBackground();
        }
        super.onStop();
    }
    @Override
    protected void onDestroy() {
        if (videoView != null) {
            // Playback is stopped before the player is released.
            videoView.stopPlayback();
            videoView.release();
        }
        super.onDestroy();
    }

    /**
     * Public with a View argument, so it can be bound as a click handler. It shows the controller
     * for 10000 ms, that is 10 seconds.
     */
    public void onClickEmptyArea(View v) {
        // 点击空白区域同时如果Menu未显示则显示Menu
        mediaController.show(10000L);
    }

    @Override
    public void onPrepared(IMediaPlayer iMediaPlayer) {
        // Starts as soon as the source is ready, then calls the controller's playFocus.
        videoView.start();
        mediaController.playFocus();
    }

    @Override
    public void onCompletion(IMediaPlayer iMediaPlayer) {
        // Reaching the end closes the screen and returns to the previous one.
        finish();
    }

    @Override
    public boolean onError(IMediaPlayer iMediaPlayer, int what, int extra) {
        // Returns false, so the error is not marked as handled here; onInfo does the same for info
        // events.
        return false;
    }

    @Override
    public boolean onInfo(IMediaPlayer iMediaPlayer, int what, int extra) {
        return false;
    }

    @Override
    public void onBufferingUpdate(IMediaPlayer mp, int percent) {
        if (mediaController != null && videoView != null) {
            // Converts the buffered percentage into a time. With a duration of 120000 and 25
            // percent, 120000 * 25 / 100 = 30000 is passed. Multiplying first keeps the integer
            // division from dropping to zero.
            mediaController.onTotalCacheUpdate(videoView.getDuration() * percent / 100);
        }
    }

    @Override
    public void onPlayerStateChanged(BDCloudVideoView.PlayerState state) {
        if (mediaController != null) {
            // The state argument is not used; the controller is only told that something changed.
            mediaController.changeState();
        }
    }

}
