/*
 * Started service that changes the wallpaper each time the device is shaken. onCreate builds the
 * list of wallpaper files once, then registers a listener with ShakeDetector and starts it. Each
 * shake decodes the file at the static index, sets it through WallpaperManager and advances the
 * index. Files added to the folder after creation are not seen until the service is created again.
 * onDestroy unregisters the listener.
 */
package com.telvirel.server;

import android.app.Service;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.widget.Toast;

import com.telvirel.interport.ShakeDetector;
import com.telvirel.utils.AppTools;
import com.telvirel.utils.Contants;
import com.telvirel.utils.WpSetUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class ShakeChangeServer extends Service {
    private ShakeDetector mShakeDetector;
    /**
     * A separate field from TimerBroadCase.current, so shake and timer changes keep their own
     * positions; being static, it carries over when the service is recreated in the same process.
     */
    private static int current=0;
    private ShakeDetector.OnShakeListener mShakeListener;
    private ArrayList<String> mDada;
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service only runs when started.
        return null;
    }

    @Override
    public void onCreate() {
        mDada =new ArrayList<>();
        // Runs before the listener exists, so the list is complete before any shake can read it.
        getPhotoPath();
        mShakeDetector = new ShakeDetector(this);
        mShakeListener = new ShakeDetector.OnShakeListener() {
            @Override
            public void onShake() {
                // Same wrap rule as the timer: with n files the index cycles 0 to n-1, and >= also
                // covers fewer files than when the service last ran.
                if (current>=mDada.size()){
                    current=0;
                }
                if (mDada.size()>0){
                    setSystemWallpaper(BitmapFactory.decodeFile(mDada.get(current)));
                    current++;
                }
            }
        };
        mShakeDetector.registerOnShakeListener(mShakeListener);
        mShakeDetector.start();
    }

    @Override
    public void onDestroy() {
        mShakeDetector.unregisterOnShakeListener(mShakeListener);
        if (mShakeListener!=null){
            mShakeListener=null;
        }
    }
    private void getPhotoPath() {
        File file = new File(AppTools.getBootFile(),Contants.LOADNAME);
        File[] data = file.listFiles();
        if (data==null||data.length<1){
            // When the folder is missing or empty the list stays empty, and shakes then reset the
            // index to 0 and change nothing.
            Toast.makeText(getApplicationContext(), "未下载壁纸", Toast.LENGTH_SHORT).show();
        }else {
            for (File arr:data){
                if (arr.isDirectory()){
                    continue;
                }
                if (arr.getAbsolutePath().contains("51Wall"))
                mDada.add(arr.getAbsolutePath());
            }
        }
    }
    private void setSystemWallpaper(Bitmap bp) {
        //通过类获得壁纸管理器
        WallpaperManager wpm=WallpaperManager.getInstance(getApplicationContext());
        try {
            //获取屏幕宽和高作为参考设置壁纸，如对内容没有要求可以不写后面两句，直接wpm.setStream(InputStream)
            int w= AppTools.getWindowWdidth(getApplicationContext());
            int h= AppTools.getWindowHeight(getApplicationContext());
            wpm.suggestDesiredDimensions(w, h);
            //将文件流转换成inputstream设置
            wpm.setStream(WpSetUtil.bitmap2InputStream(getApplicationContext(),bp));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
