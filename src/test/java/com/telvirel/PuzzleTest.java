/*
 * Tests the puzzle screen in free and joint modes. open launches PuzzleActivity with the imagePath
 * list extra and idles. save clicks save, requires the share screen to start on a file in the
 * puzzleWallpaper folder, and returns that file decoded so its size can be compared with the
 * canvas or the joint picture. The second test opens with no photos and expects no started screen
 * and no saved file.
 */
package com.telvirel;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.telvirel.activity.Act_Share;
import com.telvirel.activity.PuzzleActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PuzzleTest extends AppTest {
    private static File puzzles() {
        // Every saved puzzle must land in this folder, and both tests inspect it.
        return new File(Environment.getExternalStorageDirectory(), "51Wallpaper/puzzleWallpaper");
    }

    /** PuzzleActivity as beautify's puzzle pick opens it. */
    private PuzzleActivity open(ArrayList<String> photos) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PuzzleActivity.class);
        intent.putStringArrayListExtra("imagePath", photos);
        PuzzleActivity puzzle = launch(PuzzleActivity.class, intent);
        idleFor(10);
        return puzzle;
    }

    /** Taps save; the share screen must open on a new file in puzzleWallpaper, which is returned decoded. */
    private Bitmap save(PuzzleActivity puzzle) {
        puzzle.mTv_save.performClick();
        Intent share = nextStarted();
        assertEquals(Act_Share.class.getName(), share.getComponent().getClassName());
        File saved = new File(share.getStringExtra("imgPath"));
        // The parent path is compared so that the file must sit in that folder itself, not
        // anywhere else.
        assertEquals(puzzles().getAbsolutePath(), saved.getParent());
        assertTrue(saved.isFile());
        return BitmapFactory.decodeFile(saved.getPath());
    }

    @Test
    public void freeAndJointShowPhotosAndSave() throws Exception {
        PuzzleActivity puzzle = open(new ArrayList<>(Arrays.asList(
                BeautifyTest.picture("a.jpg"), BeautifyTest.picture("b.jpg"))));

        // free: both photos on the canvas; save draws the canvas
        ViewGroup canvas = (ViewGroup) puzzle.findViewById(R.id.puzzle_free_canvas);
        assertEquals(2, canvas.getChildCount());
        Bitmap free = save(puzzle);
        assertEquals(canvas.getWidth(), free.getWidth());
        assertEquals(canvas.getHeight(), free.getHeight());

        // joint tab: one tall picture of both photos at screen width
        puzzle.findViewById(R.id.linear_joint).performClick();
        idleFor(10);
        assertNull(puzzle.findViewById(R.id.puzzle_free_canvas));
        ImageView joint = (ImageView) puzzle.findViewById(R.id.puzzle_joint_img);
        Bitmap shown = ((BitmapDrawable) joint.getDrawable()).getBitmap();
        int width = puzzle.getResources().getDisplayMetrics().widthPixels;
        assertEquals(width, shown.getWidth());
        // Each photo is taken to have a 100:60 height-to-width ratio, scaled to width w with
        // integer division and stacked twice; for w=480 that gives 2*800=1600.
        assertEquals(2 * (width * 100 / 60), shown.getHeight());
        Bitmap saved = save(puzzle);
        assertEquals(shown.getWidth(), saved.getWidth());
        assertEquals(shown.getHeight(), saved.getHeight());
        // Two files now exist, one per save, so the joint save added a file instead of replacing
        // the free one.
        assertEquals(2, puzzles().list().length);

        // and back to free
        puzzle.findViewById(R.id.lineae_free).performClick();
        idleFor(10);
        assertEquals(2, ((ViewGroup) puzzle.findViewById(R.id.puzzle_free_canvas)).getChildCount());
    }

    @Test
    public void withoutPhotosNothingIsSaved() {
        PuzzleActivity puzzle = open(null);
        puzzle.mTv_save.performClick();
        puzzle.findViewById(R.id.linear_joint).performClick();
        idleFor(10);
        puzzle.mTv_save.performClick();
        // With a null photo list, save in both modes must start nothing and leave the folder
        // absent or empty.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue(!puzzles().exists() || puzzles().list().length == 0);
    }
}
