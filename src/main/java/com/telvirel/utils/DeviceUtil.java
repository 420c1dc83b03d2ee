/*
 * Reads the screen width and height in pixels from the context's resource DisplayMetrics, which
 * reflect the current orientation.
 */
package com.telvirel.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * @description 设备参数类
 */
public class DeviceUtil {

    /**
     * 获取手机屏幕信息
     */
    public static DisplayMetrics getDisplayMetrics(Context context) {
        if (context == null) {
            return null;
        } else {
            return context.getResources().getDisplayMetrics();
        }
    }

    public static int getDisplayW(Context context) {
        // A null context makes getDisplayMetrics return null, so the next line throws
        // NullPointerException.
        DisplayMetrics dm = getDisplayMetrics(context);
        return dm.widthPixels;
    }

    public static int getDisplayH(Context context) {
        DisplayMetrics dm = getDisplayMetrics(context);
        return dm.heightPixels;
    }
}
