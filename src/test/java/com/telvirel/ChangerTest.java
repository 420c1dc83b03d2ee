/*
 * Tests the three wallpaper changers against JPEG files written straight into the download folder,
 * reading back the system wallpaper that Robolectric's WallpaperManager shadow keeps. Shake change
 * is driven by adding an accelerometer to the shadow SensorManager and sending readings to the
 * registered listeners. Timed change is driven by the alarm TimerChangeServer schedules, either
 * left to fire as app time passes or delivered by hand. One-key change is driven by launching
 * Act_ChangeWallapper and waiting for its toasts. Most checks collect the widths into a set, so
 * they hold whatever order the folder is listed in.
 */
package com.telvirel;

import android.app.AlarmManager;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.telvirel.activity.Act_App_Set;
import com.telvirel.activity.Act_ChangeWallapper;
import com.telvirel.receiver.TimerBroadCase;
import com.telvirel.server.ShakeChangeServer;
import com.telvirel.server.TimerChangeServer;
import com.telvirel.utils.AppTools;
import com.telvirel.utils.SPUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shake, timed and one-key change: each sets the next downloaded wallpaper (told apart by width). */
public class ChangerTest extends AppTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void shakeSetsNextWallpaper() throws Exception {
        download(20, 40);
        SensorManager sensors = app.getSystemService(SensorManager.class);
        // tilt looks the sensor up with getDefaultSensor, which finds it only once it has been
        // added here.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER)); // the phone's accelerometer
        ServiceController<ShakeChangeServer> service = Robolectric.buildService(ShakeChangeServer.class).create();
        Set<Integer> seen = new HashSet<>();
        // at rest, then a jolt of 20 m/s² (a shake); a second one after a second
        tilt(sensors, 0);
        // The reading at rest comes first, so the next one changes x by 20.
        tilt(sensors, 20);
        seen.add(wallpaperWidth());
        // More than a second of app time passes before the second reading, and the fall from 20
        // back to 0 is itself a change of 20.
        idleFor(1100);
        tilt(sensors, 0);
        seen.add(wallpaperWidth());
        // Two shakes must have set both files, in whatever order the service steps through them.
        assertEquals(new HashSet<>(Arrays.asList(20, 40)), seen);
        service.destroy();
        // Destroying the service must leave no listener on the SensorManager.
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
    }

    @Test
    public void bootRestartsTimerWhoseAlarmSetsNextWallpaper() throws Exception {
        download(20, 40);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // idleFor(0) runs the queued broadcast delivery; with no changeTime stored, no service is
        // started.
        idleFor(0);
        assertNull(shadowOf(app).getNextStartedService());

        // changeTime is in seconds: 90 here becomes the 90000 ms interval asserted below.
        SPUtils.setInt(app, "changeTime", 90);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idleFor(0);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(TimerChangeServer.class.getName(), started.getComponent().getClassName());
        // alarms then fire as app time passes
        ShadowAlarmManager.setAutoSchedule(true);
        // Robolectric only records startService, so the recorded intent is fed to a service built
        // here.
        Robolectric.buildService(TimerChangeServer.class, started).create().startCommand(0, 1);
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        assertEquals(90000, alarms.peekNextScheduledAlarm().interval);
        Set<Integer> seen = new HashSet<>();
        // Each 90 s of app time fires one alarm, so two steps set two wallpapers.
        idleFor(90000);
        seen.add(wallpaperWidth());
        idleFor(90000);
        seen.add(wallpaperWidth());
        assertEquals(new HashSet<>(Arrays.asList(20, 40)), seen);
    }

    @Test
    public void timedAndShakeChangeWrapAfterDownloadsAreDeleted() throws Exception {
        download(20, 40, 60);
        // The widths are read back from the file names, e.g. 60.jpg gives 60.
        File[] listed = new File(AppTools.getBootFile(), "loadWallpaper").listFiles(); // the changers' order
        int last = Integer.parseInt(listed[2].getName().replace(".jpg", ""));
        SPUtils.setInt(app, "changeTime", 90);
        Robolectric.buildService(TimerChangeServer.class).create().startCommand(0, 1);
        SensorManager sensors = app.getSystemService(SensorManager.class);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        ServiceController<ShakeChangeServer> shake = Robolectric.buildService(ShakeChangeServer.class).create();
        tilt(sensors, 0);
        // each changer steps on until it has set the last file, three positions in
        for (int i = 0; i < 3 && wallpaperWidth() != last; i++) {
            timedChange();
        }
        assertEquals(last, wallpaperWidth());
        // The first shake always runs even though the last file is already set, so the shake has
        // to wrap: from the third file it goes to the first, the second and back to the third,
        // three shakes in all. Readings alternate 20 and 0, 1.1 s apart, so each one is a jolt.
        for (int i = 0; i < 3 && (i == 0 || wallpaperWidth() != last); i++) {
            idleFor(1100);
            tilt(sensors, i % 2 == 0 ? 20 : 0);
        }
        assertEquals(last, wallpaperWidth());
        shake.destroy();
        // two of the three deleted, as on the downloaded screen
        listed[1].delete();
        listed[2].delete();
        int left = Integer.parseInt(listed[0].getName().replace(".jpg", ""));
        // With only the first file left, the timer wraps to it.
        timedChange();
        assertEquals(left, wallpaperWidth());
        // A 1x1 wallpaper makes the next assertion see a wallpaper set by the new shake service,
        // not the one the timer left.
        WallpaperManager.getInstance(app).setBitmap(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        Robolectric.buildService(ShakeChangeServer.class).create(); // shake change turned on again
        tilt(sensors, 0);
        tilt(sensors, 20);
        assertEquals(left, wallpaperWidth());
    }

    @Test
    public void shortcutSetsNextWallpaper() throws Exception {
        download(20, 40);
        // The newest broadcast is the shortcut install, whose extra holds the intent the shortcut
        // launches.
        launch(Act_App_Set.class).findViewById(R.id.desk_icon).performClick();
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent shortcut = sent.get(sent.size() - 1).getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(Act_ChangeWallapper.class.getName(), shortcut.getComponent().getClassName());
        Set<Integer> seen = new HashSet<>();
        for (int i = 0; i < 2; i++) {
            // Each launch through the shortcut shows one toast and sets the next file.
            change(shortcut, 1);
            assertEquals("壁纸切换成功", ShadowToast.getTextOfLatestToast());
            seen.add(wallpaperWidth());
        }
        assertEquals(new HashSet<>(Arrays.asList(20, 40)), seen);
    }

    @Test
    public void oneKeyChangeWithNothingDownloaded() throws Exception {
        // With nothing downloaded, two toasts are expected and no system wallpaper may be set.
        change(new Intent(app, Act_ChangeWallapper.class), 2);
        assertEquals("未下载壁纸", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM));
    }

    /** Launches the one-key change and waits until it has shown `toasts` toasts (the last from its worker). */
    private void change(Intent intent, int toasts) throws Exception {
        int before = ShadowToast.shownToastCount();
        // The activity is already finishing when launch returns, and its worker shows the last
        // toast; waitFor runs the looper until the count has risen by exactly toasts, failing
        // after 30 s otherwise.
        assertTrue(launch(Act_ChangeWallapper.class, intent).isFinishing());
        waitFor(() -> ShadowToast.shownToastCount() == before + toasts);
    }

    /** JPEG files of the given widths in the download folder. */
    private static void download(int... widths) throws Exception {
        // Files are named by their width, so the width of the wallpaper that was set identifies
        // the file.
        File dir = new File(AppTools.getBootFile(), "loadWallpaper");
        dir.mkdirs();
        for (int w : widths) {
            try (FileOutputStream out = new FileOutputStream(new File(dir, w + ".jpg"))) {
                Bitmap.createBitmap(w, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        }
    }

    /** The timer's next alarm, delivered as Android does, to a new receiver (Robolectric keeps one). */
    private void timedChange() {
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        // The alarm's PendingIntent keeps the broadcast intent Android would send when it fires.
        new TimerBroadCase().onReceive(app, shadowOf(alarms.peekNextScheduledAlarm().operation).getSavedIntent());
    }

    private void tilt(SensorManager sensors, float x) {
        // x carries the shake, while z stays at 9.8, gravity on a phone lying flat.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER))
                .setValues(new float[]{x, 0, 9.8f}).build());
    }

    private int wallpaperWidth() {
        Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        // 0 means no system wallpaper has been set.
        return wallpaper == null ? 0 : wallpaper.getWidth();
    }
}
