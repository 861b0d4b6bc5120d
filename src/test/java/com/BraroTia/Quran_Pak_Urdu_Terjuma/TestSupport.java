package com.BraroTia.Quran_Pak_Urdu_Terjuma;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;

import stubserver.StubServer;

/**
 * Runs the app as Android would under Robolectric against the stub server: lets the main looper
 * run while background requests finish, and follows the activities that get started.
 */
public class TestSupport {

    public static void startServer() {
        StubServer.start();
    }

    /**
     * Runs the main looper, 200 ms of clock at a time, until the condition holds; fails after 60 s.
     */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 60000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(20);
        }
    }

    /**
     * Waits for the activity to start another one and returns that intent.
     */
    public static Intent nextStarted(final Activity activity) throws Exception {
        final Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /**
     * Starts the app from the splash screen and returns the surah list it opens.
     */
    public static QuranSurahListActivity startApp() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = nextStarted(splash);
        assertNotNull(next);
        return Robolectric.buildActivity(QuranSurahListActivity.class, next).setup().get();
    }
}
