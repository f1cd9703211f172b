/*
 * Stand-in for Baidu's cloud video player SDK: the video view. A FrameLayout holding a SurfaceView
 * and a BDCloudMediaPlayer (which hands playback on to android.media.MediaPlayer); it tracks the
 * player's state and reports each change to its OnPlayerStateListener.
 */
package com.baidu.cloud.videoplayer.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baidu.cloud.media.player.BDCloudMediaPlayer;
import com.baidu.cloud.media.player.IMediaPlayer;

import java.io.IOException;

public class BDCloudVideoView extends FrameLayout {

    private static final String TAG = "BDCloudVideoView";

    public enum PlayerState {
        IDLE, PREPARING, PREPARED, PLAYING, PAUSED, PLAYBACK_COMPLETED, ERROR
    }

    public interface OnPlayerStateListener {
        void onPlayerStateChanged(PlayerState state);
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private SurfaceHolder mSurfaceHolder;
    private BDCloudMediaPlayer mMediaPlayer;
    private String mVideoPath;
    private PlayerState mCurrentState = PlayerState.IDLE;
    private int mVideoScalingMode = 1;
    private boolean mLogEnabled;
    private boolean mResumeOnForeground;

    private IMediaPlayer.OnPreparedListener mOnPreparedListener;
    private IMediaPlayer.OnCompletionListener mOnCompletionListener;
    private IMediaPlayer.OnErrorListener mOnErrorListener;
    private IMediaPlayer.OnInfoListener mOnInfoListener;
    private IMediaPlayer.OnBufferingUpdateListener mOnBufferingUpdateListener;
    private IMediaPlayer.OnSeekCompleteListener mOnSeekCompleteListener;
    private OnPlayerStateListener mOnPlayerStateListener;

