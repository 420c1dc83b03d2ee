/*
 * Checks the newest-wallpapers page that showPage(2) returns. The grid first holds a blank
 * adapter, then gets the first loaded page of twelve tiles with the newest first. Tapping a tile
 * must open Act_ShowPic with the NEWTYPE type extra and the pager on the tapped position.
 */
package com.telvirel;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.telvirel.activity.Act_ShowPic;
import com.telvirel.utils.MessageContants;

import org.junit.Test;

import static com.telvirel.BestTest.item;
import static com.telvirel.BestTest.showPage;
import static com.telvirel.BestTest.tap;
import static com.telvirel.BestTest.text;
import static org.junit.Assert.assertEquals;

public class NewestTest extends AppTest {
    @Test
    public void newestFirstAndOpensViewerOfNewType() throws Exception {
        View page = showPage(2);
        final RecyclerView grid = (RecyclerView) page.findViewById(R.id.recyclerView);
        final RecyclerView.Adapter blank = grid.getAdapter(); // twelve blank tiles until page 0 arrives
        // The blank adapter is captured first, so this condition turns true only once the grid has
        // a different adapter, which is the loaded page.
        waitFor(() -> grid.getAdapter() != blank);
        assertEquals(12, grid.getAdapter().getItemCount());
        assertEquals("5010", text(item(grid, 0), R.id.tv_count)); // 秋日枫叶, 2017-10-05
        assertEquals("4230", text(item(grid, 1), R.id.tv_count)); // 猫与月亮, 2017-09-27

        tap(item(grid, 1));
        Activity viewer = follow();
        assertEquals(Act_ShowPic.class, viewer.getClass());
        assertEquals(MessageContants.NEWTYPE, viewer.getIntent().getIntExtra("type", -1));
        assertEquals(1, ((ViewPager) viewer.findViewById(R.id.show_viewpager)).getCurrentItem());
    }
}
