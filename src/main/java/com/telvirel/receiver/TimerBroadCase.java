/*
 * On each broadcast, rescans the downloaded-wallpaper folder and sets the next matching image as
 * the system wallpaper, so repeated broadcasts cycle through the files. getPhotoPath fills mDada,
 * onReceive picks mDada.get(current) and advances the static index, and setSystemWallpaper hands
 * the decoded bitmap to WallpaperManager.
 */
package com.telvirel.receiver;

import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import com.telvirel.utils.AppTools;
import com.telvirel.utils.Contants;
import com.telvirel.utils.WpSetUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class TimerBroadCase extends BroadcastReceiver {
    private Context context;
    /**
     * Static, so the position survives from one receiver instance to the next within the same
     * process.
     */
    private static int current=0;
    private final String TAG="TimerBroadCase";
    private ArrayList<String> mDada=new ArrayList<>();
    @Override
    public void onReceive(Context context, Intent intent) {
        this.context=context;
        getPhotoPath();
        // Wrap before indexing; >= also covers fewer files than at an earlier broadcast.
        if (current>=mDada.size()){
            current=0;
        }
        if (mDada.size()>0){
            setSystemWallpaper(BitmapFactory.decodeFile(mDada.get(current)));
            // With 3 files, broadcasts show indexes 0, 1 and 2; the next one sees 3>=3 and starts
            // again at 0.
            current++;
        }
    }
    private void getPhotoPath() {
        File file = new File(AppTools.getBootFile(), Contants.LOADNAME);
        File[] data = file.listFiles();
        if (data==null||data.length<1){
            Toast.makeText(context.getApplicationContext(), "未下载壁纸", Toast.LENGTH_SHORT).show();
        }else {
            for (File arr:data){
                if (arr.isDirectory()){
                    continue;
                }
                // The test is on the whole absolute path, so a parent folder whose name contains
                // "51Wall" admits every file in it.
                if (arr.getAbsolutePath().contains("51Wall"))
                mDada.add(arr.getAbsolutePath());
            }
        }
    }
    private void setSystemWallpaper(Bitmap bp) {
        //通过类获得壁纸管理器
        WallpaperManager wpm=WallpaperManager.getInstance(context);
        try {
            //获取屏幕宽和高作为参考设置壁纸，如对内容没有要求可以不写后面两句，直接wpm.setStream(InputStream)
            int w= AppTools.getWindowWdidth(context);
            int h= AppTools.getWindowHeight(context);
            wpm.suggestDesiredDimensions(w, h);
            //将文件流转换成inputstream设置
            wpm.setStream(WpSetUtil.bitmap2InputStream(context,bp));
        } catch (IOException e) {
            // An IOException leaves the wallpaper unchanged; it is only printed.
            e.printStackTrace();
        }
    }
}
