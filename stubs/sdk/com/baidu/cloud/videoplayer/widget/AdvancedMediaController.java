/*
 * Stand-in for Baidu's cloud video player SDK: the media controller placed in the player layout.
 * A FrameLayout whose bottom bar (play/pause state, position, progress with the cached part,
 * duration) is built in code; it drives a BDCloudVideoView with the remote's keys.
 */
package com.baidu.cloud.videoplayer.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Locale;

public class AdvancedMediaController extends FrameLayout {

    private static final long DEFAULT_TIMEOUT = 3000L;
    private static final int SEEK_STEP = 10000;

    private BDCloudVideoView mPlayer;
    private TextView mTitleView;
    private LinearLayout mBar;
    private TextView mPlayStateText;
    private TextView mCurrentTimeText;
    private SeekBar mSeekBar;
    private TextView mDurationText;
    private boolean mShowing;

    private final Runnable mHideRunnable = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    private final Runnable mProgressRunnable = new Runnable() {
        @Override
        public void run() {
            updateProgress();
            if (mShowing) {
                postDelayed(this, 1000L);
            }
        }
    };

    public AdvancedMediaController(Context context) {
        super(context);
        initViews(context);
    }

    public AdvancedMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);

        mBar = new LinearLayout(context);
        mBar.setOrientation(LinearLayout.HORIZONTAL);
        mBar.setGravity(Gravity.CENTER_VERTICAL);
        mBar.setBackgroundColor(0x99000000);
        mBar.setPadding(padding, padding / 2, padding, padding / 2);

        mPlayStateText = newText(context);
        mPlayStateText.setFocusable(true);
        mPlayStateText.setPadding(0, 0, padding, 0);
        mBar.addView(mPlayStateText);

        mCurrentTimeText = newText(context);
        mBar.addView(mCurrentTimeText);

        mSeekBar = new SeekBar(context);
        mSeekBar.setFocusable(false);
        mBar.addView(mSeekBar, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

        mDurationText = newText(context);
        mBar.addView(mDurationText);

        mBar.setVisibility(View.INVISIBLE);
        addView(mBar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        changeState();
    }

    private TextView newText(Context context) {
        TextView text = new TextView(context);
        text.setTextColor(Color.WHITE);
        text.setTextSize(18);
        return text;
    }

    public void setMediaPlayerControl(BDCloudVideoView player) {
        mPlayer = player;
        changeState();
    }

    /** The title is shown and hidden together with the bar. */
    public void setVideoTitleView(TextView titleView) {
        mTitleView = titleView;
    }

    /** Called once playback starts: shows the bar with the focus on the play/pause state. */
    public void playFocus() {
        changeState();
        show(DEFAULT_TIMEOUT);
        mPlayStateText.requestFocus();
    }

    /** The cached part of the video, in ms, shown as the progress bar's secondary progress. */
    public void onTotalCacheUpdate(long cachePosition) {
        mSeekBar.setSecondaryProgress((int) cachePosition);
    }

    /** Refreshes the play/pause text from the video view. */
    public void changeState() {
        boolean playing = mPlayer != null && mPlayer.isPlaying();
        mPlayStateText.setText(playing ? "暂停" : "播放");
    }

    /** Shows the bar and the title; they hide again after timeoutMs (0 keeps them shown). */
    public void show(long timeoutMs) {
        if (!mShowing) {
            mShowing = true;
            mBar.setVisibility(View.VISIBLE);
            if (mTitleView != null) {
                mTitleView.setVisibility(View.VISIBLE);
            }
            post(mProgressRunnable);
        }
        removeCallbacks(mHideRunnable);
        if (timeoutMs > 0) {
            postDelayed(mHideRunnable, timeoutMs);
        }
    }

    public void hide() {
        mShowing = false;
        removeCallbacks(mProgressRunnable);
        removeCallbacks(mHideRunnable);
        mBar.setVisibility(View.INVISIBLE);
        if (mTitleView != null) {
            mTitleView.setVisibility(View.INVISIBLE);
        }
    }

    private void updateProgress() {
        if (mPlayer == null) {
            return;
        }
        int duration = mPlayer.getDuration();
        int position = mPlayer.getCurrentPosition();
        mSeekBar.setMax(duration);
        mSeekBar.setProgress(position);
        mCurrentTimeText.setText(formatTime(position));
        mDurationText.setText(" / " + formatTime(duration));
    }

    private static String formatTime(int ms) {
        int seconds = ms / 1000;
        int hours = seconds / 3600;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * OK, ENTER and PLAY_PAUSE toggle pause/start (held keys toggle once); LEFT and RIGHT seek
     * 10 s back or on. These keys are consumed on both down and up; others go to super.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean down = event.getAction() == KeyEvent.ACTION_DOWN;
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                if (down && event.getRepeatCount() == 0) {
                    togglePlay();
                    show(DEFAULT_TIMEOUT);
                }
                return true;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                if (down) {
                    seekBy(-SEEK_STEP);
                    show(DEFAULT_TIMEOUT);
                }
                return true;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (down) {
                    seekBy(SEEK_STEP);
                    show(DEFAULT_TIMEOUT);
                }
                return true;
            default:
                return super.dispatchKeyEvent(event);
        }
    }

    private void togglePlay() {
        if (mPlayer == null) {
            return;
        }
        if (mPlayer.isPlaying()) {
            mPlayer.pause();
        } else {
            mPlayer.start();
        }
        changeState();
    }

    private void seekBy(int deltaMs) {
        if (mPlayer == null) {
            return;
        }
        int duration = mPlayer.getDuration();
        int position = mPlayer.getCurrentPosition() + deltaMs;
        if (position > duration) {
            position = duration;
        }
        if (position < 0) {
            position = 0;
        }
        mPlayer.seekTo(position);
        updateProgress();
    }
}
