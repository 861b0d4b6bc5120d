/*
 * Robolectric tests of the ad area on the surah list, fed by the three in-house ads that
 * RSSPullService stores from the test feed. Each test runs the feed service and waits for "size"
 * to reach 3 before it builds the list activity. One test walks the banner through showing,
 * closing, refreshing and opening its link. The other pins how refreshAdBanner moves the "interad"
 * index for each stored count.
 */
package com.BraroTia.Quran_Pak_Urdu_Terjuma;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.BraroTia.broadcast.RSSPullService;
import com.bumptech.glide.Glide;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * This is the same "mypref" file where RSSPullService writes "size" and where the banner index
     * "interad" is kept.
     */
    private final SharedPreferences prefs = app.getSharedPreferences("mypref", Context.MODE_PRIVATE);

    @BeforeClass
    public static void startServer() {
        TestSupport.startServer();
    }

    /** Glide is a static singleton bound to this test's application. */
    @After
    public void releaseGlide() {
        Glide.tearDown();
    }

    /** Starts the app, then stores the feed's three in-house ads as the feed service does. */
    private ActivityController<QuranSurahListActivity> startWithFeedAds() throws Exception {
        TestSupport.startApp();
        Robolectric.buildService(RSSPullService.class).create().startCommand(0, 1);
        // The count is polled until it appears, rather than read right after the start, so the ad
        // rows are known to be stored.
        TestSupport.waitUntil(() -> prefs.getInt("size", 0) == 3);
        return Robolectric.buildActivity(QuranSurahListActivity.class).setup();
    }

    @Test
    public void nativeSlotsHideAndHouseBannerShowsClosesAndOpensItsLink() throws Exception {
        ActivityController<QuranSurahListActivity> c = startWithFeedAds();
        QuranSurahListActivity list = c.get();
        View banner = list.findViewById(R.id.adviewlayout);
        // Both native ad slots must end up hidden before the banner is checked.
        TestSupport.waitUntil(() -> list.findViewById(R.id.ad_layout).getVisibility() == View.GONE
                && list.findViewById(R.id.adview2).getVisibility() == View.GONE);
        // no interstitial ever loads: the third resume shows the in-house banner
        c.pause().resume().pause().resume();
        ImageView image = list.findViewById(R.id.adimage);
        TestSupport.waitUntil(() -> banner.getVisibility() == View.VISIBLE && image.isEnabled());
        assertEquals("Prayer Times", ((TextView) list.findViewById(R.id.titletext)).getText().toString());
        Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
        assertEquals(0xFFC62828, shown.getPixel(0, 0));
        // The first showing of the banner leaves "interad" at 1.
        assertEquals(1, prefs.getInt("interad", -1));

        // The close view hides the banner. refreshAdBanner then brings it back.
        list.findViewById(R.id.crossadview).performClick();
        TestSupport.waitUntil(() -> banner.getVisibility() == View.GONE);

        list.refreshAdBanner();
        TestSupport.waitUntil(() -> banner.getVisibility() == View.VISIBLE && image.isEnabled());
        // Tapping the image starts an ACTION_VIEW intent for that ad's link and hides the banner
        // in the same tap.
        image.performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("http://softhouse.example/apps/2", open.getDataString());
        assertEquals(View.GONE, banner.getVisibility());
    }

    @Test
    public void bannerIndexCyclesThroughTheStoredCount() throws Exception {
        QuranSurahListActivity list = startWithFeedAds().get();
        // Each row is a stored count followed by the index after each of four refreshes from 0.
        // With count 3 the index goes 1, 2, 0, 1: it steps by one and wraps at the count. Count 2
        // goes 1, 0, 1, 0. Counts 1 and 0 keep it at 0.
        int[][] sizesAndIndexes = {{3, 1, 2, 0, 1}, {2, 1, 0, 1, 0}, {1, 0, 0, 0, 0}, {0, 0, 0, 0, 0}};
        for (int[] run : sizesAndIndexes) {
            prefs.edit().putInt("size", run[0]).putInt("interad", 0).commit();
            for (int k = 1; k < run.length; k++) {
                list.refreshAdBanner();
                assertEquals("size " + run[0] + " call " + k, run[k], prefs.getInt("interad", -1));
            }
        }
        // An index already past the count is reset to 0, not reduced by the count: 5 with count 3
        // gives 0, not 2.
        prefs.edit().putInt("size", 3).putInt("interad", 5).commit();
        list.refreshAdBanner();
        assertEquals(0, prefs.getInt("interad", -1));
    }
}
