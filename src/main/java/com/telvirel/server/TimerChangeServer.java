/*
 * Keeps a repeating alarm that broadcasts to TimerBroadCase for as long as the service runs. Each
 * start rereads the interval and schedules the alarm again, and destroying the service cancels it.
 */
package com.telvirel.server;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.SystemClock;

import com.telvirel.receiver.TimerBroadCase;
import com.telvirel.utils.SPUtils;

/**
 * Started service for the timed change: while it runs, AlarmManager sends TimerBroadCase every
 * "changeTime" seconds; stopping it cancels the alarm.
 */
public class TimerChangeServer extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The "changeTime" setting is in seconds, so 30 becomes 30000 ms; the first alarm fires
        // one interval from now.
        long interval = SPUtils.getInt(this, "changeTime", 0) * 1000L;
        AlarmManager manager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        manager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + interval,
                interval, getAlarmIntent());
        // Sticky, so the system restarts the service after killing it, and onStartCommand
        // schedules the alarm again.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        AlarmManager manager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        manager.cancel(getAlarmIntent());
        super.onDestroy();
    }

    /**
     * Uses the same target and request code every time, so the cancel in onDestroy matches the
     * alarm set in onStartCommand. Setting the alarm again replaces the old one rather than adding
     * a second.
     */
    private PendingIntent getAlarmIntent() {
        Intent intent = new Intent(this, TimerBroadCase.class);
        return PendingIntent.getBroadcast(this, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
