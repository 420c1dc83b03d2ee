/*
 * Drives the beautify tab of Act_Main through each of its flows: tap a button, take the intent the
 * app started, hand back a made-up result with receiveResult, then check the next intent the app
 * starts. tap and started read the application's queue of started activities, so each result must
 * be fed in before the following intent is read. started returns null once the queue is empty,
 * which is how the cancel test shows that nothing followed. picture writes real JPEG files because
 * the later screens are handed their paths.
 */
package com.telvirel;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.ns.mutiphotochoser.GalleryActivity;
import com.telvirel.activity.Act_DownLoaded;
import com.telvirel.activity.Act_Main;
import com.telvirel.activity.Act_Share;
import com.telvirel.activity.PuzzleActivity;
import com.xinlan.imageeditlibrary.editimage.EditImageActivity;
import com.xinlan.imageeditlibrary.picchooser.SelectPictureActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BeautifyTest extends AppTest {
    private static final String PHOTO_PATHS = "com.ns.mutiphotochoser.extra.PHOTO_PATHS";

    /** A real picture file under 51Wallpaper. */
    static String picture(String name) throws Exception {
        // Names are relative to the 51Wallpaper folder on external storage, so Pictures/album.jpg
        // lands in a subfolder that mkdirs creates first; no assertion reads the pixels, only the
        // path.
        File file = new File(Environment.getExternalStorageDirectory(), "51Wallpaper/" + name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(60, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getAbsolutePath();
    }

    private Act_Main openBeautify() {
        // The 10 ms of app time lets the work posted by the tab click run before the tab's buttons
        // are clicked.
        Act_Main main = launch(Act_Main.class);
        main.findViewById(R.id.main_tab_beautiful).performClick();
        idleFor(10);
        return main;
    }

    /** Taps a beautify button and returns the intent it starts (after the press animation). */
    private Intent tap(Act_Main main, int id) {
        main.findViewById(id).performClick();
        // 500 ms of app time covers the press animation the app waits out before starting the
        // activity; reading the queue earlier would find nothing.
        idleFor(500);
        return started();
    }

    /** The next activity intent the app started, skipping the update screen the version check may open. */
    private static Intent started() {
        // Implicit intents such as the camera's have no component, so they end the loop and are
        // returned as they are; only explicit Act_Update intents are skipped.
        Intent intent;
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (intent != null && intent.getComponent() != null
                && intent.getComponent().getClassName().endsWith("Act_Update"));
        return intent;
    }

    private static void assertOpens(Class<?> cls, Intent intent) {
        assertEquals(cls.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void albumCameraPuzzleAndWallpaper() throws Exception {
        Act_Main main = openBeautify();

        // album → editor → share
        Intent pick = tap(main, R.id.photo_album);
        assertOpens(SelectPictureActivity.class, pick);
        String photo = picture("Pictures/album.jpg");
        // The pick intent identifies the request being answered, so Robolectric delivers the
        // result to onActivityResult with that request's code.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("imgPath", photo));
        Intent edit = started();
        assertOpens(EditImageActivity.class, edit);
        assertEquals(photo, edit.getStringExtra("file_path"));
        String output = edit.getStringExtra("extra_output");
        assertTrue(output, output.contains("/51Wallpaper/editWallpaper/edit"));
        shadowOf(main).receiveResult(edit, Activity.RESULT_OK, new Intent().putExtra("save_file_path", output));
        Intent share = started();
        assertOpens(Act_Share.class, share);
        assertEquals(output, share.getStringExtra("imgPath"));

        // camera → editor (in place) → share
        Intent camera = tap(main, R.id.photograph);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera is expected to write to the Uri it was given, not into the result, so the
        // test creates the file under that name itself and answers with null data.
        String shot = ((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath();
        assertTrue(shot, shot.contains("/51Wallpaper/Pictures/"));
        picture("Pictures/" + new File(shot).getName());
        shadowOf(main).receiveResult(camera, Activity.RESULT_OK, null);
        edit = started();
        assertOpens(EditImageActivity.class, edit);
        assertEquals(shot, edit.getStringExtra("file_path"));
        // Both extras equal the shot: the editor overwrites the camera's file instead of writing a
        // new file under editWallpaper as in the album flow.
        assertEquals(shot, edit.getStringExtra("extra_output"));
        shadowOf(main).receiveResult(edit, Activity.RESULT_OK, new Intent().putExtra("save_file_path", shot));
        assertEquals(shot, started().getStringExtra("imgPath"));

        // puzzle pick of up to 5 → PuzzleActivity
        Intent gallery = tap(main, R.id.puzzle);
        assertOpens(GalleryActivity.class, gallery);
        assertEquals(5, gallery.getIntExtra("com.ns.mutiphotochoser.extra.PHOTO_LIMIT", 0));
        // Two picks, under the limit of 5; PuzzleActivity must get the same list in the same
        // order.
        ArrayList<String> photos = new ArrayList<>(Arrays.asList(picture("a.jpg"), picture("b.jpg")));
        shadowOf(main).receiveResult(gallery, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(PHOTO_PATHS, photos));
        Intent puzzle = started();
        assertOpens(PuzzleActivity.class, puzzle);
        assertEquals(photos, puzzle.getStringArrayListExtra("imagePath"));

        // wallpaper → downloaded
        assertOpens(Act_DownLoaded.class, tap(main, R.id.wallpaper));
    }

    @Test
    public void cameraShotSurvivesRecreatedScreen() throws Exception {
        // Built through a controller instead of launch so the same screen can be recreated; after
        // recreate, main.get() is the new instance that receives the result.
        ActivityController<Act_Main> main = Robolectric.buildActivity(Act_Main.class).setup();
        main.get().findViewById(R.id.main_tab_beautiful).performClick();
        idleFor(10);
        Intent camera = tap(main.get(), R.id.photograph);
        String shot = ((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath();
        // 相机在前台时系统回收并重建了主屏
        main.recreate();
        shadowOf(main.get()).receiveResult(camera, Activity.RESULT_OK, null);
        Intent edit = started();
        // The new instance must still know the path it handed to the camera.
        assertEquals(shot, edit.getStringExtra("file_path"));
        assertEquals(shot, edit.getStringExtra("extra_output"));
    }

    @Test
    public void cancelledOrEmptyPicksGoNoFurther() throws Exception {
        Act_Main main = openBeautify();

        Intent pick = tap(main, R.id.photo_album);
        shadowOf(main).receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertNull(started());
        pick = tap(main, R.id.photo_album);
        // OK with an empty intent carries no imgPath: no editor opens, and a toast is shown
        // instead.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent());
        assertNull(started());
        assertEquals("没有这张图片", ShadowToast.getTextOfLatestToast());

        Intent camera = tap(main, R.id.photograph);
        shadowOf(main).receiveResult(camera, Activity.RESULT_CANCELED, null);
        assertNull(started());

        Intent gallery = tap(main, R.id.puzzle);
        shadowOf(main).receiveResult(gallery, Activity.RESULT_CANCELED, null);
        assertNull(started());

        pick = tap(main, R.id.photo_album);
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("imgPath", picture("c.jpg")));
        Intent edit = started();
        // Cancelling the editor ends the album flow without a share screen.
        shadowOf(main).receiveResult(edit, Activity.RESULT_CANCELED, null);
        assertNull(started());
    }
}
