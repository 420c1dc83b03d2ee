/*
 * Starts TimerChangeServer whenever a broadcast arrives and the saved "changeTime" value is
 * non-zero; otherwise it does nothing.
 */
package com.telvirel.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.telvirel.server.TimerChangeServer;
import com.telvirel.utils.SPUtils;

public class OpenPhoneReceive extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // 0 is also the default for a missing key, so an unset interval starts no service.
        int time= SPUtils.getInt(context,"changeTime",0);
        if (time==0){
            return;
        }else {
            Intent serviceIntent=new Intent();
            serviceIntent.setClass(context,TimerChangeServer.class);
            context.startService(serviceIntent);
        }
    }
}
