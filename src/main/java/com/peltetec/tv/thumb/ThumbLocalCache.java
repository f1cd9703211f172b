/*
 * Static disk cache of thumbnail bitmaps keyed by a string. All public methods map a key to a path
 * through getFile, so they always agree on where a key lives. There is no in-memory layer and no
 * size limit; a file stays until it is overwritten or the system clears the cache dir.
 */
package com.peltetec.tv.thumb;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.peltetec.tv.PeltetecApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/***
 * 缩略图本地缓存
 * Thumbnails are JPEG files in the app's cache dir ("thumb"), named by the MD5 hex of the key.
 */
public class ThumbLocalCache {

    private static final String DIR_NAME = "thumb";

    public static boolean isCache(String key) {
        // True as soon as a file exists for the key, whether or not it decodes.
        return getFile(key).exists();
    }

    /**
     * Returns null when there is no file for the key.
     */
    public static Bitmap getBitmapFromLocal(String key) {
        File file = getFile(key);
        if (!file.exists()) {
            return null;
        }
        // BitmapFactory returns null for a file it can't decode, so callers must still check for
        // null.
        return BitmapFactory.decodeFile(file.getAbsolutePath());
    }

    public static void setBitmapToLocal(String key, Bitmap bitmap) {
        File file = getFile(key);
        // Creates the thumb folder on the first write; mkdirs does nothing when the folder already
        // exists.
        file.getParentFile().mkdirs();
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // Writes JPEG at quality 90, so any transparency in the bitmap is lost. Writing the
            // same key again overwrites the old file.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private static File getFile(String key) {
        File dir = new File(PeltetecApp.getInstance().getCacheDir(), DIR_NAME);
        // Hashing turns keys that contain slashes or other path characters into a flat
        // 32-character file name.
        return new File(dir, md5(key) + ".jpg");
    }

    private static String md5(String key) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff turns a signed byte into 0-255, so -1 prints as "ff". Two digits per
                // byte over 16 bytes give 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }
}
