/*
 * Adds load-more to the support SwipeRefreshLayout: dispatchTouchEvent records where each press
 * starts and, on release, fires onLoad when the finger moved up at least the touch slop while the
 * first RecyclerView child cannot scroll further down. mLoading then blocks further loads until
 * the caller calls setLoading(false), and no load starts during a refresh.
 */
package com.galveza.view.swipeRefreshLayout;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * 下拉刷新之外加上拉加载：列表已到最后一项时再向上拉，调用 OnLoadListener.onLoad()
 */
public class SwipeRefreshLayout extends android.support.v4.widget.SwipeRefreshLayout {

    private final int mTouchSlop;
    private OnLoadListener mOnLoadListener;
    private boolean mLoading;
    private float mYDown;

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mYDown = ev.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                // 手指向上拉过 touchSlop，且列表已不能再向下滚动
                if (mOnLoadListener != null && !mLoading && !isRefreshing()
                        && mYDown - ev.getRawY() >= mTouchSlop && isListAtBottom()) {
                    setLoading(true);
                    mOnLoadListener.onLoad();
                }
                break;
        }
        // Always passed on, so the list still scrolls and pull-to-refresh behaves as in the parent
        // class.
        return super.dispatchTouchEvent(ev);
    }

    private boolean isListAtBottom() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof RecyclerView) {
                // Only the first RecyclerView child counts; canScrollVertically(1) turns false
                // once the last row is fully shown. With no RecyclerView child the load never
                // fires.
                return !child.canScrollVertically(1);
            }
        }
        return false;
    }

    public void setLoading(boolean loading) {
        mLoading = loading;
    }

    public void setOnLoadListener(OnLoadListener listener) {
        mOnLoadListener = listener;
    }

    /** 刷新圈的颜色，传颜色资源 id */
    public void setColor(int... colorResIds) {
        setColorSchemeResources(colorResIds);
    }

    public interface OnLoadListener {
        void onLoad();
    }
}
