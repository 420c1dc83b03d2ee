/*
 * Shortcut target with no layout that sets the next downloaded wallpaper as the system wallpaper
 * and closes at once. getPhotoPath fills mDada with matching files from the download folder. A
 * background thread then takes the file at the static index current, decodes it, and hands it to
 * setSystemWallpaper. It advances the index and posts the result toast back on the UI thread.
 * Because current is static it survives across launches in the same process, so repeated taps
 * cycle through the files.
 */
package com.telvirel.activity;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;
import android.widget.Toast;

import com.telvirel.base.BaseOtherActivity;
import com.telvirel.utils.AppTools;
import com.telvirel.utils.Contants;
import com.telvirel.utils.WpSetUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;

public class Act_ChangeWallapper extends BaseOtherActivity {
    /**
     * Shared round-robin index. With 3 files, for example, successive launches use 0, 1 and 2,
     * then wrap back to 0.
     */
    private static int current;
    // 壁纸数据
    private ArrayList<String> mDada = new ArrayList<>();
    private String TAG = Act_ChangeWallapper.class.getSimpleName();
    private Random random;

    @Override
    protected void getMessage(Message msg) {

    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {
        getPhotoPath();
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (mDada.size() < 1) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showToast("未下载壁纸");
                        }
                    });
                } else {
                    // Also covers a list that shrank since the last launch. For example, current 5
                    // with 3 files restarts at 0.
                    if(current>=mDada.size()) {
                        current = 0;
                    }
                    boolean set = false;
                    if (mDada.size() > 0) {
                        set = setSystemWallpaper(BitmapFactory.decodeFile(mDada.get(current)));
                        current++;
                    }
                    final String text = set ? "壁纸切换成功" : "壁纸切换失败";
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showToast(text);
                        }
                    });
                }
            }
        }).start();
        // Runs right after the thread starts. The thread keeps working, and its toasts still post
        // through runOnUiThread.
        finish();
    }

    @Override
    protected void request(int flag) {

    }

    private void getPhotoPath() {
        File file = new File(AppTools.getBootFile(), Contants.LOADNAME);
        // listFiles returns null when the folder is missing or cannot be read, and that case is
        // handled like an empty folder.
        File[] data = file.listFiles();
        if (data == null || data.length < 1) {
            Toast.makeText(getApplicationContext(), "未下载壁纸", Toast.LENGTH_SHORT).show();
        } else {
            for (File arr : data) {
                // Only plain files whose absolute path contains the fixed marker are kept.
                // Subfolders are skipped.
                if (!arr.isDirectory() && arr.getAbsolutePath().contains("51Wall")) {
                    mDada.add(arr.getAbsolutePath());
                }
            }
        }
    }

    private boolean setSystemWallpaper(Bitmap bitmap) {
        try {
            WallpaperManager instance = WallpaperManager.getInstance(this);
            int desiredMinimumWidth = getWindowManager().getDefaultDisplay().getWidth();
            int desiredMinimumHeight = getWindowManager().getDefaultDisplay().getHeight();
            // Suggests the screen size as the desired dimensions before the bitmap is streamed in.
            // Any exception is printed and gives false, so the caller shows the failure toast.
            instance.suggestDesiredDimensions(desiredMinimumWidth, desiredMinimumHeight);
            instance.setStream(WpSetUtil.bitmap2InputStream(this, bitmap));
            return true;
        } catch (Exception ne) {
            ne.printStackTrace();
            return false;
        }
    }

}
