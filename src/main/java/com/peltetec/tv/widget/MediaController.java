/*
 * Key-driven control bar for a PlayerView that shows the file name and a play-state line.
 * setPlayerView must be called before any handled key arrives, because those keys and updateState
 * use mPlayerView without a null check. Within this class, the state text refreshes only right
 * after a handled key, not while playback runs.
 */
package com.peltetec.tv.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.peltetec.tv.R;
import com.peltetec.tv.bean.NasFile;

import java.util.Locale;

/**
 * Player bar: the file name and the play state with position. Center / Enter / Play-Pause toggle
 * playback, Left / Right seek 10 s.
 */
public class MediaController extends FrameLayout {

    private static final int SEEK_STEP = 10 * 1000;

    private TextView title, state;
    private PlayerView mPlayerView;

    public MediaController(Context context) {
        this(context, null);
    }

    public MediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.widget_media_controller, this);
        title = (TextView) findViewById(R.id.widget_controller_title);
        state = (TextView) findViewById(R.id.widget_controller_state);
    }

    public void setNasFile(NasFile nasFile) {
        title.setText(nasFile.getName());
    }

    public void setPlayerView(PlayerView playerView) {
        mPlayerView = playerView;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Actions run only on ACTION_DOWN, but both the down and up of these keys return true, so
        // neither reaches the normal dispatch. Holding Left or Right sends repeated downs, so
        // seeking continues.
        boolean down = event.getAction() == KeyEvent.ACTION_DOWN;
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                if (down) {
                    if (mPlayerView.isPlaying()) {
                        mPlayerView.pause();
                    } else {
                        mPlayerView.resume();
                    }
                    updateState();
                }
                return true;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                if (down) {
                    // Clamped at 0: at 5,000 ms, a step back goes to 0, not -5,000.
                    mPlayerView.seekTo(Math.max(0, mPlayerView.getCurrentPosition() - SEEK_STEP));
                    updateState();
                }
                return true;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (down) {
                    // Clamped at the duration: at 85,000 ms of 90,000, a step forward stops at
                    // 90,000.
                    mPlayerView.seekTo(Math.min(mPlayerView.getDuration(), mPlayerView.getCurrentPosition() + SEEK_STEP));
                    updateState();
                }
                return true;
        }
        // Other keys, such as Up, Down and Back, go through the normal dispatch.
        return super.dispatchKeyEvent(event);
    }

    /**
     * Shows e.g. "播放中  00:10 / 01:30".
     */
    public void updateState() {
        state.setText((mPlayerView.isPlaying() ? "播放中" : "已暂停") + "  "
                + formatTime(mPlayerView.getCurrentPosition()) + " / " + formatTime(mPlayerView.getDuration()));
    }

    private String formatTime(int msec) {
        int seconds = msec / 1000;
        // Example: 90,000 ms shows "01:30". Minutes are not capped at 59, so 3,700,000 ms shows
        // "61:40".
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
