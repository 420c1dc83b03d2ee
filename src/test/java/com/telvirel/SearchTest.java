/*
 * Drives the search tab of Act_Main: hot tags, paged results with pull-up loading, suggestions
 * while typing, history, empty and no-network searches, and replies without a body. openSearch
 * relaunches Act_Main and rebinds the shared fields page, edit, results and suggestions, so every
 * lookup after a relaunch must go through these fresh fields. cancel clicks canle and idles so the
 * next query starts from the search screen, and firstUrl reads the first result's url.
 */
package com.telvirel;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.galveza.adapter.rcyAdp.BaseQuickAdapter;
import com.telvirel.activity.Act_Main;
import com.telvirel.data.BaseBackResult;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SearchTest extends AppTest {
    private View page;
    private EditText edit;
    private RecyclerView results;
    private RecyclerView suggestions;

    @Test
    public void hotTagsSuggestionsHistoryAndMore() throws Exception {
        openSearch();
        final ViewGroup hot = (ViewGroup) page.findViewById(R.id.relative_hot);
        waitFor(() -> hot.getChildCount() == 8);
        assertEquals("自然", ((TextView) hot.getChildAt(0)).getText().toString());

        // 热门标签：自然 有 13 张，先给 12 张，到底再上拉给第 13 张
        hot.getChildAt(0).performClick();
        waitFor(() -> results.getAdapter().getItemCount() == 12);
        assertEquals(View.VISIBLE, results.getVisibility());
        // Scrolling to index 11 and idling leaves the list at its bottom before the upward drag on
        // swiprefush from y=300 to y=100.
        results.scrollToPosition(11);
        idleFor(100);
        View swipe = page.findViewById(R.id.swiprefush);
        drag(swipe, 300, 100);
        waitFor(() -> results.getAdapter().getItemCount() == 13);

        // 输入时给出联想，点联想搜索并记入历史
        cancel();
        edit.setText("色");
        // Both the adapter count and the laid-out child count must reach two, so that the child
        // clicked at index 1 really exists on screen.
        waitFor(() -> suggestions.getAdapter().getItemCount() == 2 && suggestions.getChildCount() == 2);
        assertEquals(View.VISIBLE, suggestions.getVisibility());
        suggestions.getChildAt(1).performClick(); // 绿色
        waitFor(() -> results.getVisibility() == View.VISIBLE && results.getAdapter().getItemCount() == 7);
        assertEquals("http://img.wallpaper.example/w/23.jpg", firstUrl());

        // 键盘的搜索键用第一条联想
        cancel();
        edit.setText("蓝");
        waitFor(() -> suggestions.getAdapter().getItemCount() == 1);
        // For 蓝 the single suggestion is 蓝色, so that is what gets searched; the history then lists
        // the latest search first, 蓝色 before 绿色.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> "http://img.wallpaper.example/w/4.jpg".equals(firstUrl()));
        ViewGroup history = (ViewGroup) page.findViewById(R.id.relative_history);
        assertEquals("蓝色", ((TextView) history.getChildAt(0)).getText().toString());
        assertEquals("绿色", ((TextView) history.getChildAt(1)).getText().toString());

        // 点历史再搜一次
        cancel();
        history.getChildAt(1).performClick();
        waitFor(() -> "http://img.wallpaper.example/w/23.jpg".equals(firstUrl()));

        // 清空历史；下次启动先画出缓存的热门标签，没有历史
        cancel();
        page.findViewById(R.id.clean_history).performClick();
        // The container stays gone after a fresh openSearch, while all eight hot tags are already
        // drawn right after the tab switch.
        assertEquals(View.GONE, page.findViewById(R.id.relative_container).getVisibility());
        openSearch();
        assertEquals(8, ((ViewGroup) page.findViewById(R.id.relative_hot)).getChildCount());
        assertEquals(View.GONE, page.findViewById(R.id.relative_container).getVisibility());
    }

    @Test
    public void emptyTextNoResultAndNoNetwork() throws Exception {
        openSearch();
        View none = page.findViewById(R.id.none_result);
        // 空关键字什么也不做
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idleFor(100);
        assertEquals(View.VISIBLE, page.findViewById(R.id.relative_topView).getVisibility());
        assertEquals(View.GONE, none.getVisibility());
        assertNull(ShadowDialog.getLatestDialog());

        // 没有联想的关键字：显示无结果
        edit.setText("无此标签");
        waitFor(() -> suggestions.getVisibility() == View.VISIBLE);
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idleFor(100);
        assertEquals(View.VISIBLE, none.getVisibility());

        // 没有网络：错误对话框，点确定关闭
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the search key must show the error dialog, and its ok button
        // must dismiss it.
        shadowOf(cm).setActiveNetworkInfo(null);
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.ok).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void smallColourPartAndAnswersWithoutBody() throws Exception {
        // 颜色分量小于 16：补成两位十六进制
        answer("{\"msgCode\":200,\"body\":[{\"id\":1,\"title\":\"自然\",\"color\":\"46,139,8\"}]}");
        openSearch();
        ViewGroup hot = (ViewGroup) page.findViewById(R.id.relative_hot);
        BestTest.settle();
        assertEquals(0xff2e8b08, ((GradientDrawable) hot.getChildAt(0).getBackground()).getColor().getDefaultColor());

        // 没有 body 的回答：上拉不加项，联想为空
        hot.getChildAt(0).performClick();
        BestTest.settle();
        // This reply is set only after the tag search has settled, so the one result already shown
        // stays; the later pull-up adds nothing and the suggestions come out empty.
        answer("{\"msgCode\":200}");
        idleFor(100);
        drag(page.findViewById(R.id.swiprefush), 300, 100);
        BestTest.settle();
        assertEquals(1, results.getAdapter().getItemCount());
        edit.setText("色");
        BestTest.settle();
        assertEquals(0, suggestions.getAdapter().getItemCount());
    }

    /** Act_Main → 搜索 tab. */
    private void openSearch() {
        Act_Main main = launch(Act_Main.class);
        main.findViewById(R.id.main_tab_search).performClick();
        // 只执行切换，不处理网络回应：此刻看到的是本地缓存画出的内容
        main.getSupportFragmentManager().executePendingTransactions();
        page = main.findViewById(R.id.main_container);
        edit = (EditText) page.findViewById(R.id.edit_input);
        results = (RecyclerView) page.findViewById(R.id.fl_recyclerview);
        suggestions = (RecyclerView) page.findViewById(R.id.fl_listview);
        edit.performClick();
    }

    private void cancel() {
        page.findViewById(R.id.canle).performClick();
        idleFor(100);
    }

    /** The picture of the first result tile. */
    private String firstUrl() {
        BaseBackResult item = (BaseBackResult) ((BaseQuickAdapter) results.getAdapter()).getItem(0);
        // A null item gives null rather than a url.
        return item == null ? null : item.url;
    }

    /** A finger drag from y0 to y1 on the view. */
    static void drag(View view, float y0, float y1) {
        // All three events share down time t and x=100: down at y0, a move at the midpoint 50 ms
        // later, and up at y1 at 100 ms. For example, 300 to 100 passes y=200, an upward finger
        // motion.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, (y0 + y1) / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, y1, 0));
    }
}
