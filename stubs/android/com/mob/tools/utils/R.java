// Stand-in for the mob tools of the ShareSDK sharing service: getCachePath gives a writable
// folder in the app's cache (the only caller passes no sub-folder).
package com.mob.tools.utils;

import android.content.Context;

import java.io.File;

public class R {

    public static String getCachePath(Context context, String folder) {
        File dir = new File(context.getCacheDir(), "mob");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
