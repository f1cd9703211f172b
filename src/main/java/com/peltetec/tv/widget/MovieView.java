/*
 * Shows a video tile whose thumbnail comes from ThumbnailCache. setVideoThumb records the url and
 * shows the cached bitmap, or a default drawable when there is none. While attached, the view is
 * registered as an observer, so a thumbnail that finishes later replaces the default. mUrl is the
 * state shared by the setter, the attach hook and the callback: attaching reads the cache again,
 * and detaching unregisters the view so a removed tile gets no more callbacks.
 */
package com.peltetec.tv.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltetec.tv.R;
import com.peltetec.tv.thumb.ThumbnailCache;

/**
 * Video tile: thumbnail with the name below it. While attached it listens to ThumbnailCache and
 * shows the thumbnail of its current url as soon as it is made.
 */
public class MovieView extends FrameLayout implements ThumbnailCache.Observer {

    private ImageView videoThumb;
    private TextView videoName;

    /**
     * The url whose thumbnail this tile should show; every callback key is compared with it, so a
     * thumbnail for any other url is dropped.
     */
    private String mUrl;

    public MovieView(Context context) {
        this(context, null);
    }

    public MovieView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.widget_movie_view, this);
        videoThumb = (ImageView) findViewById(R.id.widget_movie_thumb);
        videoName = (TextView) findViewById(R.id.widget_movie_name);
    }

    public MovieView setVideoName(String name) {
        videoName.setText(name);
        return this;
    }

    public MovieView setVideoThumb(String url) {
        mUrl = url;
        // A null bitmap means the cache has nothing for url yet; the default image stays until
        // onLoadThumbnailSuccess delivers one for the same url.
        Bitmap bitmap = ThumbnailCache.getInstance().getBitmap(url);
        if (bitmap != null) {
            videoThumb.setImageBitmap(bitmap);
        } else {
            videoThumb.setImageResource(R.drawable.ic_default_video_img);
        }
        return this;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ThumbnailCache.getInstance().addObserver(this);
        // A thumbnail made after setVideoThumb but before this was not heard: look again.
        if (mUrl != null) {
            setVideoThumb(mUrl);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Without removing the observer here, the cache would keep calling back into a tile that
        // is no longer on screen.
        ThumbnailCache.getInstance().delObserver(this);
    }

    /**
     * Runs on the thumbnail thread, so the view is updated from a posted runnable.
     */
    @Override
    public void onLoadThumbnailSuccess(final String key, final Bitmap bitmap) {
        // The first check avoids posting for keys of other tiles; while mUrl is null,
        // key.equals(mUrl) is false, so nothing is posted.
        if (key.equals(mUrl)) {
            post(new Runnable() {
                @Override
                public void run() {
                    // The tile may have been rebound to another video meanwhile.
                    if (key.equals(mUrl)) {
                        videoThumb.setImageBitmap(bitmap);
                    }
                }
            });
        }
    }
}
