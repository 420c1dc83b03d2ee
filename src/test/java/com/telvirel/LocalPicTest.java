/*
 * Covers the local picture viewer and the share screen that its edit action opens. openLocal()
 * writes two small JPEGs into the app's loadWallpaper folder, opens the downloaded grid, taps its
 * second cell and launches the viewer from the intent that tap started, so the viewer starts at
 * position 1 of 2. wallpaper() reads the system wallpaper bitmap held by Robolectric's
 * WallpaperManager shadow, which is null until the app sets one. The tap, textView and edit
 * helpers come from ShowPicTest, and edit() returns the intent that opens the share screen.
 */
package com.telvirel;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.telvirel.activity.Act_DownLoaded;
import com.telvirel.activity.Act_Local_Pic;
import com.telvirel.activity.Act_Main;
import com.telvirel.activity.Act_Share;
import com.telvirel.base.AppApplication;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import static com.telvirel.ShowPicTest.edit;
import static com.telvirel.ShowPicTest.tap;
import static com.telvirel.ShowPicTest.textView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LocalPicTest extends AppTest {

    @Test
    public void localViewerPagesAppliesSharesAndEdits() throws Exception {
        Act_Local_Pic local = openLocal();
        final ViewPager pager = (ViewPager) local.findViewById(R.id.show_viewpager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        // The viewer moves back to the first picture before the apply button sets the wallpaper.
        pager.setCurrentItem(0);

        tap(local, R.id.iv_Apply);
        waitFor(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast()));
        // The toast only says that setting worked; the bitmap in the wallpaper manager shows that
        // it did.
        assertNotNull(wallpaper());

        tap(local, R.id.iv_share);
        ((View) textView(local, "QQ").getParent()).performClick();
        // No share client is installed here, so QQ is reported as not installed and SMS sharing
        // ends in a failure toast.
        assertEquals("未安装QQ", ShadowToast.getTextOfLatestToast());
        ((View) textView(local, "短信").getParent()).performClick();
        waitFor(() -> "分享失败".equals(ShadowToast.getTextOfLatestToast()));

        // an edit that was cancelled, or saved nothing, opens no share screen
        tap(local, R.id.iv_bottom_edit);
        Intent editing = nextStarted();
        // Two results that must not open anything: a cancelled edit, even one that carries a file
        // path, and an OK result with no data.
        shadowOf(local).receiveResult(editing, Activity.RESULT_CANCELED, new Intent().putExtra("save_file_path", "x.jpg"));
        shadowOf(local).receiveResult(editing, Activity.RESULT_OK, null);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        Intent share = edit(local);
        // A completed edit opens the share screen, and the image it passes is a non-empty file.
        assertEquals(Act_Share.class.getName(), share.getComponent().getClassName());
        assertTrue(new File(share.getStringExtra("imgPath")).length() > 0);
    }

    @Test
    public void shareScreenPanelWallpaperAndFinish() throws Exception {
        Intent intent = edit(openLocal());
        Act_Share share = launch(Act_Share.class, intent);
        assertNotNull(((ImageView) share.findViewById(R.id.share_img)).getDrawable());
        View panel = share.findViewById(R.id.share_icon);
        View buttons = share.findViewById(R.id.relative_button);

        // 分享面板：各平台都没有客户端，分享只回报失败，页面不动
        share.findViewById(R.id.share_share).performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(View.GONE, buttons.getVisibility());
        // Every platform is tapped in turn; none has a client, so the panel stays up after all of
        // them.
        for (int id : new int[]{R.id.linear_friend, R.id.linear_sina, R.id.linear_ems, R.id.linear_qq, R.id.linear_weixin}) {
            share.findViewById(id).performClick();
        }
        idleFor(100);
        assertEquals(View.VISIBLE, panel.getVisibility());
        // Cancel swaps the panel back for the row of buttons.
        share.findViewById(R.id.btn_cancle).performClick();
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals(View.VISIBLE, buttons.getVisibility());

        // No wallpaper is set before the button is tapped, so the later non-null bitmap comes from
        // this screen.
        assertNull(wallpaper());
        share.findViewById(R.id.share_setwallapper).performClick();
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        assertNotNull(wallpaper());

        // Finish starts the main screen, while back only finishes the share screen.
        share.findViewById(R.id.tv_finish).performClick();
        assertEquals(Act_Main.class.getName(), nextStarted().getComponent().getClassName());
        share.findViewById(R.id.tv_back).performClick();
        assertTrue(share.isFinishing());
    }

    /** Two saved pictures in 51Wallpaper/loadWallpaper; Act_DownLoaded's grid; a tap on the second. */
    private Act_Local_Pic openLocal() throws Exception {
        File dir = new File(AppApplication.getBootFile(), "loadWallpaper");
        dir.mkdirs();
        for (String name : new String[]{"51Wall1.jpg.jpg", "51Wall2.jpg.jpg"}) {
            try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
                // A 72 by 128 RGB_565 bitmap saved as JPEG at quality 90 gives each file image
                // data the grid and viewer can decode.
                Bitmap.createBitmap(72, 128, Bitmap.Config.RGB_565).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        }
        Act_DownLoaded loaded = launch(Act_DownLoaded.class);
        final RecyclerView grid = (RecyclerView) loaded.findViewById(R.id.recycler_load);
        // The wait covers both cells being laid out, since the view holder for position 1 must
        // exist before the tap.
        waitFor(() -> grid.getChildCount() == 2);
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent intent = nextStarted();
        assertEquals(Act_Local_Pic.class.getName(), intent.getComponent().getClassName());
        assertEquals(2, ((List<?>) intent.getSerializableExtra("listData")).size());
        return launch(Act_Local_Pic.class, intent);
    }

    private static Bitmap wallpaper() {
        // FLAG_SYSTEM reads the home-screen wallpaper, not the lock-screen one.
        return shadowOf(WallpaperManager.getInstance(RuntimeEnvironment.getApplication()))
                .getBitmap(WallpaperManager.FLAG_SYSTEM);
    }
}
