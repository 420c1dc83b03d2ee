package com.telvirel.receiver;

import android.app.admin.DeviceAdminReceiver;
import android.content.ComponentName;
import android.content.Context;

/**
 * Device admin receiver; one-key lock works while it is an active admin.
 */
public class LockScreenReceive extends DeviceAdminReceiver {

    public static ComponentName getCn(Context context) {
        return new ComponentName(context, LockScreenReceive.class);
    }
}
