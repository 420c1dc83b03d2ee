/*
 * Tests the app settings screen. It checks that the home-screen shortcut is created once, that the
 * shake switch starts and stops ShakeChangeServer, and that the timer picker's hour and minute
 * wheels set changeTime in seconds and start or stop TimerChangeServer. openPicker clicks
 * timer_task and returns the latest alert dialog, drag turns a wheel by whole rows, label reads
 * the shown interval, and nextService takes the next started or stopped service intent.
 */
package com.telvirel;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.telvirel.activity.Act_App_Set;
import com.telvirel.activity.Act_Main;
import com.telvirel.server.ShakeChangeServer;
import com.telvirel.server.TimerChangeServer;
import com.telvirel.utils.SPUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class SettingsTest extends AppTest {

    @Test
    public void shortcutShakeSwitchAndTimedInterval() throws Exception {
        Act_Main main = launch(Act_Main.class);
        main.findViewById(R.id.main_menu).performClick();
        main.findViewById(R.id.main_menu_set).performClick();
        Act_App_Set set = (Act_App_Set) follow();
        assertEquals("未开启服务", label(set));

        // 桌面快捷方式只创建一次
        set.findViewById(R.id.desk_icon).performClick();
        assertEquals("创建成功", ShadowToast.getTextOfLatestToast());
        set.findViewById(R.id.desk_icon).performClick();
        assertEquals("桌面快捷方式已经创建", ShadowToast.getTextOfLatestToast());
        // Only INSTALL_SHORTCUT broadcasts are counted; two clicks must send exactly one, because
        // the second click only shows the already-created toast.
        int shortcuts = 0;
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(sent.getAction())) {
                shortcuts++;
                assertEquals("一键切换壁纸", sent.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
            }
        }
        assertEquals(1, shortcuts);

        // 摇一摇开关
        set.findViewById(R.id.toggle_btn).performClick();
        assertEquals(ShakeChangeServer.class.getName(), nextService(true).getComponent().getClassName());
        set.findViewById(R.id.toggle_btn).performClick();
        assertEquals(ShakeChangeServer.class.getName(), nextService(false).getComponent().getClassName());

        // 定时：1 小时 30 分钟
        AlertDialog picker = openPicker(set);
        drag(picker.findViewById(R.id.loopViewHour), 1);
        drag(picker.findViewById(R.id.loopViewMinute), 30);
        picker.findViewById(R.id.btn_dismiss).performClick();
        // One hour and thirty minutes is stored as 1*3600 + 30*60 = 5400 seconds.
        assertEquals(5400, SPUtils.getInt(set, "changeTime", -1));
        assertEquals("1小时30分钟", label(set));
        assertEquals(TimerChangeServer.class.getName(), nextService(true).getComponent().getClassName());
    }

    @Test
    public void zeroIntervalStopsRunningTimer() throws Exception {
        // The state is preset as if a two-hour timer were running: hour 2, changeTime 7200, and
        // TimerChangeServer listed as a running service, so the screen opens showing 2小时.
        SPUtils.setInt(RuntimeEnvironment.getApplication(), "hour", 2);
        SPUtils.setInt(RuntimeEnvironment.getApplication(), "changeTime", 7200);
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(RuntimeEnvironment.getApplication(), TimerChangeServer.class);
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ActivityManager.class))
                .setServices(Collections.singletonList(running));
        Act_App_Set set = launch(Act_App_Set.class);
        assertEquals("2小时", label(set));

        AlertDialog picker = openPicker(set);
        // Minus two rows moves the finger down and brings the hours back to 0. A zero interval
        // must store 0, stop the timer service and start no other service.
        drag(picker.findViewById(R.id.loopViewHour), -2);
        picker.findViewById(R.id.btn_dismiss).performClick();
        assertEquals("未开启服务", label(set));
        assertEquals(0, SPUtils.getInt(set, "changeTime", -1));
        assertEquals(TimerChangeServer.class.getName(), nextService(false).getComponent().getClassName());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }

    private static String label(Act_App_Set set) {
        return ((TextView) set.findViewById(R.id.current_time)).getText().toString();
    }

    private static Intent nextService(boolean started) {
        // started chooses between the shadow's started and stopped service queues, and each call
        // takes the next entry from that queue.
        return started ? shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()
                : shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
    }

    private static AlertDialog openPicker(Act_App_Set set) {
        set.findViewById(R.id.timer_task).performClick();
        idleFor(100);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Drags the wheel up by `items` rows (a row is its 19sp text × 2.2) and lets it settle. */
    private static void drag(View wheel, int items) {
        // A row is 2.2 times the 19sp text in pixels; at a scaled density of 1 that is 41.8 px, so
        // 30 rows is 1254 px.
        float dy = items * 2.2f * TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 19,
                wheel.getResources().getDisplayMetrics());
        long t = SystemClock.uptimeMillis();
        // The finger goes down at y=1000 and moves to 1000-dy, so a positive item count drags
        // upward. Up comes 200 ms after down, and the 300 ms idle lets the wheel settle.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 1000, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 10, 1000 - dy, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 10, 1000 - dy, 0));
        idleFor(300);
    }
}
