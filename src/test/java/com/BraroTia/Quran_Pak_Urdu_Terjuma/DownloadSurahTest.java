/*
 * Runs the surah list's download, open and delete flows against the stub server. Helpers place
 * empty files under .AlQuranIS so that a surah's audio, translation and font folders hold chosen
 * counts, tap rows, and pick an item from the Download Required dialog. Single-surah cases let
 * AsyncTask work run and wait through TestSupport; full-Quran cases hold that work in a
 * PausedExecutorService and step it with runTasks. Results are read from notifications, dialog
 * titles, started intents, folder counts and database rows.
 */
package com.BraroTia.Quran_Pak_Urdu_Terjuma;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DataSetObserver;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import app.db.AppDatabaseHelper;
import app.model.Ayah;
import app.model.SurahInfo;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Downloading, opening and deleting surahs from the surah list. */
@RunWith(RobolectricTestRunner.class)
public class DownloadSurahTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final AppDatabaseHelper db = new AppDatabaseHelper(app);

    @BeforeClass
    public static void startServer() {
        TestSupport.startServer();
    }

    @Before
    public void grant() {
        // Granted before each test; one test denies it to reach the Permission Required dialog,
        // then grants it again.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private File dir(String d) {
        return new File(app.getCacheDir(), ".AlQuranIS/" + d);
    }

    private int count(String d) {
        String[] names = dir(d).list();
        // Returns -1 for a folder that does not exist, so that case differs from an empty folder.
        return names == null ? -1 : names.length;
    }

    private void files(String d, int n) throws Exception {
        dir(d).mkdirs();
        // Empty files f0, f1 and onward are enough, because completeness is judged by how many
        // entries a folder holds.
        for (int i = 0; i < n; i++) new File(dir(d), "f" + i).createNewFile();
    }

    /** Puts surah s on disk and in the database as complete, by the counts the app checks. */
    private void complete(SurahInfo s, int audio, int trans) throws Exception {
        int n = s.getNumber(), a = s.getAyahCount();
        // Surah 9 gets as many audio files as it has ayahs and every other surah one more.
        // Translation gets the ayah count for surahs 1 and 9 and one more elsewhere. A negative
        // count picks these defaults; any other count is used as given. One empty ayah row marks
        // the text as stored.
        files(n + "/AbdulBasit", audio < 0 ? (n == 9 ? a : a + 1) : audio);
        files("UTransData/" + n, trans < 0 ? (n == 1 || n == 9 ? a : a + 1) : trans);
        files("Fontdata/" + n, s.getFontFileCount());
        db.insertAyahs(n, new ArrayList<>(Arrays.asList(new Ayah())));
    }

    /** Every surah complete but those listed. */
    private void completeAllBut(Integer... missing) throws Exception {
        // The tests start the app once before calling this, and then start it again so the list is
        // built after the files exist.
        for (SurahInfo s : db.getSurahs()) {
            if (!Arrays.asList(missing).contains(s.getNumber())) complete(s, -1, -1);
        }
    }

    private View row(ListView lv, int position) {
        // A fresh row from the adapter and not the one on screen, so its icon reflects the
        // adapter's current state.
        return lv.getAdapter().getView(position, null, lv);
    }

    private void tap(QuranSurahListActivity list, int position) {
        ListView lv = list.findViewById(R.id.surah_listview);
        // The position doubles as the id; position p is surah p + 1, as the notifications show for
        // position 111 and Al-Ikhlas.
        lv.performItemClick(row(lv, position), position, position);
    }

    private void choose(QuranSurahListActivity list, int position, int item) {
        tap(list, position);
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Download Required", shadowOf(choice).getTitle().toString());
        // Single-surah tests pick item 0 and full-Quran tests item 1. The positive button starts
        // the choice, and idling runs its main-thread steps.
        shadowOf(choice).clickOnItem(item);
        choice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Chooses a download while the app's host answers with something that is not JSON, and waits
     * for the network dialog.
     */
    private void chooseWithAnswersNotJson(QuranSurahListActivity list, int position, int item) throws Exception {
        StubServer.stop();
        // Binds a local server on port 80 under the app's host name while the stub is stopped. It
        // answers 200 with no body, which cannot be read as JSON.
        HttpServer busy = HttpServer.create(new InetSocketAddress(InetAddress.getByName("softhouse.example"), 80), 0);
        busy.createContext("/", e -> { e.sendResponseHeaders(200, -1); e.close(); });
        busy.start();
        try {
            choose(list, position, item);
            // The app reports the unreadable answer with the same Network Connection Problem
            // dialog as a lost connection.
            TestSupport.waitUntil(() -> "Network Connection Problem".equals(dialogTitle()));
        } finally {
            busy.stop(0);
            // Restored in finally so later steps and tests have the stub server again.
            StubServer.start();
        }
    }

    private boolean speakerOn(QuranSurahListActivity list, int position) {
        ListView lv = list.findViewById(R.id.surah_listview);
        return on(row(lv, position).findViewById(R.id.audio_img));
    }

    private boolean on(ImageView icon) {
        // The icon counts as on when its drawable was created from speaker_on.
        return shadowOf(icon.getDrawable()).getCreatedFromResId() == R.drawable.speaker_on;
    }

    private String notice() {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> all = shadowOf(nm).getAllNotifications();
        // The title and sub text of the first notification joined by |, or an empty string when
        // there is none.
        return all.isEmpty() ? "" : all.get(0).extras.getString(Notification.EXTRA_TITLE) + "|" + all.get(0).extras.getString(Notification.EXTRA_SUB_TEXT);
    }

    private String dialogTitle() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString();
    }

    /**
     * Runs the app's background tasks one batch at a time, then the main looper, in the order a
     * device's serial executor gives them, until the condition holds.
     */
    private void runTasks(PausedExecutorService tasks, Callable<Boolean> done) throws Exception {
        // At most 5000 rounds; the final assert fails the test if the condition never held.
        for (int i = 0; i < 5000 && !done.call(); i++) {
            tasks.runAll();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.call());
    }

    @Test
    public void downloadThisSurahStoresEverythingAndOpensAyahList() throws Exception {
        QuranSurahListActivity list = TestSupport.startApp();
        assertFalse(speakerOn(list, 111));
        choose(list, 111, 0);
        // A progress dialog is shown while the download runs.
        assertTrue(ShadowAlertDialog.getLatestDialog() instanceof android.app.ProgressDialog);
        Intent next = TestSupport.nextStarted(list);
        assertEquals(AyathListActivity.class.getName(), next.getComponent().getClassName());
        // The ayah list opens at ayah 0 after 5 rows, 5 clips, 5 translation clips and 1 font file
        // are stored, the success notification is posted, and the row's speaker icon is turned on.
        assertEquals("0", next.getStringExtra("ayah_no"));
        assertEquals(5, db.getAyahsBySurah(112).size());
        assertEquals(5, count("112/AbdulBasit"));
        assertEquals(5, count("UTransData/112"));
        assertEquals(1, count("Fontdata/112"));
        assertEquals("Abdul Basit Audio|Surah Al-Ikhlas downloaded Successfully", notice());
        assertTrue(speakerOn(list, 111));
    }

    @Test
    public void singleDownloadSkipsTheStagesAlreadyComplete() throws Exception {
        QuranSurahListActivity list = TestSupport.startApp();
        // Surah 112 already has 5 audio files, and 113 has 6 audio and 6 translation files.
        files("112/AbdulBasit", 5);
        files("113/AbdulBasit", 6);
        files("UTransData/113", 6);
        for (int position : new int[] {111, 112}) {
            choose(list, position, 0);
            TestSupport.nextStarted(list);
        }
        // The pre-placed f0 files survive, so complete stages were not fetched again, while
        // missing ones were: 112's translation, and 113's font and ayah rows.
        assertTrue(new File(dir("112/AbdulBasit"), "f0").exists());
        assertEquals(5, count("UTransData/112"));
        assertTrue(new File(dir("UTransData/113"), "f0").exists());
        assertEquals(1, count("Fontdata/113"));
        assertEquals(6, db.getAyahsBySurah(113).size());
    }

    @Test
    public void downloadedSurahOpensByTheCountsOfSurahs1And9() throws Exception {
        QuranSurahListActivity list = TestSupport.startApp();
        ArrayList<SurahInfo> surahs = db.getSurahs();
        // Surah 1 with 8 audio and 7 translation files, surah 9 with 129 of each, and surah 112
        // with 5 of each open straight into the ayah list.
        complete(surahs.get(0), 8, 7);
        complete(surahs.get(8), 129, 129);
        complete(surahs.get(111), 5, 5);
        for (int position : new int[] {0, 8, 111}) {
            tap(list, position);
            Intent next = TestSupport.nextStarted(list);
            assertEquals(AyathListActivity.class.getName(), next.getComponent().getClassName());
            assertEquals("0", next.getStringExtra("ayah_no"));
        }
        // A 130th translation file for surah 9 makes it ask for a download again, so the count
        // must match exactly, not just reach it.
        new File(dir("UTransData/9"), "extra").createNewFile();
        tap(list, 8);
        assertEquals("Download Required", dialogTitle());
    }

    @Test
    public void deleteRemovesTheQarisAudioOnlyWhenComplete() throws Exception {
        QuranSurahListActivity list = TestSupport.startApp();
        choose(list, 8, 0); // At-Tawbah, downloaded as a user does
        TestSupport.nextStarted(list);
        assertTrue(speakerOn(list, 8));
        ListView lv = list.findViewById(R.id.surah_listview);
        lv.getOnItemLongClickListener().onItemLongClick(lv, row(lv, 8), 8, 8);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Delete Surah At-Tawbah", shadowOf(dialog).getTitle().toString());
        // Brings row 8 on screen so that its displayed icon, not a fresh adapter row, is checked
        // for the change.
        lv.setSelection(8); // the list shows the row
        shadowOf(Looper.getMainLooper()).idle();
        ImageView shown = lv.getChildAt(8 - lv.getFirstVisiblePosition()).findViewById(R.id.audio_img);
        assertTrue(on(shown));
        // The negative button deletes: it removes surah 9's qari audio, keeps its 129 translation
        // clips, and turns the shown icon off.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dir("9/AbdulBasit").exists());
        assertEquals(129, count("UTransData/9"));
        assertFalse(on(shown));
        // A second delete, with the audio already gone, only shows a toast.
        lv.getOnItemLongClickListener().onItemLongClick(lv, row(lv, 8), 8, 8);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Audio Files not present", ShadowToast.getTextOfLatestToast());
        choose(list, 8, 0); // and again
        // Downloading again reopens the ayah list with the progress dialog closed and the icon
        // back on.
        assertEquals(AyathListActivity.class.getName(), TestSupport.nextStarted(list).getComponent().getClassName());
        assertFalse(ShadowAlertDialog.getLatestDialog().isShowing());
        assertTrue(speakerOn(list, 8));
    }

    @Test
    public void noPermissionOfflineOrFailedDownloadAreReported() throws Exception {
        QuranSurahListActivity list = TestSupport.startApp();
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tap(list, 111);
        assertEquals("Permission Required", dialogTitle());
        grant();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo network = cm.getActiveNetworkInfo();
        // With no active network the tap stops at Network Connection Problem.
        shadowOf(cm).setActiveNetworkInfo(null);
        tap(list, 111);
        assertEquals("Network Connection Problem", dialogTitle());
        shadowOf(cm).setActiveNetworkInfo(network);
        db.insertAyahs(112, new ArrayList<>(Arrays.asList(new Ayah())));
        // With the server down the download fails: the notification reports the interruption, the
        // network dialog shows, and no ayah list is started.
        StubServer.stop();
        try {
            choose(list, 111, 0);
            TestSupport.waitUntil(() -> notice().contains("Intrupted"));
        } finally {
            StubServer.start();
        }
        assertEquals("Connection Error|Surah Al-Ikhlas Intrupted while downloading", notice());
        assertEquals("Network Connection Problem", dialogTitle());
        assertNull(shadowOf(list).getNextStartedActivity());
        // A non-JSON answer on surah 110's row is reported with the same dialog.
        chooseWithAnswersNotJson(list, 109, 0);
    }

    @Test
    public void downloadFullQuranFetchesEachIncompleteSurahInTurn() throws Exception {
        TestSupport.startApp();
        completeAllBut(108, 110, 113, 114);
        // 110 lacks only its fonts; 113 is downloaded alone first; 108 and 114 lack everything.
        complete(db.getSurahs().get(109), -1, -1);
        // Removing its only font file leaves 110 lacking just its fonts.
        new File(dir("Fontdata/110"), "f0").delete();
        QuranSurahListActivity list = TestSupport.startApp();
        // Surah 113 is downloaded on its own first, through position 112 and item 0.
        choose(list, 112, 0);
        TestSupport.nextStarted(list);
        PausedExecutorService tasks = new PausedExecutorService();
        // From here on, AsyncTask work is held and stepped by runTasks.
        ShadowPausedAsyncTask.overrideExecutor(tasks);
        // The full Quran is chosen from surah 108's row.
        choose(list, 107, 1);
        runTasks(tasks, () -> notice().contains("New"));
        // The notification counts two, matching 108 and 114, the surahs that lacked everything.
        // All four then hold audio, one font file and ayah rows.
        assertEquals("Abdul Basit Audio|2 New Surah's Downloaded", notice());
        for (int s : new int[] {108, 110, 113, 114}) {
            // Expected audio counts: 6 for 113, 7 for 114, and 4 for 108 and 110.
            assertEquals(s == 113 ? 6 : s == 114 ? 7 : 4, count(s + "/AbdulBasit"));
            assertEquals(1, count("Fontdata/" + s));
            assertFalse(db.getAyahsBySurah(s).isEmpty());
        }
        assertEquals(7, db.getAyahsBySurah(114).size());
        // The pre-placed f0 files of 110 and of surah 1 remain, so their complete audio was not
        // fetched again.
        assertTrue(new File(dir("110/AbdulBasit"), "f0").exists());
        assertTrue(new File(dir("1/AbdulBasit"), "f0").exists());
        // 108 lacks everything again and 114 only its fonts and ayah rows: 114's font step ends
        // before its rows are saved, and it alone ends the run.
        for (String d : new String[] {"108/AbdulBasit", "Fontdata/114"}) {
            for (File f : dir(d).listFiles()) f.delete();
        }
        db.deleteAyahs("114");
        list = TestSupport.startApp();
        choose(list, 107, 1);
        runTasks(tasks, () -> notice().contains("1 New"));
        assertEquals("Abdul Basit Audio|1 New Surah's Downloaded", notice());
        // No ayah list is started after this run, and 114's 7 rows are back.
        assertNull(shadowOf(list).getNextStartedActivity());
        assertEquals(7, db.getAyahsBySurah(114).size());
    }

    @Test
    public void fullQuranFetchesTheAyahsOfASurahLackingOnlyThem() throws Exception {
        TestSupport.startApp();
        completeAllBut();
        // Surah 112's ayah rows are the only thing missing.
        db.deleteAyahs("112");
        QuranSurahListActivity list = TestSupport.startApp();
        // A first attempt answered with non-JSON fails; the second, with the stub server back,
        // fetches the rows.
        chooseWithAnswersNotJson(list, 111, 1);
        PausedExecutorService tasks = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(tasks);
        choose(list, 111, 1);
        // peek leaves the intent queued, so getNextStartedActivity below still returns it; this
        // run ends by opening the ayah list.
        runTasks(tasks, () -> shadowOf(list).peekNextStartedActivity() != null);
        assertEquals(AyathListActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        assertEquals(5, db.getAyahsBySurah(112).size());
    }

    @Test
    public void fullQuranResumesAtTheSurahThatFailed() throws Exception {
        TestSupport.startApp();
        completeAllBut(110, 112);
        QuranSurahListActivity list = TestSupport.startApp();
        PausedExecutorService tasks = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(tasks);
        StubServer.stop();
        try {
            // A full-Quran run from surah 110's row, with the server down, is interrupted at 110,
            // An-Nasr.
            choose(list, 109, 1);
            runTasks(tasks, () -> notice().contains("Intrupted"));
        } finally {
            StubServer.start();
        }
        assertEquals("Connection Error|Surah An-Nasr Intrupted while downloading", notice());
        assertEquals("Network Connection Problem", dialogTitle());
        // Started again from surah 112's row, the run still fetches 110 as well as 112: 4 audio
        // files for 110 and 5 for 112.
        choose(list, 111, 1);
        runTasks(tasks, () -> notice().contains("Downloaded"));
        assertEquals(4, count("110/AbdulBasit"));
        assertEquals(5, count("112/AbdulBasit"));
    }

    @Test
    public void downloadEndRedrawsTheSurahList() throws Exception {
        TestSupport.startApp();
        completeAllBut(112);
        QuranSurahListActivity list = TestSupport.startApp();
        ListView lv = list.findViewById(R.id.surah_listview);
        boolean[] redrawn = new boolean[1];
        // Any notifyDataSetChanged on the list's adapter sets the flag.
        lv.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                redrawn[0] = true;
            }
        });
        PausedExecutorService tasks = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(tasks);
        choose(list, 111, 1);
        // Steps the tasks until the adapter reports a change, after which row 111 shows the
        // speaker on.
        runTasks(tasks, () -> redrawn[0]);
        assertTrue(speakerOn(list, 111));
    }
}
