/*
 * Wraps a MediaPlayer made anew on each start, playing mPath into a SurfaceView that the view
 * owns. Both start and the surface callbacks attach the display, so whichever happens last links
 * player and surface. The expected order is setVideoPath, then start, then the control calls, then
 * stopVlc or releaseVlc. mPrepared gates pause, resume, seek and the position getters until
 * onPrepared. Preparation, seek completion and completion are passed on to the optional
 * MediaController and the two listener interfaces.
 */
package com.peltetec.tv.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import java.io.IOException;

/**
 * Video player on the platform MediaPlayer, drawn into a SurfaceView. Preparing never waits for
 * the surface: the display is attached whenever the surface exists.
 */
public class PlayerView extends FrameLayout implements SurfaceHolder.Callback {

    /**
     * Set in surfaceCreated and cleared in surfaceDestroyed, so start can attach a surface that
     * already exists.
     */
    private SurfaceHolder mHolder;
    private MediaPlayer mMediaPlayer;
    private String mPath;
    /*准备完成后才能播放、暂停、跳转*/
    private boolean mPrepared = false;

    private MediaController mMediaController;
    private OnPrepareListener onPrepareListener;
    private OnCompletedListener onCompletedListener;

    public PlayerView(Context context) {
        this(context, null);
    }

    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        SurfaceView surfaceView = new SurfaceView(context);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        surfaceView.getHolder().addCallback(this);
    }

    public void setVideoPath(String path) {
        mPath = path;
    }

    public void setMediaController(MediaController mediaController) {
        mMediaController = mediaController;
        mediaController.setPlayerView(this);
    }

    public void setOnPrepareListener(OnPrepareListener listener) {
        onPrepareListener = listener;
    }

    public void setOnCompletedListener(OnCompletedListener listener) {
        onCompletedListener = listener;
    }

    /**
     * Prepares the path asynchronously; playback starts once it is prepared.
     */
    public void start() {
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Setting mPrepared before the listener and updateState run lets them see a
                // playable player; the player starts itself here, so callers never need resume to
                // begin playback.
                mPrepared = true;
                mp.start();
                if (onPrepareListener != null) {
                    onPrepareListener.prepare();
                }
                if (mMediaController != null) {
                    mMediaController.updateState();
                }
            }
        });
        // A seek finishes later than seekTo returns, so the controller shows the new position here.
        mMediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mp) {
                if (mMediaController != null) {
                    mMediaController.updateState();
                }
            }
        });
        // With no error listener, an error also ends in onCompletion.
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (onCompletedListener != null) {
                    onCompletedListener.completed();
                }
            }
        });
        // If the surface already exists it is attached now; otherwise surfaceCreated attaches it
        // later.
        if (mHolder != null) {
            mMediaPlayer.setDisplay(mHolder);
        }
        try {
            mMediaPlayer.setDataSource(mPath);
            // prepareAsync returns at once; playback begins in onPrepared above.
            mMediaPlayer.prepareAsync();
        } catch (IOException | IllegalArgumentException e) {
            // A path that cannot be opened ends like an error with no error listener: in completion.
            e.printStackTrace();
            // Posting delivers completed after start has returned, as a real completion would
            // arrive, so a listener that starts the next item is not reentered from inside start.
            post(new Runnable() {
                @Override
                public void run() {
                    if (onCompletedListener != null) {
                        onCompletedListener.completed();
                    }
                }
            });
        }
    }

    public boolean isPlaying() {
        // False until prepared, and false again after stopVlc or releaseVlc, since both clear
        // mPrepared.
        return mPrepared && mMediaPlayer.isPlaying();
    }

    public void pause() {
        if (mPrepared) {
            mMediaPlayer.pause();
        }
    }

    public void resume() {
        if (mPrepared) {
            mMediaPlayer.start();
        }
    }

    public void seekTo(int msec) {
        if (mPrepared) {
            mMediaPlayer.seekTo(msec);
        }
    }

    public int getCurrentPosition() {
        // Both getters return 0 until prepared, so a controller that polls early shows 0 of 0.
        return mPrepared ? mMediaPlayer.getCurrentPosition() : 0;
    }

    public int getDuration() {
        return mPrepared ? mMediaPlayer.getDuration() : 0;
    }

    /**
     * Unlike pause, this pauses only while actually playing, and isPlaying already includes the
     * mPrepared check.
     */
    public void pauseVlc() {
        if (isPlaying()) {
            mMediaPlayer.pause();
        }
    }

    public void stopVlc() {
        if (mPrepared) {
            // A stopped player must be prepared again before it can play, so mPrepared goes false
            // and the control calls do nothing until another start.
            mMediaPlayer.stop();
            mPrepared = false;
        } else if (mMediaPlayer != null) {
            // Still preparing: reset drops the prepare, so it cannot start playback on a stopped screen.
            mMediaPlayer.reset();
        }
    }

    public void releaseVlc() {
        if (mMediaPlayer != null) {
            // Nulling the field after release makes stopVlc and the surface callbacks skip the
            // player.
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        mPrepared = false;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mHolder = holder;
        if (mMediaPlayer != null) {
            mMediaPlayer.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mHolder = null;
        if (mMediaPlayer != null) {
            // The player is detached before the surface goes away; playback itself is not stopped
            // here.
            mMediaPlayer.setDisplay(null);
        }
    }

    /**
     * Called once per successful prepare, after playback has begun.
     */
    public interface OnPrepareListener {
        void prepare();
    }

    /**
     * Called when the player reports completion and when the path cannot be opened.
     */
    public interface OnCompletedListener {
        void completed();
    }
}
