/*
 * Asks the launcher to add a home-screen shortcut through the INSTALL_SHORTCUT broadcast and
 * records in SPUtils that it did so. hasShortcut reads only that flag.
 */
package com.telvirel.utils;

import android.content.Context;
import android.content.Intent;

public class ShortCutUtils {
    // 记录快捷方式已创建（桌面无法可靠查询）
    private static final String KEY = "shortcut";

    public static boolean hasShortcut(Context context) {
        return SPUtils.getBoolean(context, KEY, false);
    }

    /**
     * Asks the launcher for a desktop shortcut named name, with icon iconRes, that opens target.
     */
    public static void addShortCut(Context context, String name, int iconRes, Class<?> target) {
        Intent launch = new Intent(context, target);
        // ACTION_MAIN on the target intent makes the shortcut launch the activity as an app entry
        // point.
        launch.setAction(Intent.ACTION_MAIN);
        Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(context, iconRes));
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launch);
        // A "duplicate" value of false asks the launcher not to add a second shortcut with the
        // same name.
        shortcut.putExtra("duplicate", false);
        context.sendBroadcast(shortcut);
        // The flag is set right after sending, whether or not the launcher acted on the broadcast.
        SPUtils.setBoolean(context, KEY, true);
    }
}
