/*
 * Static helpers for the app folder held by AppApplication, the screen size from the display
 * metrics, and a network check.
 */
package com.telvirel.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.telvirel.base.AppApplication;

import java.io.File;

public class AppTools {

    /**
     * The app's 51Wallpaper folder.
     */
    public static File getBootFile() {
        return AppApplication.getBootFile();
    }

    /**
     * Gives the full display width in pixels from the resources, not the size of any one view.
     */
    public static int getWindowWdidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getWindowHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * True when there is a connected active network.
     */
    public static boolean isNetOk(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returns null when there is no default network, and that counts as offline.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
