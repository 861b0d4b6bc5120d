/*
 * Checks the first start: the app fetches 3 qaris and 114 surahs from the stub server into the
 * database, and the surah list shows all 114 rows.
 */
package com.BraroTia.Quran_Pak_Urdu_Terjuma;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import app.db.AppDatabaseHelper;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @BeforeClass
    public static void startServer() {
        TestSupport.startServer();
    }

    @Test
    public void firstStartFetchesQarisAndSurahsThenOpensSurahList() throws Exception {
        QuranSurahListActivity list = TestSupport.startApp();
        AppDatabaseHelper db = new AppDatabaseHelper(RuntimeEnvironment.getApplication());
        assertEquals(3, db.getQaris().size());
        assertEquals(114, db.getSurahs().size());
        ListView surahs = list.findViewById(R.id.surah_listview);
        // The adapter's count matches the stored surahs, one row per surah.
        assertEquals(114, surahs.getAdapter().getCount());
    }
}
