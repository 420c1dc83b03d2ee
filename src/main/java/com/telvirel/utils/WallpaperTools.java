package com.telvirel.utils;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.telvirel.R;

public class WallpaperTools {

    private static final DisplayImageOptions OPTIONS = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.mipmap.default_bg)
            .showImageForEmptyUri(R.mipmap.default_bg)
            .showImageOnFail(R.mipmap.default_bg)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();

    /**
     * Display options of the wallpaper lists: default_bg while loading, for an empty address
     * and on failure.
     */
    public static DisplayImageOptions getOption() {
        return OPTIONS;
    }
}
