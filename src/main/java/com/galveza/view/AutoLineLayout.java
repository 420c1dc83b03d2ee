/*
 * Lays out children left to right and wraps to a new row when the next one would pass the
 * available width, with a fixed 5 dp gap between items and between rows. Measuring and layout
 * share one arrange pass: onMeasure runs it only for the used width and height, and onLayout runs
 * it again to place children at the same positions.
 */
package com.galveza.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.galveza.util.Tools;

/**
 * 子 View 从左到右排列，一行放不下时换行
 */
public class AutoLineLayout extends ViewGroup {
    // 子 View 之间的间距
    private int mSpace;

    public AutoLineLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSpace = Tools.dip2px(context, 5);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        int[] size = arrange(MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight(), false);
        int width = size[0] + getPaddingLeft() + getPaddingRight();
        int height = size[1] + getPaddingTop() + getPaddingBottom();
        // resolveSize keeps the content size unless the parent's spec caps or fixes it.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        arrange(r - l - getPaddingLeft() - getPaddingRight(), true);
    }

    // 按行排列子 View，layout 为 true 时摆放它们；返回占用的宽和高
    private int[] arrange(int maxWidth, boolean layout) {
        int x = 0;
        int y = 0;
        int lineHeight = 0;
        int usedWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // x > 0 keeps a child wider than the row on a row of its own instead of opening an
            // empty row first. With maxWidth 100 and widths 60 and 50, the second starts at x =
            // 65, 65 + 50 = 115 > 100, so it wraps.
            if (x > 0 && x + w > maxWidth) {
                x = 0;
                y += lineHeight + mSpace;
                lineHeight = 0;
            }
            if (layout) {
                int left = getPaddingLeft() + x;
                int top = getPaddingTop() + y;
                child.layout(left, top, left + w, top + h);
            }
            usedWidth = Math.max(usedWidth, x + w);
            x += w + mSpace;
            lineHeight = Math.max(lineHeight, h);
        }
        // Height is the last row's offset plus that row's tallest child; with no visible children
        // both values are 0.
        return new int[]{usedWidth, y + lineHeight};
    }
}
