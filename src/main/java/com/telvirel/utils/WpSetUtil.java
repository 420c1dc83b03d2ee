/*
 * Turns a bitmap or a file path into an InputStream, and sets a bitmap as the system wallpaper off
 * the main thread. setWallpaper calls onStart on the calling thread and runs WallpaperManager on a
 * new thread. It then posts onFinish with the outcome through a Handler on the main Looper.
 */
package com.telvirel.utils;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class WpSetUtil {

    public interface OnSetListener {
        void onStart();

        void onFinish(boolean success);
    }

    /**
     * The bitmap as JPEG bytes, for WallpaperManager.setStream.
     */
    public static InputStream bitmap2InputStream(Context context, Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality 100 keeps the most detail. The whole JPEG is held in memory twice: once in the
        // output buffer and once in the copy that toByteArray makes.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return new ByteArrayInputStream(out.toByteArray());
    }

    public static InputStream filePath2InputStream(String path) throws FileNotFoundException {
        // The caller owns the stream and must close it; a missing file throws here.
        return new FileInputStream(path);
    }

    /**
     * Sets the bitmap as wallpaper with the given desired size on a worker thread; onStart is
     * called at once, onFinish on the main thread when done.
     */
    public static void setWallpaper(final Context context, final int width, final int height, final Bitmap bitmap,
                                    final OnSetListener listener) {
        listener.onStart();
        // Created before the thread starts and bound to the main Looper, so onFinish runs on the
        // UI thread whichever thread called setWallpaper.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean success;
                try {
                    WallpaperManager manager = WallpaperManager.getInstance(context);
                    // The desired size is a hint to the launcher, and it is sent before setBitmap.
                    manager.suggestDesiredDimensions(width, height);
                    manager.setBitmap(bitmap);
                    success = true;
                } catch (IOException e) {
                    e.printStackTrace();
                    success = false;
                }
                // Copied to a final local so the posted Runnable can capture it.
                final boolean result = success;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onFinish(result);
                    }
                });
            }
        }).start();
    }
}
