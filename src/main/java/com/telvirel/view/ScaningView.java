/*
 * Draws expanding, fading rings around a filled centre disc, with one child image laid out over
 * the disc. onMeasure derives the disc radius, ring stroke width and outer radius from the
 * measured size and rebuilds the ring list. dispatchDraw then advances every ring one step, swaps
 * rings that reach the outer edge for a new one at the disc edge, paints the disc and child over
 * them, and requests another draw each time. setColor and setImage change the look of the running
 * animation.
 */
package com.telvirel.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.galveza.util.Tools;
import com.telvirel.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 扩散圆环动画
 */
public class ScaningView extends ViewGroup {
    public final int SPEED_TIME = 80;
    public int mSpeedTimes = 0;
    public int mColor = Color.WHITE;
    private float mMaxCircleRadius;
    private float mMinCircleRadius;
    /**
     * Alpha a ring starts at; drawCircle subtracts 3 per frame and paints 0 once it falls below
     * zero.
     */
    private final int mStartAlph = 200;
    private final int mEndAlph = 0;
    private int mCircleCount = 3;
    private List<CircleModel> mCircleModelList = new ArrayList<CircleModel>();
    private float mLineWidth;
    private Paint mPaint;
    private Context mContext;
    private int mResId = -1;
    /**
     * Alpha of the centre disc; 255 makes it opaque, hiding any ring still inside it.
     */
    private int mSpanAlpha = 255;
    private OnClickListener mOnClickListener;


    public ScaningView(Context context) {
        super(context);
        mContext = context;
        DP = Tools.dip2px(mContext, 1.0f);

    }


    public ScaningView(Context context, AttributeSet attrs) {
        this(context);
    }

