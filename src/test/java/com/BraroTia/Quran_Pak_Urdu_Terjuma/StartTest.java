package com.BraroTia.Quran_Pak_Urdu_Terjuma;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import app.db.AppDatabaseHelper;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    @Test
    public void firstStartFetchesQarisAndSurahsThenOpensSurahList() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        AppDatabaseHelper db = new AppDatabaseHelper(RuntimeEnvironment.getApplication());
        long end = System.currentTimeMillis() + 20000;
        Intent next = null;
        while (next == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
            Thread.sleep(50);
            next = shadowOf(splash).getNextStartedActivity();
        }
        assertEquals(3, db.getQaris().size());
        assertEquals(114, db.getSurahs().size());
        assertEquals(QuranSurahListActivity.class.getName(), next.getComponent().getClassName());
        QuranSurahListActivity list = Robolectric.buildActivity(QuranSurahListActivity.class, next).setup().get();
        android.widget.ListView lv = list.findViewById(R.id.surah_listview);
        assertEquals(114, lv.getAdapter().getCount());
    }
}
