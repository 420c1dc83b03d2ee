/*
 * Checks the downloaded-pictures screen against picture files in the loadWallpaper folder. open()
 * launches the screen and waits until either the edit button or the empty view is visible, so each
 * test starts only after the grid has been filled or found empty. tile() and selected() read one
 * grid cell and whether its cover overlay shows, which is how a selection appears. The main test
 * runs a tap to the viewer, select and cancel, a single delete, and a select-all delete, in that
 * order on one activity, so each step starts from the state the previous one left.
 */
package com.telvirel;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.telvirel.activity.Act_DownLoaded;
import com.telvirel.activity.Act_Local_Pic;
import com.telvirel.data.LocalBean;

import org.junit.Test;

import java.io.File;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class DownloadedTest extends AppTest {

    private Act_DownLoaded open() throws Exception {
        final Act_DownLoaded act = launch(Act_DownLoaded.class);
        // Either view counts as loaded: in the empty-folder test the edit button stays gone, so
        // waiting for it alone would never end.
        waitFor(() -> act.findViewById(R.id.tv_Edit).getVisibility() == View.VISIBLE
                || act.findViewById(R.id.relative_noneData).getVisibility() == View.VISIBLE);
        return act;
    }

    private static View tile(Act_DownLoaded act, int position) {
        RecyclerView grid = (RecyclerView) act.findViewById(R.id.recycler_load);
        // findViewHolderForAdapterPosition gives null for a position the grid has not bound, so
        // callers ask only for positions on screen.
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    private static boolean selected(Act_DownLoaded act, int position) {
        return tile(act, position).findViewById(R.id.relative_Cover).getVisibility() == View.VISIBLE;
    }

    /** Taps one of the edit buttons and waits out its press animation. */
    private static void press(Act_DownLoaded act, int id) {
        act.findViewById(id).performClick();
        idleFor(500);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void gridOpensViewerAndEditDeletes() throws Exception {
        for (String name : new String[]{"1.jpg", "2.jpg", "3.jpg"}) {
            BeautifyTest.picture("loadWallpaper/" + name);
        }
        Act_DownLoaded act = open();
        RecyclerView grid = (RecyclerView) act.findViewById(R.id.recycler_load);
        assertEquals(3, grid.getAdapter().getItemCount());
        TextView edit = (TextView) act.findViewById(R.id.tv_Edit);
        assertEquals(View.VISIBLE, edit.getVisibility());

        // a tap opens the local viewer on the whole list at that tile
        tile(act, 1).performClick();
        Intent viewer = nextStarted();
        assertEquals(Act_Local_Pic.class.getName(), viewer.getComponent().getClassName());
        // The viewer receives the tapped position, 1, together with the whole list of three
        // pictures.
        assertEquals(1, viewer.getIntExtra("currentItem", -1));
        List<LocalBean> list = (List<LocalBean>) viewer.getSerializableExtra("listData");
        assertEquals(3, list.size());
        // The file paths are kept before any delete so the deletes can be checked on disk
        // afterwards.
        File first = new File(list.get(0).path);
        File second = new File(list.get(1).path);

        // edit: select, cancel clears it
        edit.performClick();
        // Entering edit mode relabels the button to the cancel text, and the next click on it
        // leaves edit mode.
        assertEquals("取消", edit.getText().toString());
        tile(act, 0).performClick();
        // The short idle lets queued work run before the cover overlay is checked.
        idleFor(10);
        assertTrue(selected(act, 0));
        edit.performClick();
        idleFor(10);
        assertFalse(selected(act, 0));

        // edit: select the first, delete removes its file only
        edit.performClick();
        tile(act, 0).performClick();
        press(act, R.id.view_Blue);
        // Only the selected file goes, and the grid drops from 3 cells to 2.
        assertFalse(first.exists());
        assertTrue(second.exists());
        assertEquals(2, grid.getAdapter().getItemCount());

        // select all, delete: no files left, the empty view shows
        press(act, R.id.view_Yellow);
        // The select-all button marks both remaining cells.
        assertTrue(selected(act, 0) && selected(act, 1));
        press(act, R.id.view_Blue);
        // Once both remaining pictures are deleted the folder is empty, the edit area and button
        // are hidden and the empty view shows.
        assertEquals(0, first.getParentFile().list().length);
        assertEquals(View.VISIBLE, act.findViewById(R.id.relative_noneData).getVisibility());
        assertEquals(View.GONE, act.findViewById(R.id.relative_View).getVisibility());
        assertEquals(View.GONE, edit.getVisibility());
    }

    @Test
    public void noDownloadsShowsEmptyView() throws Exception {
        Act_DownLoaded act = open();
        assertEquals(View.VISIBLE, act.findViewById(R.id.relative_noneData).getVisibility());
        assertEquals(View.GONE, act.findViewById(R.id.tv_Edit).getVisibility());
    }
}
