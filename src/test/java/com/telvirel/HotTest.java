/*
 * Exercises the hot tab through BestTest's helpers: showPage(1) opens the tab, and list, item,
 * text, tap and pull read and drive its grid. pullUp() adds an upward drag at the end of the grid
 * to load more. The single test checks pages of 12 in download-count order, the end-of-data toast
 * after 40, a pull-down that goes back to the first page, and a viewer that fetches the next page
 * by itself.
 */
package com.telvirel;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.telvirel.activity.Act_ShowPic;
import com.telvirel.utils.MessageContants;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static com.telvirel.BestTest.item;
import static com.telvirel.BestTest.list;
import static com.telvirel.BestTest.pull;
import static com.telvirel.BestTest.showPage;
import static com.telvirel.BestTest.tap;
import static com.telvirel.BestTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

public class HotTest extends AppTest {
    @Test
    public void hotPagesByCountAndOpensViewer() throws Exception {
        View page = showPage(1);
        RecyclerView grid = list(page, R.id.recyclerView, 12);
        // The first two cells hold the two highest download counts, in falling order.
        assertEquals("8120", text(item(grid, 0), R.id.tv_count)); // 橘猫午睡, the most downloaded
        assertEquals("7344", text(item(grid, 1), R.id.tv_count));

        // pull-ups load pages 1, 2 and the last 4 of the 40, then the end is told
        pullUp(page);
        list(page, R.id.recyclerView, 24);
        pullUp(page);
        list(page, R.id.recyclerView, 36);
        // Three full pages bring no toast; only the fourth pull, which adds just the last 4
        // pictures, reports that all data has loaded.
        assertNull(ShadowToast.getTextOfLatestToast());
        pullUp(page);
        list(page, R.id.recyclerView, 40);
        assertEquals("数据已经加载完成", ShadowToast.getTextOfLatestToast());

        // a pull-down starts again from the first page
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) page.findViewById(R.id.swipeRefreshLayout);
        pull(swipe);
        // The refresh replaces all 40 cells with the first 12, so the top cell again shows 8120.
        list(page, R.id.recyclerView, 12);
        assertFalse(swipe.isRefreshing());
        assertEquals("8120", text(item(grid, 0), R.id.tv_count));

        // a tap opens the viewer on the picture; at its last picture it fetches the next page
        tap(item(grid, 1));
        Activity viewer = follow();
        assertEquals(Act_ShowPic.class, viewer.getClass());
        // The viewer is told that it came from the hot list, which decides where it fetches
        // further pages.
        assertEquals(MessageContants.HOTTYPE, viewer.getIntent().getIntExtra("type", -1));
        final ViewPager pictures = (ViewPager) viewer.findViewById(R.id.show_viewpager);
        assertEquals(1, pictures.getCurrentItem());
        // Position 11 is the last of the 12 pictures the viewer holds; reaching it makes the
        // viewer load the next page and its adapter grows to 24.
        pictures.setCurrentItem(11);
        waitFor(() -> pictures.getAdapter().getCount() == 24);
    }

    /** A finger drawn up at the end of the list. */
    private static void pullUp(View page) {
        RecyclerView grid = (RecyclerView) page.findViewById(R.id.recyclerView);
        // The grid is scrolled to its last cell first, so the upward drag is taken as a pull at
        // the end of the list.
        grid.scrollToPosition(grid.getAdapter().getItemCount() - 1);
        idleFor(100);
        View swipe = page.findViewById(R.id.swipeRefreshLayout);
        long t = SystemClock.uptimeMillis();
        // The finger moves from y 300 to y 100 in 100 ms, a 200-pixel upward drag sent to the
        // refresh layout around the grid.
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 100, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 100, 0));
    }
}
