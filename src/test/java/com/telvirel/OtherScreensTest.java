/*
 * Exercises four secondary screens, one test each: the hot list screen and its back button, the
 * camera result screen's picture and sticker strip, the gallery viewer's system UI flag, and the
 * product-details image. That image follows one-finger drags, grows on a two-finger spread and
 * opens a share sheet. Screens that need an input are launched through start, and touch builds the
 * multi-pointer events the gesture checks need.
 */
package com.telvirel;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvirel.activity.Act_Beautiful_Wal;
import com.telvirel.activity.Act_Camere;
import com.telvirel.activity.Act_Grally_View;
import com.telvirel.activity.Act_Main;
import com.telvirel.activity.Act_Product_Details;
import com.telvirel.utils.ShareSweetUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class OtherScreensTest extends AppTest {

    private static <T extends android.app.Activity> T start(Class<T> cls, String key, String value) {
        // Builds an explicit intent for cls with a single string extra and passes it to launch, so
        // each test supplies only the one input its screen reads.
        return launch(cls, new Intent(RuntimeEnvironment.getApplication(), cls).putExtra(key, value));
    }

    @Test
    public void beautifulWalShowsHotListAndGoesBack() throws Exception {
        Act_Beautiful_Wal act = launch(Act_Beautiful_Wal.class);
        final RecyclerView list = (RecyclerView) act.findViewById(R.id.recyclerView);
        // Three checks are combined: twelve items, position 0 laid out, and its count text 8120.
        // The holder is checked for null before its text is read, so the condition cannot throw
        // while the list is still empty.
        waitFor(() -> list.getAdapter().getItemCount() == 12
                && list.findViewHolderForAdapterPosition(0) != null
                && "8120".equals(((TextView) list.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.tv_count)).getText().toString()));
        act.findViewById(R.id.iv_back_relativeLayout).performClick();
        assertTrue(act.isFinishing());
    }

    @Test
    public void camereShowsPictureOverStickerStrip() throws Exception {
        // The 60 by 100 size asserted below is what the bitmap shown from this picture path must
        // have.
        Act_Camere act = start(Act_Camere.class, "picPath", BeautifyTest.picture("Pictures/cam.jpg"));
        Bitmap shown = ((BitmapDrawable) ((ImageView) act.findViewById(R.id.show_img)).getDrawable()).getBitmap();
        assertEquals(60, shown.getWidth());
        assertEquals(100, shown.getHeight());
        idleFor(10);
        RecyclerView strip = (RecyclerView) act.findViewById(R.id.recycler_sticker);
        assertEquals(2, strip.getAdapter().getItemCount());
        for (int i = 0; i < 2; i++) {
            View tile = strip.findViewHolderForAdapterPosition(i).itemView;
            assertNotNull(((ImageView) tile.findViewById(R.id.img)).getDrawable());
        }
        act.findViewById(R.id.tv_finish).performClick();
        assertEquals(Act_Main.class.getName(), nextStarted().getComponent().getClassName());
        act.findViewById(R.id.tv_back).performClick();
        assertTrue(act.isFinishing());
    }

    @Test
    public void grallyViewShowsViewerLayoutLowProfile() {
        Act_Grally_View act = launch(Act_Grally_View.class);
        assertNotNull(act.findViewById(R.id.show_viewpager));
        // The whole systemUiVisibility value is compared, so the low-profile flag must be the only
        // flag set.
        assertEquals(View.SYSTEM_UI_FLAG_LOW_PROFILE, act.getWindow().getAttributes().systemUiVisibility);
    }

    @Test
    public void productDetailsDragScaleAndShare() throws Exception {
        Act_Product_Details act = start(Act_Product_Details.class, "imageUrl", "http://img.wallpaper.example/w/3.jpg");
        final ImageView image = (ImageView) act.findViewById(R.id.iv_creatView);
        waitFor(() -> image.getDrawable() != null);

        // one finger drags
        long t = SystemClock.uptimeMillis();
        // One pointer moves from (10,10) to (40,30), so the expected translation is the
        // difference: 30 on x and 20 on y.
        image.dispatchTouchEvent(touch(t, MotionEvent.ACTION_DOWN, 10, 10));
        image.dispatchTouchEvent(touch(t, MotionEvent.ACTION_MOVE, 40, 30));
        image.dispatchTouchEvent(touch(t, MotionEvent.ACTION_UP, 40, 30));
        assertEquals(30f, image.getTranslationX(), 0.01f);
        assertEquals(20f, image.getTranslationY(), 0.01f);

        // two fingers spread: it grows
        image.dispatchTouchEvent(touch(t, MotionEvent.ACTION_DOWN, 100, 100));
        // POINTER_DOWN with index 1 shifted into the pointer-index bits reports that the second
        // pointer went down; the two pointers start 200 px apart.
        image.dispatchTouchEvent(touch(t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                100, 100, 300, 100));
        for (int x = 320; x <= 620; x += 60) {
            // The second finger steps x through 320, 380, 440, 500, 560 and 620, six moves that
            // widen the gap from 200 to 520 px. Each move advances the event time by 20 ms, and
            // only a scale above 1.5 is required.
            image.dispatchTouchEvent(touch(t += 20, MotionEvent.ACTION_MOVE, 100, 100, x, 100));
        }
        assertTrue(image.getScaleX() > 1.5f);

        // share opens the sheet; short message goes ahead, and fails here
        act.findViewById(R.id.iv_share).performClick();
        assertTrue(ShareSweetUtils.getShareInstance().isSweetShow());
        ViewGroup parent = (ViewGroup) act.findViewById(R.id.relative_parent);
        // The share panel is taken as the last child of relative_parent, and its child at index 2
        // is clicked.
        ViewGroup panel = (ViewGroup) parent.getChildAt(parent.getChildCount() - 1);
        panel.getChildAt(2).performClick();
        idleFor(10);
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
    }

    /** A touch event with one pointer a coordinate pair. */
    private static MotionEvent touch(long time, int action, float... xy) {
        // xy holds x,y pairs, so integer division drops an odd trailing value; for example, six
        // values give three pointers with ids 0, 1 and 2 in the given order.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        // Down time and event time are both set to time; meta and button state are 0, precision is
        // 1 on both axes, and device, edge flags, source and flags are 0.
        return MotionEvent.obtain(time, time, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }
}
