/*
 * Checks the main screen's subject page against the in-process stub server: page 3 shows ten
 * subjects, tapping the second opens an Act_Subject with its title, description and five-tile
 * grid, and tapping a tile opens the picture viewer on that tile with the whole grid, all through
 * BestTest's shared steps.
 */
package com.telvirel;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.telvirel.activity.Act_ShowPic;
import com.telvirel.activity.Act_Subject;

import org.junit.Test;

import static com.telvirel.BestTest.item;
import static com.telvirel.BestTest.list;
import static com.telvirel.BestTest.showPage;
import static com.telvirel.BestTest.tap;
import static com.telvirel.BestTest.text;
import static org.junit.Assert.assertEquals;

public class SubjectTest extends AppTest {
    @Test
    public void subjectOpensItsPageAndTilesOpenViewer() throws Exception {
        RecyclerView subjects = list(showPage(3), R.id.recyclerView, 10);
        assertEquals("冬日雪景", text(item(subjects, 0), R.id.tv_desc));

        tap(item(subjects, 1));
        // The tap only records the start request, and follow launches that activity as the system
        // would.
        Activity subject = follow();
        assertEquals(Act_Subject.class, subject.getClass());
        assertEquals("2", subject.getIntent().getStringExtra("id"));
        View screen = subject.getWindow().getDecorView();
        RecyclerView grid = list(screen, R.id.recycler, 5); // wallpapers 4, 5, 6, 30, 38
        assertEquals("海洋之心", text(screen, R.id.tv_title));
        assertEquals("来自大海的蓝色", text(screen, R.id.tv_desc));
        assertEquals("2760", text(item(grid, 3), R.id.tv_count));

        tap(item(grid, 3));
        Activity viewer = follow();
        assertEquals(Act_ShowPic.class, viewer.getClass());
        ViewPager pictures = (ViewPager) viewer.findViewById(R.id.show_viewpager);
        // The tapped grid position 3 becomes the viewer's current page, and its adapter holds all
        // five pictures of the grid.
        assertEquals(3, pictures.getCurrentItem());
        assertEquals(5, pictures.getAdapter().getCount());
    }
}
