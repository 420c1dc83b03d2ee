/*
 * Keeps a header view lined up over a RecyclerView's first row. attachTo adds an item decoration
 * that pushes the first row down by the header's height, plus a scroll listener and a layout
 * listener. Both listeners call follow, which moves the header with setTranslationY to sit just
 * above item 0 and clips off any part above the list's top edge. follow reads mRecycler, so it
 * relies on attachTo having run first.
 */
package com.telvirel.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * 放在 RecyclerView 上方的头部，随列表第一行一起滚动
 */
public class RecyclerViewHeader extends RelativeLayout {

    private RecyclerView mRecycler;

    public RecyclerViewHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void attachTo(final RecyclerView recycler, boolean headerAlreadyAligned) {
        mRecycler = recycler;
        // 第一行上方留出头部的高度
        recycler.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                RecyclerView.LayoutManager lm = parent.getLayoutManager();
                // In a grid the whole first row gets the offset: with 3 spans, positions 0, 1 and
                // 2 are pushed down and position 3 is not.
                int span = lm instanceof GridLayoutManager ? ((GridLayoutManager) lm).getSpanCount() : 1;
                if (parent.getChildAdapterPosition(view) < span) {
                    // getHeight is read each time offsets are computed, so the gap follows the
                    // header's current measured height.
                    outRect.set(0, getHeight(), 0, 0);
                } else {
                    outRect.set(0, 0, 0, 0);
                }
            }
        });
        // 列表滚动或重新布局时跟随第一行
        recycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                follow();
            }
        });
        // 头部高度变化时重新计算留白
        addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
                // Only a change in height needs the decorations recomputed; a plain move only
                // needs follow.
                if (b - t != ob - ot) {
                    recycler.invalidateItemDecorations();
                }
                follow();
            }
        });
    }

    private void follow() {
        View first = mRecycler.getLayoutManager().findViewByPosition(0);
        float dy;
        if (first == null) {
            // Item 0 is scrolled out of the list, so the header moves fully above the list's top
            // and stays hidden.
            dy = -getHeight() - (getTop() - mRecycler.getTop());
        } else {
            // Puts the header's top at item 0's decorated top, which includes the header-high gap.
            // With list top 100, decorated top -40 and header top 100, dy is -40.
            dy = mRecycler.getTop() + mRecycler.getLayoutManager().getDecoratedTop(first) - getTop();
        }
        setTranslationY(dy);
        // 只显示列表范围内的部分，不盖住列表上方的控件
        int hidden = (int) (mRecycler.getTop() - getTop() - dy);
        setClipBounds(hidden > 0 ? new Rect(0, hidden, getWidth(), getHeight()) : null);
    }
}
