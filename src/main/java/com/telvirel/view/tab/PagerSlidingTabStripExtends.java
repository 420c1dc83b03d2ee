/*
 * Builds one equal-width TextView tab per ViewPager page inside a horizontal scroller and keeps
 * the tabs in step with the pager. Page scroll events set mCurrent and mOffset, which onDraw uses
 * to slide an underline between tabs. Selecting a page recolours the tabs and scrolls the chosen
 * one toward the centre, and tapping a tab sets the pager's current item. setViewPager needs the
 * pager to have its adapter already; each call rebuilds the tabs and adds a page listener.
 */
package com.telvirel.view.tab;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * ViewPager 的标签栏：每页一个标题，选中的标签变色并带下划线
 */
public class PagerSlidingTabStripExtends extends HorizontalScrollView {

    private static final int COLOR_NORMAL = 0xFF666666;
    private static final int COLOR_SELECTED = 0xFF1E9BF0;

    private LinearLayout mTabs;
    private ViewPager mPager;
    private int mCurrent;
    private float mOffset;
    private Paint mPaint = new Paint();

    public PagerSlidingTabStripExtends(Context context, AttributeSet attrs) {
        super(context, attrs);
        // fillViewport and a weight of 1 on each tab let a few tabs share the full width evenly.
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        mTabs = new LinearLayout(context);
        // All tabs live in this one row, because HorizontalScrollView takes only a single child.
        addView(mTabs, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mPaint.setColor(COLOR_SELECTED);
    }

    public void setViewPager(ViewPager pager) {
        mPager = pager;
        mTabs.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        int padding = dp(12);
        for (int i = 0; i < adapter.getCount(); i++) {
            // Copied into a final local so that each click listener keeps its own page index.
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tab.setPadding(padding, 0, padding, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPager.setCurrentItem(position);
                }
            });
            // Zero width with weight 1 splits the row equally rather than by text length.
            mTabs.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                mCurrent = position;
                // mOffset runs from 0 to 1 as the pager moves from position toward position + 1.
                mOffset = positionOffset;
                invalidate();
            }

            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
        // Taken from the pager so the underline and colours are right before any scroll event
        // arrives.
        mCurrent = pager.getCurrentItem();
        mOffset = 0;
        select(mCurrent);
    }

    private void select(int position) {
        for (int i = 0; i < mTabs.getChildCount(); i++) {
            ((TextView) mTabs.getChildAt(i)).setTextColor(i == position ? COLOR_SELECTED : COLOR_NORMAL);
        }
        View tab = mTabs.getChildAt(position);
        if (tab != null) {
            // Scrolls so the tab's centre meets the strip's centre: a 200 px tab at left 800 in a
            // 1080 px strip gives 800 - 440 = 360.
            smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View tab = mTabs.getChildAt(mCurrent);
        if (tab == null) {
            return;
        }
        float left = tab.getLeft();
        float right = tab.getRight();
        View next = mTabs.getChildAt(mCurrent + 1);
        if (next != null && mOffset > 0) {
            // Part way to the next page, the line moves and stretches by the offset. At 0.25 its
            // left edge is a quarter of the way from this tab's left to the next tab's left.
            left += (next.getLeft() - left) * mOffset;
            right += (next.getRight() - right) * mOffset;
        }
        // Draws a strip 2 dp high along the bottom edge.
        canvas.drawRect(left, getHeight() - dp(2), right, getHeight(), mPaint);
    }

    private int dp(int value) {
        // Adds 0.5 before truncating, to round to the nearest pixel: 2 dp at density 2.75 is 5.5 +
        // 0.5 = 6.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
