// Part of the stand-ins for the picture choosers (the multi-photo chooser's GalleryActivity and the
// image editor's SelectPictureActivity): lists the picture files in the Pictures and DCIM folders
// of external storage and in the app's 51Wallpaper folders, newest first, as square thumbnails;
// the pictures in the checked list get a blue frame.
package com.ns.mutiphotochoser;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class PictureGridAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<String> mChecked;
    private final List<String> mPaths = new ArrayList<String>();
    private final int mSize;

    public PictureGridAdapter(Context context, List<String> checked) {
        mContext = context;
        mChecked = checked;
        mSize = context.getResources().getDisplayMetrics().widthPixels / 3;
        List<File> files = new ArrayList<File>();
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), files);
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), files);
        collect(new File(Environment.getExternalStorageDirectory(), "51Wallpaper"), files);
        Collections.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        for (File file : files) {
            mPaths.add(file.getAbsolutePath());
        }
    }

    private static void collect(File dir, List<File> out) {
        File[] files = dir.listFiles();
        // null: the folder does not exist
        if (files == null) {
            return;
        }
        for (File file : files) {
            String name = file.getName().toLowerCase(Locale.ROOT);
            if (file.isDirectory()) {
                collect(file, out);
            } else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
                out.add(file);
            }
        }
    }

    @Override
    public int getCount() {
        return mPaths.size();
    }

    @Override
    public String getItem(int position) {
        return mPaths.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView image = (ImageView) convertView;
        if (image == null) {
            image = new ImageView(mContext);
            image.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mSize));
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            int pad = mSize / 30;
            image.setPadding(pad, pad, pad, pad);
        }
        String path = mPaths.get(position);
        image.setImageBitmap(thumbnail(path));
        image.setBackgroundColor(mChecked.contains(path) ? 0xFF2196F3 : Color.TRANSPARENT);
        return image;
    }

    private Bitmap thumbnail(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = Math.max(1, Math.min(options.outWidth, options.outHeight) / mSize);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }
}
