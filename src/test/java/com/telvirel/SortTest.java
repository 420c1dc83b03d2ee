package com.telvirel;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvirel.activity.Act_Sort;
import com.telvirel.fragment.child.sortchild.SortHotFragment;
import com.telvirel.fragment.child.sortchild.SortSortFragment;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.telvirel.BestTest.item;
import static com.telvirel.BestTest.list;
import static com.telvirel.BestTest.showPage;
import static com.telvirel.BestTest.tap;
import static com.telvirel.BestTest.text;
import static org.junit.Assert.assertEquals;

public class SortTest extends AppTest {
    @Test
    public void categoryOpensTabsAndSubCategories() throws Exception {
        RecyclerView categories = list(showPage(4), R.id.recyclerView, 6);
        assertEquals("风景", text(item(categories, 0), R.id.tv_title));

        // 风景 has 山川, 海洋 and 星空: three tabs; 最热 lists its 13 wallpapers by count, 12 a page
        tap(item(categories, 0));
        Activity sort = follow();
        assertEquals(Act_Sort.class, sort.getClass());
        assertEquals("1", sort.getIntent().getStringExtra("position"));
        ViewGroup tabs = tabs(sort, "最热", "最新", "分类");
        RecyclerView hot = list(page(sort, SortHotFragment.class), R.id.recyclerView, 12);
        assertEquals("7344", text(item(hot, 0), R.id.tv_count)); // 银河

        // the 分类 tab lists the sub-categories; one opens a nested category screen without 分类
        tap(tabs.getChildAt(2));
        RecyclerView subs = list(page(sort, SortSortFragment.class), R.id.recyclerView, 3);
        tap(item(subs, 1));
        Activity nested = follow();
        assertEquals("海洋", nested.getIntent().getStringExtra("title"));
        assertEquals("102", nested.getIntent().getStringExtra("position"));
        tabs(nested, "最热", "最新");
    }

    /** The screen's tab strip, once it shows titles. */
    private static ViewGroup tabs(Activity sort, String... titles) throws Exception {
        final ViewPager pager = (ViewPager) sort.findViewById(R.id.sort_viewpager);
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
        for (Fragment f : ((FragmentActivity) sort).getSupportFragmentManager().getFragments()) {
            if (kind.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError(kind + " not shown");
    }
}
