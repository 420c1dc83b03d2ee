package com.telvirel;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.galveza.http.HttpHelper;
import com.telvirel.activity.Act_Main;
import com.telvirel.activity.Act_Subject;
import com.telvirel.factory.FragmentFractory;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

public class BestTest extends AppTest {
    @Test
    public void homeOpensSubjectsAndViewer() throws Exception {
        View page = showPage(0);
        RecyclerView grid = list(page, R.id.recyclerview, 1 + 9); // header + the nine of 有壁格 (wallpapers 1,4,7...)
        assertEquals("5321", text(item(grid, 1), R.id.tv_count));

        // carousel: the first showcase subject, 2.5 s later the next; a tap opens the one shown
        ViewPager lunbo = (ViewPager) page.findViewById(R.id.viewpager_lunbo);
        int first = lunbo.getCurrentItem();
        assertEquals(0, first % 3);
        idleFor(3000);
        assertEquals(first + 1, lunbo.getCurrentItem());
        lunbo.computeScroll(); // a drawn frame ends the pager's scroll
        for (int i = 0; i < lunbo.getChildCount(); i++) {
            if (lunbo.getChildAt(i).getLeft() == lunbo.getScrollX()) {
                View shown = lunbo.getChildAt(i);
                shown.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5, 5, 0));
                shown.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
            }
        }
        idleFor(300);
        Activity subject = follow();
        assertEquals(Act_Subject.class, subject.getClass());
        assertEquals("2", subject.getIntent().getStringExtra("id"));
        assertEquals("海洋之心", subject.getIntent().getStringExtra("title"));

        // the editor's three picks: subjects 4, 5, 6
        int[] picks = {R.id.image1, R.id.image2, R.id.image3};
        for (int i = 0; i < 3; i++) {
            tap(page.findViewById(picks[i]));
            assertEquals(String.valueOf(4 + i), nextStarted().getStringExtra("id"));
        }

        // a youBiGe tile opens the viewer on it, with the grid's list
        tap(item(grid, 3));
        ViewPager pictures = (ViewPager) follow().findViewById(R.id.show_viewpager);
        assertEquals(2, pictures.getCurrentItem());
        assertEquals(9, pictures.getAdapter().getCount());

        // "more" opens the youBiGe subject
        tap(page.findViewById(R.id.more_youbige));
        View more = follow().getWindow().getDecorView();
        list(more, R.id.recycler, 9);
        assertEquals("有壁格", text(more, R.id.tv_title));
        assertEquals("每周精选的好壁纸", text(more, R.id.tv_desc));
    }

    @Test
    public void pullLoadsHomeOnlyWhenNothingLoaded() throws Exception {
        // the first load fails (nothing listens on the proxy port): the placeholder grid stays
        offline();
        View page = showPage(0);
        online();
        RecyclerView grid = (RecyclerView) page.findViewById(R.id.recyclerview);
        assertEquals(1 + 12, grid.getAdapter().getItemCount());
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) page.findViewById(R.id.swipeRefreshLayout);
        pull(swipe);
        assertFalse(swipe.isRefreshing());
        list(page, R.id.recyclerview, 1 + 9);

        // with data loaded a pull only stops the spinner
        RecyclerView.Adapter loaded = grid.getAdapter();
        pull(swipe);
        settle();
        assertSame(loaded, grid.getAdapter());
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void carouselStopsWithItsPage() throws Exception {
        View root = list(showPage(0), R.id.recyclerview, 1 + 9).getRootView();
        // 翻到专题（精选的页被拆掉）再回来：只剩一个轮播在走
        ViewPager main = (ViewPager) root.findViewById(R.id.main_pager);
        main.setCurrentItem(3, false);
        main.setCurrentItem(0, false);
        ViewPager lunbo = (ViewPager) list(FragmentFractory.getFragment(0).getView(), R.id.recyclerview, 1 + 9)
                .getRootView().findViewById(R.id.viewpager_lunbo);
        int first = lunbo.getCurrentItem();
        idleFor(3000);
        assertEquals(first + 1, lunbo.getCurrentItem());
    }

    // ---- shared steps of the main screen's pages (used by the other page tests too) ----

    /** Act_Main with its pager moved to index as a swipe would; the page's view. */
    static View showPage(int index) throws Exception {
        Act_Main main = launch(Act_Main.class);
        settle(); // the start's requests are answered; the update check opens Act_Update
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        ((ViewPager) main.findViewById(R.id.main_pager)).setCurrentItem(index);
        return FragmentFractory.getFragment(index).getView();
    }

    /** The list with id in root, once it holds count items and is laid out. */
    static RecyclerView list(View root, int id, final int count) throws Exception {
        final RecyclerView list = (RecyclerView) root.findViewById(id);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count);
        idleFor(100);
        return list;
    }

    /** The list's item at position, scrolled into view. */
    static View item(RecyclerView list, int position) {
        list.scrollToPosition(position);
        idleFor(100);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** What a pull-down does: the spinner shows, then the layout's OnRefreshListener is called. */
    static void pull(View swipe) throws Exception {
        ((SwipeRefreshLayout) swipe).setRefreshing(true);
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(swipe)).onRefresh();
    }

    /** Waits until the app's requests are all answered (or failed) and delivered. */
    static void settle() throws Exception {
        Field q = HttpHelper.class.getDeclaredField("sQueue");
        q.setAccessible(true);
        Field f = RequestQueue.class.getDeclaredField("mCurrentRequests");
        f.setAccessible(true);
        final Set<?> current = (Set<?>) f.get(q.get(null));
        waitFor(() -> current.isEmpty());
    }

    /** A tap, and the press animation the app waits for. */
    static void tap(View view) {
        view.performClick();
        idleFor(300);
    }
}
