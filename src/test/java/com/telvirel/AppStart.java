package com.telvirel;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (run only when asked: mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 * [-Dactivity=Act_Main] [-Dscreens=folder]): launches the launcher activity, or the one named, as `am start`
 * would, then plays the system's part, launching each activity the app starts, and writes a PNG of each screen.
 */
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class AppStart extends AppTest {
    private static final int MAX_SCREENS = 10;
    private static final int STEPS = 20; // 每屏最多 20 x 250 ms 的应用时间
    private static final long STEP_MS = 250;

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File dir = new File(System.getProperty("screens", "target/screens"));
        dir.mkdirs();
        System.out.println("Screens: " + dir.getAbsolutePath());
        String name = System.getProperty("activity", "");
        Intent intent;
        if (name.isEmpty()) {
            intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setClassName(app, "com.telvirel.activity.Act_Guide");
        } else {
            intent = new Intent().setClassName(app, name.contains(".") ? name : "com.telvirel.activity." + name);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        for (int n = 1; n <= MAX_SCREENS && intent != null; n++) {
            Activity activity = follow(intent);
            Bitmap shot = null;
            // 让应用时间走，直到它结束或时间用完；留下结束前最后一帧（未结束的屏留在下一屏之下）
            for (int i = 0; i < STEPS && !activity.isFinishing(); i++) {
                shot = draw(activity);
                idleFor(STEP_MS);
                settle();
            }
            if (shot != null) {
                File png = new File(dir, String.format("%02d-%s.png", n, activity.getClass().getSimpleName()));
                try (OutputStream out = new FileOutputStream(png)) {
                    shot.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                System.out.println("Screen " + n + ": " + png.getName()
                        + (activity.isFinishing() ? " (then it finished)" : ""));
            }
            intent = shadowOf(app).getNextStartedActivity();
            while (intent != null && intent.getComponent() == null) {
                System.out.println("Not an activity of the app: " + intent);
                intent = shadowOf(app).getNextStartedActivity();
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static Activity follow(Intent intent) throws Exception {
        System.out.println("Start: " + intent.getComponent().getClassName());
        return launch((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent);
    }

    /** Runs the main looper for a while in real time, so Volley's and the image loader's threads can deliver. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The activity's window as the screen shows it. */
    private static Bitmap draw(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        return bitmap;
    }
}
