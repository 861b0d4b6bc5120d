/*
 * Drives the splash screen through its branches by switching the shadow connectivity manager's
 * active network on and off. A start made after data was stored waits about one second and opens
 * the surah list without the network. A first start made offline offers Cancel, which finishes the
 * splash, and Retry, which fetches the lists once the network is back. The page button starts a
 * view intent.
 */
package com.BraroTia.Quran_Pak_Urdu_Terjuma;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The splash screen's other branches: stored data, no network, the Facebook button. */
@RunWith(RobolectricTestRunner.class)
public class SplashBranchesTest {

    @BeforeClass
    public static void startServer() {
        TestSupport.startServer();
    }

    /**
     * Kept from the first call, so that setOnline(true) can restore the default network after an
     * earlier call set none.
     */
    private static NetworkInfo network;

    private static void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (network == null) {
            network = cm.getActiveNetworkInfo();
        }
        // A null active network is what the splash reads as offline.
        shadowOf(cm).setActiveNetworkInfo(online ? network : null);
    }

    @Test
    public void laterStartOpensSurahListAfterOneSecondWithoutFetching() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The first start runs online and stores the data; only after that is the network cut for
        // the second splash.
        TestSupport.startApp();
        setOnline(false);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // 900 ms of looper time starts nothing; 200 ms more, 1,100 ms in all, passes the
        // one-second delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(QuranSurahListActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void offlineFirstRunShowsRetryCancelDialog() throws Exception {
        // This test stores no data beforehand, so this offline splash is a first run.
        setOnline(false);
        SplashActivity cancelled = Robolectric.buildActivity(SplashActivity.class).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Network Connection Problem", shadowOf(dialog).getTitle().toString());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Idling runs the work the click posted before the finishing state is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(cancelled.isFinishing());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Retry", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        // Retry once back online: the lists are fetched and the surah list opens.
        setOnline(true);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The surah list opens only after the fetch, so the shared helper is used instead of
        // reading the queue at once.
        Intent next = TestSupport.nextStarted(splash);
        assertEquals(QuranSurahListActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void facebookButtonOpensThePage() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        splash.findViewById(R.id.splash_fb_btn).performClick();
        Intent fb = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, fb.getAction());
        assertEquals("https://www.facebook.com/examplepublisher", fb.getDataString());
    }
}
