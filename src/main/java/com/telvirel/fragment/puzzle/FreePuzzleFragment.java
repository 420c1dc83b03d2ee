/*
 * Free-form collage: initData decodes each image path from the host PuzzleActivity, sampled down
 * for half the screen width, and adds it as a touch-movable ImageView on one FrameLayout canvas,
 * each offset diagonally from the last. While showing, the fragment takes over the activity's save
 * button; a click renders the whole canvas into one bitmap, and savePuzzle writes it out and opens
 * the share screen with the file's path.
 */
package com.telvirel.fragment.puzzle;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.galveza.base.BaseFragment;
import com.telvirel.R;
import com.telvirel.activity.Act_Share;
import com.telvirel.activity.PuzzleActivity;
import com.telvirel.utils.LoadImageUtils;
import com.telvirel.view.collageview.MultiTouchListener;

import java.util.ArrayList;

/**
 * 自由拼图：每张图片放在同一块画布上，可以各自拖动和缩放；保存时把画布画成一张图
 */
public class FreePuzzleFragment extends BaseFragment implements View.OnClickListener {

    private FrameLayout mCanvas;
    private ArrayList<String> mPaths;

    @Override
    protected int getLayoutId() {
        return R.layout.fm_puzzle_free;
    }

    @Override
    protected void initView(View view) {
        mCanvas = (FrameLayout) view.findViewById(R.id.puzzle_free_canvas);
    }

    @Override
    protected void initData() {
        mPaths = ((PuzzleActivity) getActivity()).getPathBitmap();
        // A null path list leaves the canvas empty, and onClick then does nothing.
        if (mPaths == null) {
            return;
        }
        // 每张图片占半个屏幕宽，依次错开摆放
        int width = getResources().getDisplayMetrics().widthPixels / 2;
        for (int i = 0; i < mPaths.size(); i++) {
            Bitmap bitmap = decodeBitmap(mPaths.get(i), width);
            // Unreadable files are skipped but i still advances, so the next image keeps its own
            // offset slot.
            if (bitmap == null) {
                continue;
            }
            ImageView imageView = new ImageView(getActivity());
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setImageBitmap(bitmap);
            // Height keeps the aspect ratio: a 400 x 300 bitmap at width 540 gets 540 * 300 / 400
            // = 405 px.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width,
                    width * bitmap.getHeight() / bitmap.getWidth());
            // Each image shifts by a fifth of its width right and down; with width 540, image 2
            // starts at 216, 216.
            params.leftMargin = i * width / 5;
            params.topMargin = i * width / 5;
            imageView.setOnTouchListener(new MultiTouchListener());
            mCanvas.addView(imageView, params);
        }
    }

    @Override
    protected void getMessage(Message msg) {
    }

    @Override
    public void onResume() {
        super.onResume();
        // 两种模式共用一个保存按钮，正在显示的模式接管它
        ((PuzzleActivity) getActivity()).mTv_save.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (mPaths == null || mPaths.isEmpty()) {
            return;
        }
        // The bitmap matches the canvas's laid-out size, and draw renders the children where they
        // currently sit.
        Bitmap bitmap = Bitmap.createBitmap(mCanvas.getWidth(), mCanvas.getHeight(), Bitmap.Config.ARGB_8888);
        mCanvas.draw(new Canvas(bitmap));
        savePuzzle(getActivity(), bitmap);
    }

    /**
     * 写入 puzzleWallpaper 文件夹，再打开分享页面
     */
    static void savePuzzle(Activity activity, Bitmap bitmap) {
        // The timestamp in the name keeps each save in a separate file.
        String path = new LoadImageUtils().write2Local("puzzle" + System.currentTimeMillis(), bitmap, activity);
        Intent intent = new Intent(activity, Act_Share.class);
        intent.putExtra("imgPath", path);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.trans_next_in, R.anim.trans_next_out);
    }

    /**
     * 按目标宽度缩小采样后解码，读不出时返回 null
     */
    static Bitmap decodeBitmap(String path, int reqWidth) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        // Doubles the sample size while the halved width would still be at least reqWidth. With a
        // 2000 px image and reqWidth 540, 2000 / 2 = 1000 passes and 2000 / 4 = 500 fails, so
        // inSampleSize stays 2 and the image decodes about 1000 px wide.
        while (options.outWidth / (options.inSampleSize * 2) >= reqWidth) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }
}
