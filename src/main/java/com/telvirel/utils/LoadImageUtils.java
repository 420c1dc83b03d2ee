/*
 * Saves bitmaps as quality-100 JPEG files named name+".jpg" in folders under
 * AppTools.getBootFile(), then asks the media scanner to index the file. The listener overload
 * writes into the LOADNAME folder, skips files that already exist and reports through
 * LoadListener. The other overload writes into the PUZZLENAME folder and overwrites. Both return
 * the path written, or null when nothing was written.
 */
package com.telvirel.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class LoadImageUtils {
    private LoadListener listener;
    /**
     * A plain file that occupies the folder name is deleted first; mkdir creates only the last
     * level, so the parent from getBootFile() must already exist.
     */
    private static File getCacheDir(Context context) {
        File file = new File(AppTools.getBootFile(),Contants.LOADNAME);
        if (file.isFile()) {
            file.delete();
        }
        if (!file.exists()) {
            file.mkdir();
        }
        return file;
    }
    public String write2Local(String name, Bitmap bitmap, Context context, LoadListener listener) {

        this.listener=listener;
        File file=null;
        FileOutputStream outputStream=null;
        String filename=null;
        try {
            file=new File(getCacheDir(context), name+".jpg");
            if (file.exists()){
                // An existing file is not rewritten and filename stays null, so the caller gets
                // null while loadFile() signals the duplicate; the scan broadcast is still sent.
                listener.loadFile();
            }else {
                // Assigned before the stream opens, so if opening or compressing throws, the path
                // is still returned.
                filename=file.getPath();
                outputStream=new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.JPEG,100,outputStream);
                listener.loadFinish();
                outputStream.flush();
            }

        }catch (Exception e){
            e.printStackTrace();

        }finally {
            if (outputStream!=null){
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,Uri.parse("file://"+file.getAbsolutePath())));
        return filename;
    }
    public interface LoadListener{
        void loadFinish();
        void loadFile();
    }
    private File getPuzzFile(Context context) {
        File file = new File(AppTools.getBootFile(),Contants.PUZZLENAME);
        if (file.isFile()) {
            file.delete();
        }
        if (!file.exists()) {
            file.mkdir();
        }
        return file;
    }
    //保存图片到SD卡
    public String write2Local(String name, Bitmap bitmap, Context context) {
        File file=null;
        FileOutputStream outputStream=null;
        String filename=null;
        try {
            // No existence check here: a file with the same name is replaced.
            file=new File(getPuzzFile(context), name+".jpg");

                filename=file.getPath();
                outputStream=new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.JPEG,100,outputStream);
                outputStream.flush();


        }catch (Exception e){
            e.printStackTrace();

        }finally {
            if (outputStream!=null){
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,Uri.parse("file://"+file.getAbsolutePath())));
        return filename;
    }
}
