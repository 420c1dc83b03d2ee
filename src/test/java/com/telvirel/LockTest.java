/*
 * Checks the one-key lock screen, which always finishes at once. With the app's admin component
 * active it locks the device and shows no toast. Without it the device stays unlocked and a toast
 * tells where to turn on the device manager.
 */
package com.telvirel;

import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.content.Context;

import com.telvirel.activity.Act_LoakScreen;
import com.telvirel.receiver.LockScreenReceive;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** One-key lock, started by its own intent (desktop). */
public class LockTest extends AppTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void locksWhenDeviceAdmin() {
        // LockScreenReceive.getCn(app) is set as an active admin in the policy manager's shadow,
        // and that is what allows the lock to go through.
        shadowOf(app.getSystemService(DevicePolicyManager.class)).setActiveAdmin(LockScreenReceive.getCn(app));
        assertTrue(launch(Act_LoakScreen.class).isFinishing());
        assertTrue(app.getSystemService(KeyguardManager.class).isDeviceLocked());
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void withoutAdminRightsShowsHint() {
        assertTrue(launch(Act_LoakScreen.class).isFinishing());
        assertFalse(app.getSystemService(KeyguardManager.class).isDeviceLocked());
        assertEquals("请在:设置-安全-设备管理器 开启锁屏", ShadowToast.getTextOfLatestToast());
    }
}
