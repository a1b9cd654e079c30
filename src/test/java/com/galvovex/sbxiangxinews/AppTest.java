/*
 * Base class, run by Robolectric, for every app test. Before each test it drops the app's
 * singletons through reflection, points the app at a freshly started NewsServer and logs out.
 * After each test it waits for calls still in flight and stops the server. The static helpers
 * drive the main looper, which is where network replies are delivered, so every wait for a reply
 * goes through waitFor.
 */
package com.galvovex.sbxiangxinews;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import account.AccountService;
import api.ApiFactory;
import app.net.RequestManager;
import app.newslist.NewsListRepo;
import cache.CacheManager;
import click.ClickThrottle;
import core.ApiCallback;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import server.NewsServer;
import share.ServerConfig;

/**
 * Base of the app's tests: a fresh server replacement for each test, the app's server setting
 * pointed at it, and the app's singletons of the previous test dropped.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected NewsServer server;

    @Before
    public void startServer() throws Exception {
        // Nulling each static instance makes the next getInstance build a fresh one, so no cache,
        // account or loader state carries over from the previous test.
        reset(RequestManager.class, "instance", null);
        reset(CacheManager.class, "instance", null);
        reset(AccountService.class, "instance", null);
        reset(NewsListRepo.class, "instance", null);
        reset(app.presenter.NewsListLoader.class, "instance", null);
        reset(com.galvovex.sbxiangxinews.home.model.NewsListLoader.class, "instance", null);
        // screens of earlier tests stay on the one bus, and their last tap is later than this
        // test's clock
        reset(EventBus.class, "defaultInstance", null);
        // Half the minimum long, so that the current time minus it still fits in a long and reads
        // as long ago.
        reset(ClickThrottle.class, "lastClick", Long.MIN_VALUE / 2);
        // The application was made before the reset above: its cache must be this test's too.
        ReaderApplication.getInstace().mCache = CacheManager.getInstance(RuntimeEnvironment.getApplication());
        ApiCallback.isLogined = false;
        // The host is set after start, from the address the running server reports.
        server = new NewsServer().start();
        ServerConfig.getInstance().setHostUrl(server.url());
    }

    @After
    public void stopServer() throws Exception {
        // replies still on their way are handled in this test, not on the next test's main looper
        Field retrofit = ApiFactory.class.getDeclaredField("retrofit");
        retrofit.setAccessible(true);
        // This is reached only if the app built its Retrofit client during the test. The cast
        // expects its call factory to be an OkHttpClient.
        if (retrofit.get(null) != null) {
            Dispatcher calls = ((OkHttpClient) ((Retrofit) retrofit.get(null)).callFactory()).dispatcher();
            waitFor(() -> calls.runningCallsCount() == 0);
        }
        server.stop();
    }

    private static void reset(Class<?> type, String field, Object value) throws Exception {
        // Only static fields can be set this way, because the target object passed is null.
        // Private fields work as well.
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** Runs the main looper until the condition holds (replies arrive through it). */
    public static void waitFor(BooleanSupplier condition) {
        // A ten-second deadline. Each round idles the main looper, then sleeps 5 ms so that
        // background network threads can post their replies.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // One more idle after the condition holds, which runs whatever the last reply posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next screen the app starts, waiting for it. */
    public static Intent nextStarted() {
        // A one-element array lets the lambda hand the intent out. Each getNextStartedActivity
        // call takes an intent off the queue, so starts come back in order and none comes back
        // twice.
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Starts the screen an intent names, as the system would. */
    public static <T extends Activity> T launch(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start, post-create and resume, and makes it
        // visible.
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
