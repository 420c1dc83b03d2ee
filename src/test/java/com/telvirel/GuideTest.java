/*
 * Drives the first-launch flow: the three-page guide, the splash with its countdown and server-fed
 * settings, and the ad page. stored() opens the private "config" preferences, where the guide sets
 * its "guide" flag and the splash keeps the server's "splash" and "colorPath" values, and the
 * tests check those values there. touch() builds a one-finger gesture from raw MotionEvents, and
 * swipe() follows it with timed scroll steps so the pager reaches its next page. Each test moves
 * to the next screen with follow() or nextStarted(), using the activity that the previous screen
 * started.
 */
package com.telvirel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.telvirel.activity.Act_AD;
import com.telvirel.activity.Act_Guide;
import com.telvirel.activity.Act_Main;
import com.telvirel.activity.Act_Splash;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The launcher's guide, the splash and the ad page. */
public class GuideTest extends AppTest {

    @Test
    public void firstRunGuideThenSplashCountsDownToMain() throws Exception {
        Act_Guide guide = launch(Act_Guide.class);
        ViewPager pager = guide.findViewById(R.id.guide_pager);
        ViewGroup dots = guide.findViewById(R.id.gudie_point_container);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(3, dots.getChildCount());
        // the red dot follows the pages, one dot distance a page
        int space = dots.getChildAt(1).getLeft() - dots.getChildAt(0).getLeft();
        assertTrue(space > 0);
        swipe(guide, 1);
        assertEquals(space, selectedDotMargin(guide));
        swipe(guide, 2);
        assertEquals(2 * space, selectedDotMargin(guide));
        // Swiping through the guide starts nothing; only the touch that comes after it on the last
        // page leaves the guide.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());

        // Two points give a DOWN and an UP at the same x, a plain tap, which on the last page
        // finishes the guide, stores the flag and starts the splash.
        touch(guide, 160, 160);
        assertTrue(guide.isFinishing());
        assertTrue(stored().getBoolean("guide", false));
        Act_Splash splash = (Act_Splash) follow();

        Button timer = splash.findViewById(R.id.btn_timer);
        idleFor(1000);
        // One second into the countdown the button shows 2 left; three seconds later it shows the
        // bare skip label and the main screen has been started.
        assertEquals("跳过(2)", timer.getText().toString());
        // the guide data and the colour-ring address arrive from the server
        waitFor(() -> stored().contains("colorPath") && stored().contains("splash"));
        assertEquals("http://img.wallpaper.example/g/splash.jpg", stored().getString("splash", ""));
        assertEquals("http://ring.wallpaper.example/ring.html", stored().getString("colorPath", ""));
        idleFor(3000);
        assertEquals("跳过", timer.getText().toString());
        assertEquals(Act_Main.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void laterLaunchGoesToSplashWhoseImageOpensTheAd() throws Exception {
        stored().edit().putBoolean("guide", true).commit();
        // it finishes in onCreate, so the system goes no further with it
        Act_Guide guide = Robolectric.buildActivity(Act_Guide.class).create().get();
        assertTrue(guide.isFinishing());
        Act_Splash splash = (Act_Splash) follow();
        ImageView image = splash.findViewById(R.id.iv_splash);
        // the server's splash picture replaces the layout's placeholder (at once when the image loader holds it)
        Bitmap placeholder = ((BitmapDrawable) ContextCompat.getDrawable(splash, R.mipmap.default_bg)).getBitmap();
        // The bitmaps are compared by identity with the placeholder's, so any picture from the
        // server ends the wait, whatever it shows.
        waitFor(() -> ((BitmapDrawable) image.getDrawable()).getBitmap() != placeholder);

        image.performClick();
        Intent ad = nextStarted();
        // The ad address passed to the ad page comes from the server's guide data.
        assertEquals("http://ad.wallpaper.example/ad.html", ad.getStringExtra("adUrl"));
        Act_AD page = launch(Act_AD.class, ad);
        WebView web = page.findViewById(R.id.about_us_webView);
        assertEquals("http://ad.wallpaper.example/ad.html", shadowOf(web).getLastLoadedUrl());
        // the countdown was stopped: only back opens the main screen
        idleFor(5000);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        page.onBackPressed();
        assertEquals(Act_Main.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(page.isFinishing());
    }

    @Test
    public void splashLeftWithBackOpensNothingAndKeepsNoRingFromAnEmptyList() throws Exception {
        // Every request now gets a success reply with an empty body list; the returned counter
        // counts answered requests, and after two answers the test allows half a second more for
        // the app to handle them.
        AtomicInteger answered = answer("{\"msgCode\":200,\"body\":[]}");
        ActivityController<Act_Splash> splash = Robolectric.buildActivity(Act_Splash.class).setup();
        waitFor(() -> answered.get() >= 2);
        long delivered = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() > delivered);
        // An empty list leaves no colour-ring address in the preferences.
        assertFalse(stored().contains("colorPath"));
        splash.get().onBackPressed();
        // Back and destruction must stop the countdown, so five idle seconds afterwards start no
        // activity.
        splash.pause().stop().destroy();
        idleFor(5000);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
    }

    @Test
    public void flingOnLastGuidePageOpensMain() throws Exception {
        Act_Guide guide = launch(Act_Guide.class);
        swipe(guide, 1);
        swipe(guide, 2);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        // With no page after the last one, the same leftward drag opens the main screen and sets
        // the guide flag.
        touch(guide, 300, 240, 180, 120, 60, 20);
        assertEquals(Act_Main.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(guide.isFinishing());
        assertTrue(stored().getBoolean("guide", false));
    }

    private static int selectedDotMargin(Activity guide) {
        return ((RelativeLayout.LayoutParams) guide.findViewById(R.id.guide_point_selected).getLayoutParams()).leftMargin;
    }

    /** A leftward swipe to the next page, then the frames that settle the pager (Robolectric draws none). */
    private static void swipe(Activity guide, int page) {
        touch(guide, 300, 240, 180, 120, 60, 20);
        ViewPager pager = guide.findViewById(R.id.guide_pager);
        // 100 steps of 16 ms give the pager about 1.6 seconds for computeScroll to move it to its
        // target before the page is checked.
        for (int i = 0; i < 100; i++) {
            idleFor(16);
            pager.computeScroll();
        }
        assertEquals(page, pager.getCurrentItem());
    }

    /** One finger down at xs[0], moving through xs, up at the last, 10 ms apart. */
    private static void touch(Activity activity, float... xs) {
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < xs.length; i++) {
            // The first point is DOWN, the last is UP and any between are MOVE, so two points make
            // a tap and six make a drag.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xs.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // All events share the down time t and y = 200; event i is stamped t + 10 * i, so the
            // six-point swipe covers 280 pixels in 50 ms.
            activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, action, xs[i], 200, 0));
        }
        // The idle after the gesture lets the handlers and animations it posted run before the
        // caller checks anything.
        idleFor(100);
    }

    static android.content.SharedPreferences stored() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE);
    }
}
