/*
 * Robolectric tests of the update flow: pending updates kept in the database, the startup dialog
 * that applies them, the drop-down update button, and the order in which updates are taken. The
 * first two tests start the app through TestSupport against a stub server that is started once per
 * class. They seed old ayah rows or audio files, click through a dialog or button, and wait for a
 * toast or dialog before checking what the database and the cache folder hold. The third test
 * drives AppDatabaseHelper directly.
 */
package com.BraroTia.Quran_Pak_Urdu_Terjuma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;

import app.db.AppDatabaseHelper;
import app.model.Ayah;
import app.model.Update;
import app.quran.data.AppData;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class DataUpdateTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Built on the same application context the started app uses, so rows inserted here are what
     * the activity sees, as the update button test relies on.
     */
    private final AppDatabaseHelper db = new AppDatabaseHelper(app);

    @BeforeClass
    public static void startServer() {
        // The stub server answers the app's HTTP requests; stopping it inside a test makes fetches
        // fail.
        TestSupport.startServer();
    }

    /** Surah 1's ayahs as stored before the update: one old row. */
    private void storeOldSurah1() {
        Ayah old = new Ayah();
        old.setArabicText("old");
        db.insertAyahs(1, new ArrayList<>(Arrays.asList(old)));
    }

    private static Update update(String id, String type, String surah) {
        Update u = new Update();
        u.setId(id);
        u.setUpdateType(type);
        u.setSurahId(surah);
        return u;
    }

    @Test
    public void updateRequiredRefetchesStoredAyahsAndPresentAudio() throws Exception {
        AppData appData = new AppData(app);
        // These two stored values are what the started app needs in order to open the Update
        // Required dialog on launch.
        appData.saveUpdateInfo("1");
        appData.setDialogFlag("showDialog");
        storeOldSurah1();
        File audio = new File(app.getCacheDir(), ".AlQuranIS/9/AbdulBasit");
        audio.mkdirs();
        // Creates 129 empty clips named 009001.mp3 to 009129.mp3, where %03d pads the number to
        // three digits, so surah 9's audio is present but empty.
        for (int a = 1; a <= 129; a++) {
            new File(audio, String.format("009%03d.mp3", a)).createNewFile();
        }
        TestSupport.startApp();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Update Required", shadowOf(dialog).getTitle());
        // The positive button accepts the update; the work then finishes asynchronously, so the
        // test waits for the success toast.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        TestSupport.waitUntil(() -> "Data successfully updated".equals(ShadowToast.getTextOfLatestToast()));
        // After success no update is pending and the status is cleared. Surah 1's single old row
        // is replaced by 7 fetched rows, and each of the 129 clips is fetched again and now has
        // content.
        assertEquals(0, db.getUpdates().size());
        assertEquals("", appData.getUpdateStatus());
        assertEquals(7, db.getAyahsBySurah(1).size());
        assertEquals(129, audio.listFiles().length);
        for (File clip : audio.listFiles()) {
            assertTrue(clip.length() > 0);
        }
    }

    @Test
    public void dropDownUpdateWithNothingPendingOrAFailedFetch() throws Exception {
        QuranSurahListActivity list = TestSupport.startApp();
        // With no pending update the button shows a toast.
        list.findViewById(R.id.update_btn).performClick();
        assertEquals("No update available", ShadowToast.getTextOfLatestToast());

        storeOldSurah1();
        // A pending data update for surah 1, with the server down, must fail without losing
        // anything.
        db.insertUpdates(new ArrayList<>(Arrays.asList(update("1", "data", "1"))));
        StubServer.stop();
        try {
            list.findViewById(R.id.update_btn).performClick();
            TestSupport.waitUntil(() -> "Network Connection Problem".equals(
                    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
        } finally {
            // Restarted in finally so later tests in the class still reach the server.
            StubServer.start();
        }
        // The failed fetch leaves the update pending and the one old ayah row in place.
        assertEquals(1, db.getUpdates().size());
        assertEquals(1, db.getAyahsBySurah(1).size());
    }

    @Test
    public void updatesAreKeptByIdAndTakenLowestIdFirst() {
        assertNull(db.getLatestUpdate());
        // Inserted with the higher id first, yet getLatestUpdate returns id 3, so it takes the
        // lowest id and not the last insert.
        db.insertUpdates(new ArrayList<>(Arrays.asList(update("7", "audio", "9"), update("3", "data", "1"))));
        assertEquals(2, db.getUpdates().size());
        assertEquals("3", db.getLatestUpdate().getId());
        assertEquals("data", db.getLatestUpdate().getUpdateType());
        db.deleteUpdate("3");
        // Deleting an id that is not stored leaves the rest unchanged.
        db.deleteUpdate("99");
        assertEquals("7", db.getLatestUpdate().getId());
        assertEquals("9", db.getUpdates().get(0).getSurahId());
        db.deleteUpdate("7");
        // Returns null once the table is empty, as before the first insert.
        assertNull(db.getLatestUpdate());
    }
}
