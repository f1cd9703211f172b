/*
 * Player for one NAS file passed as a parcelable extra: the player view plays its URL, hides the
 * loading spinner once prepared and closes the screen when playback ends. Every key except back is
 * handed to the media controller. The player is paused, stopped and released in step with onPause,
 * onStop and onDestroy. The start helper stores the file in RecordManager before launching
 * BdPlayerActivity with the same extra.
 */
package com.peltetec.tv.ui;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;

import com.peltetec.tv.R;
import com.peltetec.tv.base.BaseActivity;
import com.peltetec.tv.bean.NasFile;
import com.peltetec.tv.db.record.RecordManager;
import com.peltetec.tv.widget.MediaController;
import com.peltetec.tv.widget.PlayerView;

public class VlcPlayerActivity extends BaseActivity {

    /*播放控制器*/
    MediaController mediaController;
    /*播放核心*/
    PlayerView playerView;
    ProgressBar playPrepare;

    public static void start(Activity activity, NasFile nasFile) {
        RecordManager.getManager(activity).createOrUpdate(nasFile);
        Intent intent = new Intent(activity, BdPlayerActivity.class);
        intent.putExtra("NasFile", nasFile);
        activity.startActivity(intent);
    }

    private NasFile mNasFile;

    @Override
    protected void getIntentData() {
        // The NasFile extra must be present; without it the log call below throws a
        // NullPointerException.
        mNasFile = getIntent().getParcelableExtra("NasFile");
        Log.e("播放文件", mNasFile.toString());
    }

    @Override
    protected int getLayoutId() {
        // Keeps the screen on while this window is shown, so the display does not sleep during
        // playback.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        return R.layout.activity_vlc_player;
    }

    @Override
    protected void initViews() {
        playerView = (PlayerView) findViewById(R.id.playerView);
        mediaController = (MediaController) findViewById(R.id.mediaController);
        playPrepare = (ProgressBar) findViewById(R.id.playPrepare);
        mediaController.setNasFile(mNasFile);
        playerView.setMediaController(mediaController);
        // 初始化完成
        playerView.setOnPrepareListener(new PlayerView.OnPrepareListener() {
            @Override
            public void prepare() {
                playPrepare.setVisibility(View.GONE);
            }
        });

        // 播放完成
        playerView.setOnCompletedListener(new PlayerView.OnCompletedListener() {
            @Override
            public void completed() {
                finish();
            }
        });

        // Path and start come after the listeners are set, so the prepare and completion callbacks
        // are in place before playback begins.
        playerView.setVideoPath(mNasFile.getUrl());
        playerView.start();
    }

    /**
     * 拦截KEY事件，交给MediaController控制
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back goes through normal dispatch so onKeyDown can finish the activity; all other keys
        // skip the activity and go only to the controller, whose result is returned.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return super.dispatchKeyEvent(event);
        }
        return mediaController.dispatchKeyEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finish();
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        playerView.pauseVlc();
    }

    @Override
    protected void onStop() {
        super.onStop();
        playerView.stopVlc();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        playerView.releaseVlc();
    }
}
