/*
 * Wraps Universal Image Loader: the constructor builds a configuration and initialises the
 * library's process-wide ImageLoader with it, and the display methods then load a URL into an
 * ImageView through that shared loader. Display relies on that initialisation, so a UILLoader must
 * be constructed before display is used.
 */
package com.telvirel.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.telvirel.R;

/**
 * 关于UniversalImageLoader缓存加载的工具类
 */
public class UILLoader {
    private int mDefaultImage = -1;// 默认图片(加载过程中显示的图片)

    public UILLoader(Context context) {
        this(context, -1);
    }

    public UILLoader(Context context, int defaultImage) {

        mDefaultImage = defaultImage;

        // Decoded images kept in memory are capped at 200x355 pixels, three loader threads run at
        // priority NORM_PRIORITY - 2 = 3, the memory cache holds 5 * 1024 * 1024 = 5242880 bytes,
        // LIFO serves the newest request first, and the downloader waits 5000 ms to connect and
        // 30000 ms to read.
        ImageLoaderConfiguration imageLoaderConfiguration = new ImageLoaderConfiguration.Builder(
                context)

                .memoryCacheExtraOptions(200, 355)

                .threadPoolSize(3)

                .threadPriority(
                        Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()

                .memoryCacheSize(5 * 1024 * 1024)

                .tasksProcessingOrder(QueueProcessingType.LIFO)

                .discCacheFileCount(100)
                .defaultDisplayImageOptions(DisplayImageOptions.createSimple())

                .imageDownloader(new BaseImageDownloader(context, 5 * 1000, 30 * 1000))
                .writeDebugLogs().build();

        ImageLoader.getInstance().init(imageLoaderConfiguration);

    }

    /**
     * Passes a null listener, so no loading callbacks are delivered.
     */
    public void display(ImageView imageView, String url) {
        display(imageView, url, null);
    }


    public void display(ImageView imageView, String url,
                        ImageLoadingListener mImageLoadingListener) {
        // Options are rebuilt on each call; one placeholder shows while loading, for an empty URI
        // and on failure, RGB_565 takes 2 bytes per pixel instead of ARGB_8888's 4, and the image
        // fades in over 338 ms.
        DisplayImageOptions options = new DisplayImageOptions.Builder()

                .showImageOnLoading(R.mipmap.default_bg)

                .showImageForEmptyUri(R.mipmap.default_bg)

                .showImageOnFail(R.mipmap.default_bg)

                .cacheInMemory(true)

                .cacheOnDisc(true)

                .considerExifParams(true)

                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)

                .bitmapConfig(Bitmap.Config.RGB_565)

                .resetViewBeforeLoading(false)
                .displayer(
                        new FadeInBitmapDisplayer(338)).build();


        ImageLoader.getInstance().displayImage(url, imageView, options, mImageLoadingListener);
    }

}
