/*
 * Draws a list of strings as a vertical wheel, with the centre item dark and the rest grey, and
 * lets the user drag it. The position mPos counts items, so dragging by one row height moves it by
 * one. While dragging, mPos is clamped to the list's range. On release, settle rounds mPos,
 * reports that index at once, then animates mPos there in 150 ms.
 */
package com.telvirel.view.selectview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器（不循环）：上下拖动，松手后停在最近的一项并回调
 */
public class LoopView extends View {

    private static final int VISIBLE_COUNT = 7;

    /**
     * setArrayList stores the caller's list without copying it, so later changes to that list show
     * on the next draw.
     */
    private List<String> mItems = new ArrayList<String>();
    private LoopListener mListener;
    // 以“项”为单位的滚动位置，整数时正好选中一项
    private float mPos;
    private float mLastY;
    private ValueAnimator mAnimator;
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setArrayList(List<String> list) {
        mItems = list;
        invalidate();
    }

    // 本滚轮本来就不循环
    public void setNotLoop() {
    }

    public void setListener(LoopListener listener) {
        mListener = listener;
    }

    public void setPosition(int position) {
        // Jumps without animation or callback. A value outside the list is not clamped until the
        // next drag.
        mPos = position;
        invalidate();
    }

    /** 字号，单位 sp */
    public void setTextSize(float size) {
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size,
                getResources().getDisplayMetrics()));
        requestLayout();
        invalidate();
    }

    private float itemHeight() {
        // A row is 2.2 times the text size: 16 sp at density 3 is 48 px of text, so a row is 105.6
        // px.
        return mPaint.getTextSize() * 2.2f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = (int) (mPaint.getTextSize() * 5);
        // Seven rows tall and five text sizes wide, as far as resolveSize allows.
        int height = (int) (itemHeight() * VISIBLE_COUNT);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int n = mItems.size();
        float h = itemHeight();
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        // Shifts the baseline so that the glyphs are centred on y rather than resting on it.
        float textOffset = -(fm.ascent + fm.descent) / 2;
        // The item nearest the centre gets the selected colour, even in the middle of a drag.
        int base = Math.round(mPos);
        // Draws the rows that fit in half the view plus one, so partly visible rows at the edges
        // appear. A 739 px view with 105.6 px rows gives 3 + 1 = 4 rows on each side.
        int range = (int) (getHeight() / h / 2) + 1;
        for (int i = base - range; i <= base + range; i++) {
            // Indexes outside the list leave blank rows above the first item and below the last.
            if (i < 0 || i >= n) {
                continue;
            }
            // Gives the offset from the centre in rows: at mPos 2.3, item 2 sits 0.3 rows above
            // centre and item 3 sits 0.7 rows below.
            float y = centerY + (i - mPos) * h;
            mPaint.setColor(i == base ? 0xFF313131 : 0xFFAFAFAF);
            canvas.drawText(mItems.get(i), centerX, y + textOffset, mPaint);
        }
        // 选中框的上下两条线
        mPaint.setColor(0xFFDDDDDD);
        canvas.drawLine(0, centerY - h / 2, getWidth(), centerY - h / 2, mPaint);
        canvas.drawLine(0, centerY + h / 2, getWidth(), centerY + h / 2, mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (mAnimator != null) {
                    // A new touch stops any settle animation, so the finger takes over from the
                    // current position.
                    mAnimator.cancel();
                }
                // Stops a scrolling parent from taking over the vertical drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                mLastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Dragging down lowers mPos, which brings earlier items to the centre.
                mPos -= (event.getY() - mLastY) / itemHeight();
                mLastY = event.getY();
                // With an empty list the upper bound is -1, and max then holds mPos at 0.
                mPos = Math.max(0, Math.min(mItems.size() - 1, mPos));
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                settle();
                break;
        }
        return true;
    }

    // 停到最近的一项，并回调它的下标
    private void settle() {
        int target = Math.round(mPos);
        // The listener hears the target index before the animation starts, not after it ends.
        mListener.onItemSelect(target);
        mAnimator = ValueAnimator.ofFloat(mPos, target);
        mAnimator.setDuration(150);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mPos = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.start();
    }
}
