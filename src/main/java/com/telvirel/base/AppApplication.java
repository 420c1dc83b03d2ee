/*
 * Runs once per process: onCreate starts crash reporting and the analytics agent, makes sure a
 * working directory exists on external storage, then builds a UILLoader. The static fields are
 * filled in onCreate, so getContext and getBootFile return null if they are read before it.
 * getVersion reads the installed package's version name.
 */
package com.telvirel.base;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.tencent.bugly.crashreport.CrashReport;
import com.tendcloud.tenddata.TCAgent;
import com.telvirel.utils.Contants;
import com.telvirel.utils.UILLoader;

import java.io.File;

public class AppApplication extends Application {

    /**
     * Filled by initFile with the Contants.FILENAME entry under the external storage root.
     */
    private static File mWallFile = null;

    private static String APATCH_PATH;

    private static Context mContext = null;

    @Override
    public void onCreate() {
        super.onCreate();

        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
        mContext = getApplicationContext();

        TCAgent.LOG_ON = true;
        TCAgent.init(this);
        TCAgent.setReportUncaughtExceptions(true);

        initFile();
        new UILLoader(this);
    }

    private void initFile() {
        File file = Environment.getExternalStorageDirectory();
        mWallFile = new File(file, Contants.FILENAME);

        // A plain file with that name would stop mkdir, so it is deleted first; mkdir then runs
        // only when nothing is at the path.
        if (mWallFile.isFile()) {
            mWallFile.delete();
        }

        if (!mWallFile.exists()) {
            mWallFile.mkdir();
        }
    }

    public static Context getContext() {
        return mContext;
    }

    public static File getBootFile() {
        return mWallFile;
    }

    public static String getPatchPath() {
        return APATCH_PATH;
    }

    public String getVersion() {
        // Kept as the result when the package lookup throws.
        String version = "0.0";

        PackageManager packageManager = getPackageManager();

        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
            version = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

}
