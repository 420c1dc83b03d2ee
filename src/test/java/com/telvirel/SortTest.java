/*
 * Tests the category screen Act_Sort. A category on the main screen's page 4 opens it with tabs
 * 最热, 最新 and 分类, and a sub-category opens a nested screen with only the first two tabs. Replies
 * without lists leave every grid empty, and a failed refresh stops the spinner. tabs waits for the
 * pager's adapter and asserts the tab titles in order, page returns the view of the first fragment
 * of a class, and open launches the screen for 风景 with position 1.
 */
package com.telvirel;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvirel.activity.Act_Sort;
import com.telvirel.fragment.child.sortchild.SortHotFragment;
import com.telvirel.fragment.child.sortchild.SortNewFragment;
import com.telvirel.fragment.child.sortchild.SortSortFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.telvirel.BestTest.item;
import static com.telvirel.BestTest.list;
import static com.telvirel.BestTest.pull;
import static com.telvirel.BestTest.settle;
import static com.telvirel.BestTest.showPage;
import static com.telvirel.BestTest.tap;
import static com.telvirel.BestTest.text;
import static com.telvirel.SearchTest.drag;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class SortTest extends AppTest {
    @Test
    public void categoryOpensTabsAndSubCategories() throws Exception {
        RecyclerView categories = list(showPage(4), R.id.recyclerView, 6);
        assertEquals("风景", text(item(categories, 0), R.id.tv_title));

        // 风景 has 山川, 海洋 and 星空: three tabs; 最热 lists its 13 wallpapers by count, 12 a page
        tap(item(categories, 0));
        Activity sort = follow();
        assertEquals(Act_Sort.class, sort.getClass());
        // The position extra is a string; the first category carries 1, and its sub-category 海洋
        // carries 102.
        assertEquals("1", sort.getIntent().getStringExtra("position"));
        ViewGroup tabs = tabs(sort, "最热", "最新", "分类");
        RecyclerView hot = list(page(sort, SortHotFragment.class), R.id.recyclerView, 12);
        // Tile 0 holds the highest count because 最热 is ordered by count.
        assertEquals("7344", text(item(hot, 0), R.id.tv_count)); // 银河

        // the 分类 tab lists the sub-categories; one opens a nested category screen without 分类
        tap(tabs.getChildAt(2));
        RecyclerView subs = list(page(sort, SortSortFragment.class), R.id.recyclerView, 3);
        tap(item(subs, 1));
        Activity nested = follow();
        assertEquals("海洋", nested.getIntent().getStringExtra("title"));
        assertEquals("102", nested.getIntent().getStringExtra("position"));
        // tabs asserts the full title list, so a third 分类 tab here would fail the test.
        tabs(nested, "最热", "最新");
    }

    @Test
    public void answersWithoutListsShowEmptyGrids() throws Exception {
        Activity sort = open();
        ViewGroup tabs = tabs(sort, "最热", "最新", "分类");
        settle();
        RecyclerView hot = list(page(sort, SortHotFragment.class), R.id.recyclerView, 12);
        RecyclerView news = list(page(sort, SortNewFragment.class), R.id.recyclerView, 12);

        // the category has emptied: answers carry neither list nor cats
        answer("{\"msgCode\":200,\"body\":{}}");
        // With the empty body set, refreshing both lists and opening 分类 must bring all three grids
        // to zero, including the two that already showed twelve.
        pull(page(sort, SortHotFragment.class).findViewById(R.id.swipeRefreshLayout));
        pull(page(sort, SortNewFragment.class).findViewById(R.id.swipeRefreshLayout));
        tap(tabs.getChildAt(2));
        settle();
        list(page(sort, SortSortFragment.class), R.id.recyclerView, 0);
        assertEquals(0, hot.getAdapter().getItemCount());
        assertEquals(0, news.getAdapter().getItemCount());
    }

    @Test
    public void failedRequestsStopSpinnerAndPullUpLoadsFirstPage() throws Exception {
        Activity sort = open();
        ViewGroup tabs = tabs(sort, "最热", "最新", "分类");
        settle();
        list(page(sort, SortHotFragment.class), R.id.recyclerView, 12);
        tap(tabs.getChildAt(1));
        tap(tabs.getChildAt(2)); // 最热 drops its view
        settle();
        View subs = page(sort, SortSortFragment.class);
        list(subs, R.id.recyclerView, 3);

        // The network goes offline before the sub-category pull, so that request fails and
        // refreshing must still be turned off.
        offline();
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) subs.findViewById(R.id.swipeRefreshLayout);
        pull(swipe);
        settle();
        assertFalse(swipe.isRefreshing());

        // back on 最热 its first page fails; once online a pull-up brings that page
        tap(tabs.getChildAt(0));
        settle();
        online();
        // This drag is the same pull-up gesture as in SearchTest, from y=300 up to y=100, and it
        // must bring one full page of twelve.
        drag(page(sort, SortHotFragment.class).findViewById(R.id.swipeRefreshLayout), 300, 100);
        settle();
        list(page(sort, SortHotFragment.class), R.id.recyclerView, 12);
    }

    private static Activity open() {
        return launch(Act_Sort.class, new Intent(RuntimeEnvironment.getApplication(), Act_Sort.class)
                .putExtra("title", "风景").putExtra("position", "1"));
    }

    /** The screen's tab strip, once it shows titles. */
    private static ViewGroup tabs(Activity sort, String... titles) throws Exception {
        final ViewPager pager = (ViewPager) sort.findViewById(R.id.sort_viewpager);
        // Titles are read only once the pager has an adapter; the strip's first child holds one
        // TextView per tab.
        waitFor(() -> pager.getAdapter() != null);
        ViewGroup tabs = (ViewGroup) ((ViewGroup) sort.findViewById(R.id.sort_pagersliding)).getChildAt(0);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < tabs.getChildCount(); i++) {
            shown.add(((TextView) tabs.getChildAt(i)).getText().toString());
        }
        assertEquals(Arrays.asList(titles), shown);
        return tabs;
    }

    private static View page(Activity sort, Class<?> kind) {
        // Only the first fragment of the class counts, and its view may be null; when no fragment
        // matches, an AssertionError naming the class is thrown.
        for (Fragment f : ((FragmentActivity) sort).getSupportFragmentManager().getFragments()) {
            if (kind.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError(kind + " not shown");
    }
}