    public ScaningView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context);
    }

    private void initCircle() {
        mCircleModelList.clear();
        for (int i = 0; i < mCircleCount; i++) {

            CircleModel circleModel = new CircleModel();
            circleModel.setmAlph(mStartAlph);
            // Ring i starts (max - min) / count * i inside the disc edge, so the rings leave it
            // one after another; a 500x500 view gives min 100 and max 250, so three rings start at
            // 100, 50 and 0.
            circleModel.setmCurrentRadius(mMinCircleRadius - (mMaxCircleRadius - mMinCircleRadius) / mCircleCount * i);
            circleModel.setmDefultRadius(mMinCircleRadius - (mMaxCircleRadius - mMinCircleRadius) / mCircleCount * i);
            circleModel.setmCurrentColor(mColor);
            mCircleModelList.add(circleModel);
        }
    }

    //新增加圆
    private void addDefCircle() {
        CircleModel circleModel = new CircleModel();
        circleModel.setmAlph(mStartAlph);
        circleModel.setmCurrentRadius(mMinCircleRadius);
        circleModel.setmDefultRadius(mMinCircleRadius);
        circleModel.setmCurrentColor(mColor);
        mCircleModelList.add(circleModel);
    }

    private final int PADDING = 20;
    private int DP = 1;

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        // Only the first child is placed: a square of side 2 * min centred in the view, inset by
        // DP * PADDING on each side; for 500x500 with DP 2 that spans 190 to 310 on both axes.
        if (getChildCount() > 0) {
            View view = getChildAt(0);
            view.layout((int) (getWidth() - mMinCircleRadius * 2) / 2 + DP * PADDING, (int) (getHeight() - mMinCircleRadius * 2) / 2 + DP * PADDING,
                    (int) (getWidth() / 2 - mMinCircleRadius) + (int) (mMinCircleRadius * 2) - DP * PADDING,
                    (int) (getHeight() / 2 - mMinCircleRadius) + (int) (mMinCircleRadius * 2) - DP * PADDING);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // MeasureSpec sizes are ints, so this divides as integers: 500 by 400 gives 400 / 5 = 80,
        // then a stroke width of 16.
        mMinCircleRadius = Math.min(android.view.View.MeasureSpec.getSize(widthMeasureSpec), android
                .view.View.MeasureSpec.getSize(heightMeasureSpec)) / 5;
        mLineWidth = mMinCircleRadius / 5;
        initView();
    }

    private void initView() {
        // Integer division of the measured width and height. The ring list is rebuilt on every
        // measure pass, which restarts the animation.
        mMaxCircleRadius = Math.min(getMeasuredHeight(), getMeasuredWidth()) / 2;
        // The default image is added only on the first measure; after that, or after setImage,
        // mResId is no longer negative and no child is added.
        if (mResId < 0) {
            mResId = R.mipmap.icon_ring_normal_2x;
            ImageView iv = new ImageView(mContext);
            iv.setImageResource(mResId);
            addView(iv);
        }
        initCircle();
    }

    public void setImage(int resId) {
        mResId = resId;
        ImageView iv = new ImageView(mContext);
        iv.setImageResource(mResId);
        // Removing all children first makes the new image child 0, the one onLayout positions.
        this.removeAllViews();
        this.addView(iv);
        invalidate();
    }

    public void setColor(int color) {
        mColor = color;
        // Existing rings are recoloured here; new rings take mColor in addDefCircle and
        // initCircle, and drawSpan uses it for the disc.
        for (CircleModel circleModel : mCircleModelList) {
            circleModel.setmCurrentColor(color);
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        for (int i = 0; i < mCircleModelList.size(); i++) {
            CircleModel circleModel = mCircleModelList.get(i);
            // A ring is replaced once its radius reaches the outer radius minus half the stroke,
            // e.g. 240 for max 250 and stroke 20.
            if (circleModel.getmCurrentRadius() >= mMaxCircleRadius - mLineWidth / 2) {
                mCircleModelList.remove(circleModel);
                addDefCircle();
            }
        }
        for (int i = 0; i < mCircleModelList.size(); i++) {
            CircleModel circleModel = mCircleModelList.get(i);
            drawCircle(canvas, circleModel);
        }
        // The disc is painted after the rings and before the child, so rings still inside it are
        // covered and the image sits on top.
        drawSpan(canvas);
        super.dispatchDraw(canvas);
        // Requests the next frame; without it the rings would move only when something else
        // redraws the view.
        invalidate();
    }

    private void drawSpan(Canvas canvas) {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mColor);
        mPaint.setAlpha(mSpanAlpha);
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, mMinCircleRadius, mPaint);
    }

    private void drawCircle(Canvas canvas, CircleModel circleModel) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(mLineWidth);
        paint.setColor(circleModel.getmCurrentColor());
        // Each frame adds (max - min) / SPEED_TIME: with min 100 and max 250 that is 1.875, so a
        // ring leaving 100 reaches 240 after 75 frames, its alpha having dropped below zero after
        // 67.
        circleModel.setmCurrentRadius(circleModel.getmCurrentRadius() + (mMaxCircleRadius - mMinCircleRadius) / SPEED_TIME);
        circleModel.setmAlph(circleModel.getmAlph() - 3);
        // Rings still inside the disc keep the start alpha, so they fade only after crossing its
        // edge.
        if (circleModel.getmCurrentRadius() < mMinCircleRadius) {
            circleModel.setmAlph(mStartAlph);
        }
        if (circleModel.getmAlph() < 0) {
            paint.setAlpha(mEndAlph);
        } else {
            paint.setAlpha(circleModel.getmAlph());
        }
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, circleModel.getmCurrentRadius(), paint);
    }

    /**
     * The parameter is the nested OnClickListener, not View.OnClickListener, so this overloads
     * View.setOnClickListener instead of overriding it.
     */
    public void setOnClickListener(OnClickListener onClickListener) {
        this.mOnClickListener = onClickListener;
    }

    public interface OnClickListener {
        void onClick(View view);
    }

    /**
     * Inner class holding one ring's radius, colour and alpha, which dispatchDraw and drawCircle
     * change in place each frame.
     */
    public class CircleModel {
        public float mCurrentRadius;
        public float mDefultRadius;
        public int mCurrentColor;
        public int mAlph;

        public float getmDefultRadius() {
            return mDefultRadius;
        }

        public void setmDefultRadius(float mDefultRadius) {
            this.mDefultRadius = mDefultRadius;
        }

        public float getmCurrentRadius() {
            return mCurrentRadius;
        }

        public void setmCurrentRadius(float mCurrentRadius) {
            this.mCurrentRadius = mCurrentRadius;
        }

        public int getmCurrentColor() {
            return mCurrentColor;
        }

        public void setmCurrentColor(int mCurrentColor) {
            this.mCurrentColor = mCurrentColor;
        }

        public int getmAlph() {
            return mAlph;
        }

        public void setmAlph(int mAlph) {
            this.mAlph = mAlph;
        }

    }
}
