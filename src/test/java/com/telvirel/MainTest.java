/*
 * Tests the main screen, its update offer and the screens behind its menu. main() launches the
 * splash and waits for the stored colour-ring address. It then skips the countdown and waits for
 * the update check to start Act_Update, keeping that intent in the update field for the update
 * test. menu() opens the side menu, taps an item with a down and an up event, checks the panel has
 * closed and returns the screen that was opened. offline() and online() switch the network for the
 * failure cases, and firstText() reads the message line of the app's alert dialogs.
 */
package com.telvirel;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvirel.activity.Act_About_Me;
import com.telvirel.activity.Act_ColorRing;
import com.telvirel.activity.Act_Main;
import com.telvirel.activity.Act_Product_Info;
import com.telvirel.activity.Act_Splash;
import com.telvirel.activity.Act_Statement_Version;
import com.telvirel.activity.Act_Suggest;
import com.telvirel.activity.Act_Update;
import com.telvirel.data.UpdateBean;
import com.telvirel.factory.FragmentFractory;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen, its update check and its menu's screens. */
public class MainTest extends AppTest {
    /**
     * JUnit makes a new instance for each test, so this holds the intent from that test's own
     * main() call and is unset before it.
     */
    private Intent update;

    @Test
    public void mainScreenListsSearchBeautifyAndMenu() throws Exception {
        Act_Main main = main();
        // The tab strip's first child holds one TextView per tab, in the order of the titles
        // below.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.main_tabs)).getChildAt(0);
        String[] titles = {"精选", "最热", "最新", "专题", "分类"};
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], ((TextView) tabs.getChildAt(i)).getText().toString());
        }
        tabs.getChildAt(1).performClick();
        assertEquals(1, ((ViewPager) main.findViewById(R.id.main_pager)).getCurrentItem());
        // the most downloaded wallpaper of wallpapers.txt (10, 橘猫午睡) heads the hot list
        RecyclerView hot = FragmentFractory.getFragment(1).getView().findViewById(R.id.recyclerView);
        waitFor(() -> "8120".equals(firstCount(hot)));

        // The search, beautify and recommend buttons swap the content: each check pairs the view
        // that is now shown with the previous tab's view, which is now hidden.
        main.findViewById(R.id.main_tab_search).performClick();
        idleFor(100);
        assertTrue(main.findViewById(R.id.edit_input).isShown());
        assertFalse(main.findViewById(R.id.main_recommend).isShown());
        main.findViewById(R.id.main_tab_beautiful).performClick();
        idleFor(100);
        assertTrue(main.findViewById(R.id.photo_album).isShown());
        assertFalse(main.findViewById(R.id.edit_input).isShown());
        main.findViewById(R.id.main_tab_recommend).performClick();
        idleFor(100);
        assertTrue(hot.isShown());
        assertFalse(main.findViewById(R.id.photo_album).isShown());

        main.findViewById(R.id.main_menu).performClick();
        assertTrue(main.findViewById(R.id.main_menu_set).isShown());
        // A second tap on the menu button closes the menu again.
        main.findViewById(R.id.main_menu).performClick();
        assertFalse(main.findViewById(R.id.main_menu_set).isShown());
    }

    @Test
    public void updateShowsServerTextsAndDownloadsApk() throws Exception {
        main();
        Act_Update screen = launch(Act_Update.class, update);
        TextView title = screen.findViewById(R.id.tv_MoreHint);
        assertEquals("发现新版本 3.3.4", title.getText().toString());
        assertEquals(Color.parseColor("#333333"), title.getCurrentTextColor());
        // getTextSize returns a float, so it is compared with a 0.01 tolerance.
        assertEquals(18f, title.getTextSize(), 0.01f);
        assertEquals("新增每周精选专题；搜索更快；修复已知问题", text(screen, R.id.tv_title));
        assertEquals("建议在WiFi环境下更新", text(screen, R.id.tv_prompt));
        TextView button = screen.findViewById(R.id.btn_updata_new);
        assertEquals("立即更新", button.getText().toString());
        assertEquals(Color.WHITE, button.getCurrentTextColor());
        ImageView top = screen.findViewById(R.id.top_img_content);
        // The top picture is loaded from the server, so the test waits until it is set.
        waitFor(() -> top.getDrawable() != null);

        // a failed download closes its progress and says so
        offline();
        button.performClick();
        Dialog failed = ShadowDialog.getLatestDialog();
        waitFor(() -> !failed.isShowing());
        assertEquals("网络连接失败，请检查网络后重试", ShadowToast.getTextOfLatestToast());
        online();
        button.performClick();
        // Back online, a second tap shows a new progress dialog, and the run ends when the install
        // intent for the downloaded package is started.
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent install = nextStarted();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The saved file, the dialog's maximum and its final progress all equal 4096, so the
        // dialog reached the full length before it closed.
        assertEquals(4096, new File(install.getData().getPath()).length());
        assertEquals(4096, progress.getMax());
        assertEquals(4096, progress.getProgress());
        assertFalse(progress.isShowing());
        screen.findViewById(R.id.top_img_btn).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void colourRingShowsStoredPageAndBackWalksHistory() throws Exception {
        Act_ColorRing ring = (Act_ColorRing) menu(main(), R.id.main_menu_ring);
        WebView web = ring.findViewById(R.id.about_us_webView);
        assertEquals("http://ring.wallpaper.example/ring.html", shadowOf(web).getLastLoadedUrl());
        // the page shows, then the user follows a link in it (Robolectric's WebView loads nothing itself)
        shadowOf(web).pushEntryToHistory("http://ring.wallpaper.example/ring.html");
        shadowOf(web).pushEntryToHistory("http://ring.wallpaper.example/song.html");
        ring.findViewById(R.id.iv_back_relativeLayout).performClick();
        assertEquals("http://ring.wallpaper.example/ring.html", web.getUrl());
        assertFalse(ring.isFinishing());
        ring.findViewById(R.id.iv_back_relativeLayout).performClick();
        assertTrue(ring.isFinishing());
    }

    @Test
    public void feedbackIsSentThanksAndClears() throws Exception {
        File file = File.createTempFile("feedback", ".txt");
        // The stub server writes feedback to the file named by this property; the finally block
        // clears the property and deletes the file, so other tests see neither.
        System.setProperty("stubserver.feedback", file.getPath());
        try {
            Act_Suggest suggest = (Act_Suggest) menu(main(), R.id.main_menu_suggest);
            EditText contact = suggest.findViewById(R.id.et_connections);
            EditText input = suggest.findViewById(R.id.et_opinion_input);
            contact.setText("12345678");
            input.setText("希望多一些动漫壁纸");
            suggest.findViewById(R.id.opinion_commit).performClick();
            waitFor(() -> ShadowToast.showedToast("感谢你提交的宝贵意见"));
            // Both fields are empty once the thanks toast has shown.
            assertEquals("", contact.getText().toString());
            assertEquals("", input.getText().toString());
            // One submission is stored as the contact, a tab, the text and a newline.
            assertEquals("12345678\t希望多一些动漫壁纸\n", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        } finally {
            System.clearProperty("stubserver.feedback");
            file.delete();
        }
    }

    @Test
    public void feedbackEmptyTextOrFailedRequestShowsAlert() throws Exception {
        Act_Suggest suggest = (Act_Suggest) menu(main(), R.id.main_menu_suggest);
        // With no feedback text the commit shows an alert and sends nothing.
        suggest.findViewById(R.id.opinion_commit).performClick();
        Dialog empty = ShadowDialog.getLatestDialog();
        assertEquals("反馈内容不能为空", firstText(empty));
        empty.findViewById(R.id.sure).performClick();
        assertFalse(empty.isShowing());

        ((EditText) suggest.findViewById(R.id.et_opinion_input)).setText("好用");
        offline();
        suggest.findViewById(R.id.opinion_commit).performClick();
        // Any dialog other than the empty-text alert is the network-error one, and the network is
        // restored before the checks so later steps can use it.
        waitFor(() -> ShadowDialog.getLatestDialog() != empty);
        online();
        Dialog error = ShadowDialog.getLatestDialog();
        assertEquals("网络连接失败，请检查网络后重试", firstText(error));
        error.findViewById(R.id.ok).performClick();
        assertFalse(error.isShowing());
        // A failed send keeps the typed text in the field.
        assertEquals("好用", ((EditText) suggest.findViewById(R.id.et_opinion_input)).getText().toString());
    }

    @Test
    public void aboutShowsVersionPagesAndInstallHint() throws Exception {
        Act_About_Me about = (Act_About_Me) menu(main(), R.id.main_menu_about);
        // The app's own version, 3.3.3, is one below the 3.3.4 that the update check offers.
        assertEquals("3.3.3", text(about, R.id.versioncode));
        about.findViewById(R.id.recommend).performClick();
        Activity info = follow();
        assertTrue(info instanceof Act_Product_Info);
        assertEquals("http://api.site.example/w/about.do", shadowOf((WebView) info.findViewById(R.id.about_us_webView)).getLastLoadedUrl());
        info.findViewById(R.id.iv_back_relativeLayout).performClick();
        assertTrue(info.isFinishing());
        about.findViewById(R.id.statement).performClick();
        Activity statement = follow();
        assertTrue(statement instanceof Act_Statement_Version);
        assertEquals("http://api.wallpaper.example/w/relief.do", shadowOf((WebView) statement.findViewById(R.id.about_us_webView)).getLastLoadedUrl());

        about.findViewById(R.id.alert).performClick();
        Dialog hint = ShadowDialog.getLatestDialog();
        assertEquals("如果无法安装，请在系统设置中允许安装未知来源的应用", firstText(hint));
        // a second tap while it shows opens no second dialog
        int shown = ShadowDialog.getShownDialogs().size();
        about.findViewById(R.id.alert).performClick();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
        hint.findViewById(R.id.sure).performClick();
        assertFalse(hint.isShowing());
    }

    /** The main screen as the splash's skip button opens it; its update check offers the server's 3.3.4. */
    private Act_Main main() throws Exception {
        Act_Splash splash = launch(Act_Splash.class);
        // The skip button is pressed only once the colour-ring address is stored, since the ring
        // test loads that stored address.
        waitFor(() -> GuideTest.stored().contains("colorPath"));
        splash.findViewById(R.id.btn_timer).performClick();
        Act_Main main = (Act_Main) follow();
        // The update check starts Act_Update by itself some time after the main screen opens, so
        // the test waits for it.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        update = nextStarted();
        assertEquals(Act_Update.class.getName(), update.getComponent().getClassName());
        assertEquals("3.3.4", ((UpdateBean) update.getSerializableExtra("updateBean")).body.appVersion);
        return main;
    }

    /** Opens the menu and taps one of its items with a finger (down, then up). */
    private static Activity menu(Act_Main main, int item) throws Exception {
        main.findViewById(R.id.main_menu).performClick();
        long t = SystemClock.uptimeMillis();
        // Both events hit the item at (5, 5) with the same down time, 50 ms apart, so the item
        // sees one complete tap.
        main.findViewById(item).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        main.findViewById(item).dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        assertFalse(main.findViewById(R.id.main_menu_panel).isShown());
        return follow();
    }

    private static String firstCount(RecyclerView list) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(0);
        // Null while position 0 is not bound yet, so a waitFor polling it keeps waiting instead of
        // throwing.
        return holder == null ? null : ((TextView) holder.itemView.findViewById(R.id.tv_count)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The message line of the app's small alert layouts. */
    private static String firstText(Dialog dialog) {
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        // The alerts have either a sure button or an ok button, and their message is the first
        // child of the button's parent.
        View button = dialog.findViewById(R.id.sure) != null ? dialog.findViewById(R.id.sure) : dialog.findViewById(R.id.ok);
        return ((TextView) ((ViewGroup) button.getParent()).getChildAt(0)).getText().toString();
    }
}
