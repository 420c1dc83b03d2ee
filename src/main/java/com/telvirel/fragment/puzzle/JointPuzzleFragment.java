/*
 * Builds one tall image from the image paths that the hosting PuzzleActivity supplies, shows it,
 * and saves it from the activity's save button. initData decodes each path at the screen width and
 * adds up the scaled heights. It then draws each bitmap into its own band of a single ARGB_8888
 * canvas and recycles it. onResume points the shared save button at this fragment. onClick passes
 * the combined bitmap to FreePuzzleFragment.savePuzzle.
 */
package com.telvirel.fragment.puzzle;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.galveza.base.BaseFragment;
import com.telvirel.R;
import com.telvirel.activity.PuzzleActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 合成拼图：图片缩放到同一宽度后从上到下拼成一张长图；保存的就是这张长图
 */
public class JointPuzzleFragment extends BaseFragment implements View.OnClickListener {

    private ImageView mIv_joint;
    /**
     * Stays null until initData has drawn at least one decoded image; onClick checks it to ignore
     * taps before then.
     */
    private Bitmap mJointBitmap;

    @Override
    protected int getLayoutId() {
        return R.layout.fm_puzzle_joint;
    }

    @Override
    protected void initView(View view) {
        mIv_joint = (ImageView) view.findViewById(R.id.puzzle_joint_img);
    }

    @Override
    protected void initData() {
        ArrayList<String> paths = ((PuzzleActivity) getActivity()).getPathBitmap();
        if (paths == null) {
            return;
        }
        int width = getResources().getDisplayMetrics().widthPixels;
        List<Bitmap> bitmaps = new ArrayList<>();
        int height = 0;
        for (String path : paths) {
            Bitmap bitmap = FreePuzzleFragment.decodeBitmap(path, width);
            if (bitmap != null) {
                bitmaps.add(bitmap);
                // The height after scaling to the screen width, in integer math: a 1000×1500
                // bitmap on a 1080 px screen adds 1080*1500/1000 = 1620. A path that fails to
                // decode adds nothing.
                height += width * bitmap.getHeight() / bitmap.getWidth();
            }
        }
        if (bitmaps.isEmpty()) {
            return;
        }
        mJointBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mJointBitmap);
        int top = 0;
        for (Bitmap bitmap : bitmaps) {
            // Uses the same formula as the first loop, so the bands add up exactly to the canvas
            // height.
            int h = width * bitmap.getHeight() / bitmap.getWidth();
            canvas.drawBitmap(bitmap, null, new Rect(0, top, width, top + h), null);
            top += h;
            // Each source bitmap is freed once it is drawn, so only the combined bitmap stays in
            // memory.
            bitmap.recycle();
        }
        mIv_joint.setImageBitmap(mJointBitmap);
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
        if (mJointBitmap == null) {
            return;
        }
        FreePuzzleFragment.savePuzzle(getActivity(), mJointBitmap);
    }
}
