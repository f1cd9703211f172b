/*
 * Stand-in for the FFmpeg-based metadata retriever library: frames of a local or remote video.
 * Hands on to android.media.MediaMetadataRetriever; like the library, it reports a source it
 * cannot open with IllegalArgumentException.
 */
package wseemann.media;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import java.io.IOException;
import java.util.Map;

public class FFmpegMediaMetadataRetriever {

    private final MediaMetadataRetriever mRetriever;

    public FFmpegMediaMetadataRetriever() {
        mRetriever = new MediaMetadataRetriever();
    }

    public void setDataSource(String path) throws IllegalArgumentException {
        try {
            mRetriever.setDataSource(path);
        } catch (IllegalArgumentException e) {
            throw e;
        } catch (RuntimeException e) {
            // The platform reports a source it cannot open with a plain RuntimeException.
            throw new IllegalArgumentException(e);
        }
    }

    public void setDataSource(String uri, Map<String, String> headers) throws IllegalArgumentException {
        try {
            mRetriever.setDataSource(uri, headers);
        } catch (IllegalArgumentException e) {
            throw e;
        } catch (RuntimeException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** A frame near the start of the video, or null. */
    public Bitmap getFrameAtTime() {
        return mRetriever.getFrameAtTime();
    }

    /** The frame at timeUs (microseconds); option as MediaMetadataRetriever.OPTION_* (1 = next sync frame). */
    public Bitmap getFrameAtTime(long timeUs, int option) {
        return mRetriever.getFrameAtTime(timeUs, option);
    }

    public void release() {
        try {
            mRetriever.release();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