    public BDCloudVideoView(Context context) {
        super(context);
        SurfaceView surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                mSurfaceHolder = holder;
                if (mMediaPlayer != null) {
                    mMediaPlayer.setDisplay(holder);
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                mSurfaceHolder = null;
                if (mMediaPlayer != null) {
                    mMediaPlayer.setDisplay(null);
                }
            }
        });
        addView(surfaceView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    /** 1 fits the video in the view, 2 fills the view, cropping; applied once the video is prepared. */
    public void setVideoScalingMode(int mode) {
        mVideoScalingMode = mode;
        if (isInPlaybackState()) {
            mMediaPlayer.setVideoScalingMode(mode);
        }
    }

    public void setLogEnabled(boolean enabled) {
        mLogEnabled = enabled;
    }

    /**
     * Opens the path and starts preparing at once; the surface is attached whenever it exists, so
     * preparing never waits for it. onPrepared arrives on the main looper.
     */
    public void setVideoPath(String path) {
        mVideoPath = path;
        openVideo();
    }

    private void openVideo() {
        release();
        final BDCloudMediaPlayer player = new BDCloudMediaPlayer(getContext());
        mMediaPlayer = player;
        player.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                // The state is set first, so a listener that starts playback leaves it PLAYING.
                setPlayerState(PlayerState.PREPARED);
                player.setVideoScalingMode(mVideoScalingMode);
                if (mOnPreparedListener != null) {
                    mOnPreparedListener.onPrepared(mp);
                }
            }
        });
        player.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer mp) {
                // After an unhandled error the player reports completion too; the state stays ERROR.
                if (mCurrentState != PlayerState.ERROR) {
                    setPlayerState(PlayerState.PLAYBACK_COMPLETED);
                }
                if (mOnCompletionListener != null) {
                    mOnCompletionListener.onCompletion(mp);
                }
            }
        });
        player.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                setPlayerState(PlayerState.ERROR);
                return mOnErrorListener != null && mOnErrorListener.onError(mp, what, extra);
            }
        });
        player.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayer mp, int what, int extra) {
                return mOnInfoListener != null && mOnInfoListener.onInfo(mp, what, extra);
            }
        });
        player.setOnBufferingUpdateListener(new IMediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(IMediaPlayer mp, int percent) {
                if (mOnBufferingUpdateListener != null) {
                    mOnBufferingUpdateListener.onBufferingUpdate(mp, percent);
                }
            }
        });
        player.setOnSeekCompleteListener(new IMediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(IMediaPlayer mp) {
                if (mOnSeekCompleteListener != null) {
                    mOnSeekCompleteListener.onSeekComplete(mp);
                }
            }
        });
        try {
            player.setDataSource(mVideoPath);
            if (mSurfaceHolder != null) {
                player.setDisplay(mSurfaceHolder);
            }
            player.prepareAsync();
            setPlayerState(PlayerState.PREPARING);
        } catch (IOException e) {
            postOpenError(player, e);
        } catch (IllegalArgumentException e) {
            postOpenError(player, e);
        }
    }

    /**
     * A path that cannot be opened is reported like a player error, on the main looper, so the
     * listeners set after setVideoPath receive it. Unhandled, it is reported as completion too.
     */
    private void postOpenError(final BDCloudMediaPlayer player, Exception e) {
        if (mLogEnabled) {
            Log.w(TAG, "cannot open " + mVideoPath, e);
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                setPlayerState(PlayerState.ERROR);
                boolean handled = mOnErrorListener != null
                        && mOnErrorListener.onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
                if (!handled && mOnCompletionListener != null) {
                    mOnCompletionListener.onCompletion(player);
                }
            }
        });
    }

    private void setPlayerState(PlayerState state) {
        if (mCurrentState == state) {
            return;
        }
        mCurrentState = state;
        if (mLogEnabled) {
            Log.d(TAG, "state " + state);
        }
        if (mOnPlayerStateListener != null) {
            mOnPlayerStateListener.onPlayerStateChanged(state);
        }
    }

    public PlayerState getCurrentPlayerState() {
        return mCurrentState;
    }

    private boolean isInPlaybackState() {
        return mMediaPlayer != null && (mCurrentState == PlayerState.PREPARED
                || mCurrentState == PlayerState.PLAYING || mCurrentState == PlayerState.PAUSED
                || mCurrentState == PlayerState.PLAYBACK_COMPLETED);
    }

    public void start() {
        if (isInPlaybackState()) {
            mMediaPlayer.start();
            setPlayerState(PlayerState.PLAYING);
        }
    }

    public void pause() {
        if (isInPlaybackState() && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
            setPlayerState(PlayerState.PAUSED);
        }
    }

    public boolean isPlaying() {
        return isInPlaybackState() && mMediaPlayer.isPlaying();
    }

    /** The duration in ms, 0 until the video is prepared. */
    public int getDuration() {
        if (isInPlaybackState()) {
            return (int) mMediaPlayer.getDuration();
        }
        return 0;
    }

    public int getCurrentPosition() {
        if (isInPlaybackState()) {
            return (int) mMediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    public void seekTo(int msec) {
        if (isInPlaybackState()) {
            mMediaPlayer.seekTo(msec);
        }
    }

    public void stopPlayback() {
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
        }
        release();
    }

    public void release() {
        mHandler.removeCallbacksAndMessages(null);
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
            setPlayerState(PlayerState.IDLE);
        }
    }

    /** Resumes playback that enterBackground paused. */
    public void enterForeground() {
        if (mResumeOnForeground) {
            mResumeOnForeground = false;
            start();
        }
    }

    /** Pauses playback while the screen is hidden, remembering to resume it. */
    public void enterBackground() {
        mResumeOnForeground = isPlaying();
        pause();
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
        mOnPreparedListener = listener;
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener) {
        mOnCompletionListener = listener;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener listener) {
        mOnErrorListener = listener;
    }

    public void setOnInfoListener(IMediaPlayer.OnInfoListener listener) {
        mOnInfoListener = listener;
    }

    public void setOnBufferingUpdateListener(IMediaPlayer.OnBufferingUpdateListener listener) {
        mOnBufferingUpdateListener = listener;
    }

    public void setOnSeekCompleteListener(IMediaPlayer.OnSeekCompleteListener listener) {
        mOnSeekCompleteListener = listener;
    }

    public void setOnPlayerStateListener(OnPlayerStateListener listener) {
        mOnPlayerStateListener = listener;
    }
}
