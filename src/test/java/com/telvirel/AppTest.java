package com.telvirel;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.util.SparseArrayCompat;

import com.android.volley.RequestQueue;
import com.galveza.http.HttpHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import stubserver.WallpaperServer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: the stub server runs in-process and the JVM's proxy setting points every
 * request of the app at it; the test plays the system's part in launching the activities the app starts.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    private static WallpaperServer server;
    private static HttpServer other;

    @Before
    public void startServer() throws Exception {
        if (server == null) {
            server = WallpaperServer.start(0);
            System.setProperty("http.proxyHost", "127.0.0.1");
        }
        online();
        // HttpHelper's queue also lives for the whole process: answers the last test never delivered (the looper
        // is cleared between tests) would stay in it as requests in flight for ever; each test gets a new queue.
        Field queue = HttpHelper.class.getDeclaredField("sQueue");
        queue.setAccessible(true);
        if (queue.get(null) != null) {
            ((RequestQueue) queue.get(null)).stop();
            queue.set(null, null);
        }
        // FragmentFractory keeps one fragment a position for the whole process; each test is a new start.
        Field caches = com.telvirel.factory.FragmentFractory.class.getDeclaredField("caches");
        caches.setAccessible(true);
        ((SparseArrayCompat<?>) caches.get(null)).clear();
    }

    // The image loader is a process-wide singleton that the app initialises once; the next test is a new start.
    @After
    public void stopImageLoader() {
        ImageLoader.getInstance().destroy();
    }

    /** From now on the app's requests reach the stub server again. */
    public static void online() {
        if (other != null) {
            other.stop(0);
            other = null;
        }
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
    }

    /** Until online() or the next test, no request of the app reaches a server (the connection is refused). */
    public static void offline() throws IOException {
        online();
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
    }

    /** Until online() or the next test, every request of the app gets this JSON as its answer; counts them. */
    public static AtomicInteger answer(String json) throws IOException {
        online();
        final byte[] body = json.getBytes(StandardCharsets.UTF_8);
        final AtomicInteger answered = new AtomicInteger();
        other = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        other.createContext("/", ex -> {
            answered.incrementAndGet();
            ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
            ex.sendResponseHeaders(HttpURLConnection.HTTP_OK, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        other.start();
        System.setProperty("http.proxyPort", String.valueOf(other.getAddress().getPort()));
        return answered;
    }

    /** Runs the main looper and lets the app's worker threads (Volley, the image loader) work until done holds. */
    public static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }

    /** Lets app time pass on the main looper (timers, animations). */
    public static void idleFor(long millis) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    public static <T extends Activity> T launch(Class<T> activity, Intent intent) {
        return Robolectric.buildActivity(activity, intent).setup().get();
    }

    public static <T extends Activity> T launch(Class<T> activity) {
        return launch(activity, new Intent(RuntimeEnvironment.getApplication(), activity));
    }

    /** The next intent the app asked the system to start an activity with. */
    public static Intent nextStarted() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        return intent;
    }

    /** Launches the activity the app started last, as the system would. */
    @SuppressWarnings("unchecked")
    public static Activity follow() throws Exception {
        Intent intent = nextStarted();
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return launch(cls, intent);
    }
}
