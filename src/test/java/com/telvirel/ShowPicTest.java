/*
 * Tests the picture viewer Act_ShowPic opened from a hot-list tile: actions before the picture
 * loads, download, setting the wallpaper, the share panel, editing, and fetching the next page at
 * the pager's end. The static helpers tapHotTile, edit, tap, textView and showsPictures are
 * package-visible. resumeLoader runs after every test so that a pause of the ImageLoader singleton
 * cannot carry into later tests.
 */
package com.telvirel;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telvirel.activity.Act_Main;
import com.telvirel.activity.Act_Share;
import com.telvirel.activity.Act_ShowPic;
import com.telvirel.base.AppApplication;
import com.telvirel.factory.FragmentFractory;
import com.telvirel.utils.MessageContants;
import com.xinlan.imageeditlibrary.editimage.EditImageActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ShowPicTest extends AppTest {

    @After
    public void resumeLoader() {
        // Undoes the pause below even when the test fails before its own resume call.
        ImageLoader.getInstance().resume();
    }

    @Test
    public void viewerPagesDownloadsSetsEditsAndShares() throws Exception {
        Intent intent = tapHotTile(10);
        // 图片还没加载出来时，每个操作都只提示
        ImageLoader.getInstance().clearMemoryCache();
        // Clearing the memory cache and pausing the loader keep the pages unloaded while the
        // viewer starts.
        ImageLoader.getInstance().pause();
        Act_ShowPic pic = launch(Act_ShowPic.class, intent);
        final ViewPager pager = (ViewPager) pic.findViewById(R.id.show_viewpager);
        assertEquals(10, pager.getCurrentItem());
        pic.findViewById(R.id.iv_Apply).performClick();
        assertEquals("图片玩命加载中", ShadowToast.getTextOfLatestToast());
        // Resetting here means the next assertion cannot pass on the toast left by the Apply
        // click.
        ShadowToast.reset();
        tap(pic, R.id.iv_bottom_load);
        assertEquals("图片玩命加载中", ShadowToast.getTextOfLatestToast());
        ImageLoader.getInstance().resume();
        waitFor(() -> showsPictures(pager));

        // 下载：第一次写入 loadWallpaper，第二次提示已存在
        tap(pic, R.id.iv_bottom_load);
        waitFor(() -> "下载完成".equals(ShadowToast.getTextOfLatestToast()));
        // listFiles must give exactly one non-empty file, so the download wrote bytes and not an
        // empty file.
        File[] saved = new File(AppApplication.getBootFile(), "loadWallpaper").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].length() > 0);
        tap(pic, R.id.iv_bottom_load);
        waitFor(() -> "图片已存在".equals(ShadowToast.getTextOfLatestToast()));

        // 设为壁纸
        pic.findViewById(R.id.iv_Apply).performClick();
        idleFor(400);
        waitFor(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast()));
        WallpaperManager wm = WallpaperManager.getInstance(RuntimeEnvironment.getApplication());
        assertNotNull(shadowOf(wm).getBitmap(WallpaperManager.FLAG_SYSTEM));

        // 分享面板：没有客户端的平台只提示，短信分享失败后提示
        tap(pic, R.id.iv_share);
        View moments = textView(pic, "朋友圈");
        ((View) moments.getParent()).performClick();
        assertEquals("未安装微信朋友圈", ShadowToast.getTextOfLatestToast());
        ((View) textView(pic, "短信").getParent()).performClick();
        waitFor(() -> "分享失败".equals(ShadowToast.getTextOfLatestToast()));
        // Once a share has been tried the panel is gone, so its labels are no longer found.
        assertEquals(null, textView(pic, "朋友圈"));

        // 编辑：编辑器保存后的图片进入分享页
        Intent share = edit(pic);
        assertEquals(Act_Share.class.getName(), share.getComponent().getClassName());
        assertTrue(new File(share.getStringExtra("imgPath")).length() > 0);

        // 翻到最后一页时接着取热榜的下一页
        pager.setCurrentItem(11);
        // Twelve pages must become twenty-four, one more page of twelve.
        waitFor(() -> pager.getAdapter().getCount() == 24);
    }

    /** Act_Main → swipe to 最热 → tap tile `index`: the intent the app starts the viewer with. */
    static Intent tapHotTile(final int index) throws Exception {
        Act_Main main = launch(Act_Main.class);
        ((ViewPager) main.findViewById(R.id.main_pager)).setCurrentItem(1);
        // The grid is looked up through FragmentFractory.getFragment(1), matching pager item 1 set
        // above.
        final RecyclerView grid = (RecyclerView) FragmentFractory.getFragment(1).getView().findViewById(R.id.recyclerView);
        waitFor(() -> grid.getAdapter().getItemCount() == 12);
        // The tile is scrolled into view first so that its holder exists before the click; the 300
        // ms idle then gives the click time to start the viewer.
        grid.scrollToPosition(index);
        waitFor(() -> grid.findViewHolderForAdapterPosition(index) != null);
        grid.findViewHolderForAdapterPosition(index).itemView.performClick();
        idleFor(300);
        Intent intent = nextStarted();
        assertEquals(Act_ShowPic.class.getName(), intent.getComponent().getClassName());
        assertEquals(MessageContants.HOTTYPE, intent.getIntExtra("type", 0));
        return intent;
    }

    /** Edit → the editor stand-in saves → its result back to the viewer: the intent of the screen it opens. */
    static Intent edit(Activity viewer) throws Exception {
        tap(viewer, R.id.iv_bottom_edit);
        Intent edit = nextStarted();
        assertEquals(EditImageActivity.class.getName(), edit.getComponent().getClassName());
        Activity editor = launch(EditImageActivity.class, edit);
        textView(editor, "保存").performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        // The editor's result is delivered to the viewer by hand with the same request intent, and
        // the screen the viewer starts in response is returned.
        shadowOf(viewer).receiveResult(edit, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        return nextStarted();
    }

    /** Taps a button that acts after its press animation. */
    static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idleFor(300);
    }

    static View textView(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        // Searches the whole window by text and returns the first match or null, which lets
        // callers assert that a panel has closed.
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.isEmpty() ? null : found.get(0);
    }

    /** Every page of the pager shows its picture, no longer the default_bg placeholder. */
    static boolean showsPictures(ViewPager pager) {
        // A page counts as loaded only when its drawable is non-null and does not share
        // default_bg's constant state; a pager with no children counts as loaded.
        Drawable.ConstantState placeholder = pager.getResources().getDrawable(R.mipmap.default_bg).getConstantState();
        for (int i = 0; i < pager.getChildCount(); i++) {
            Drawable d = ((ImageView) pager.getChildAt(i)).getDrawable();
            if (d == null || d.getConstantState() == placeholder) {
                return false;
            }
        }
        return true;
    }
}
