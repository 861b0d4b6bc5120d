/*
 * Tests the surah list screen after a full start from the splash against the stub server. Helpers
 * fake a downloaded surah by writing empty files under the cache folder and one ayah row to the
 * database. They then render a row afresh from the adapter to read its speaker icon, so each check
 * sees the disk and database as they are at that moment. Menu, drawer and key actions are driven
 * directly, and the intent each one starts is read from the shadow's queue, which start() empties
 * first. The "mypref" preferences seed the rate dialog and the resume position.
 */
package com.BraroTia.Quran_Pak_Urdu_Terjuma;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import app.db.AppDatabaseHelper;
import app.model.Ayah;
import app.model.Qari;
import app.model.SurahInfo;
import app.quran.data.AppData;

import com.google.android.material.navigation.NavigationView;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The surah list screen and what it opens. */
@RunWith(RobolectricTestRunner.class)
public class SurahListScreenTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() {
        TestSupport.startServer();
    }

    /** Starts the app from the splash and empties the queue of started activities. */
    private QuranSurahListActivity start() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        QuranSurahListActivity list = TestSupport.startApp();
        // Drains whatever the start queued, so later reads see only the activities that the test's
        // own clicks start.
        while (shadowOf(list).getNextStartedActivity() != null) { }
        return list;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private File file(String path) {
        // Every helper path sits under the .AlQuranIS directory of the app's cache folder.
        return new File(app.getCacheDir() + "/.AlQuranIS/" + path);
    }

    @SafeVarargs
    private static <T> ArrayList<T> list(T... items) {
        // Returns a growable ArrayList instead of the fixed-size view that Arrays.asList gives.
        return new ArrayList<>(Arrays.asList(items));
    }

    /** Creates n empty files in the given folder under the app's download folder. */
    private void files(String folder, int n) throws Exception {
        File dir = file(folder);
        dir.mkdirs();
        for (int i = 0; i < n; i++) {
            // Files are named 0.dat up to (n - 1).dat; createNewFile leaves an existing file in
            // place, so repeating a call does not raise the count.
            new File(dir, i + ".dat").createNewFile();
        }
    }

    /** Puts on disk and in the database what the app counts for a downloaded surah. */
    private void download(int number) throws Exception {
        SurahInfo s = new AppDatabaseHelper(app).getSurahs().get(number - 1);
        int n = s.getAyahCount();
        // For a surah with n ayahs, the audio folder gets n + 1 files, except surah 9, which gets
        // n. The translation folder gets n + 1, except surahs 1 and 9, which get n. The font
        // folder gets the surah's font file count.
        files(number + "/AbdulBasit", number == 9 ? n : n + 1);
        files("UTransData/" + number, number == 1 || number == 9 ? n : n + 1);
        files("Fontdata/" + number, s.getFontFileCount());
        // A stored ayah row is also needed: the speaker test shows that deleting the rows turns
        // the speaker off.
        new AppDatabaseHelper(app).insertAyahs(number, list(new Ayah()));
    }

    private static View row(QuranSurahListActivity list, int position) {
        ListView view = list.findViewById(R.id.surah_listview);
        // Each call builds a new row view with no view to reuse, so the icon reflects files and
        // rows as they are now, without refreshing the list.
        return view.getAdapter().getView(position, null, view);
    }

    private static boolean speakerOn(QuranSurahListActivity list, int position) {
        ImageView icon = row(list, position).findViewById(R.id.audio_img);
        return shadowOf(icon.getDrawable()).getCreatedFromResId() == R.drawable.speaker_on;
    }

    private static String started(QuranSurahListActivity list) {
        Intent i = shadowOf(list).getNextStartedActivity();
        // An explicit intent gives its short class name, such as .SettingActivity. Any other
        // intent drops the 22 characters of android.intent.action. and appends its data, so a view
        // intent gives VIEW followed by its link.
        return i.getComponent() != null ? i.getComponent().getShortClassName() : i.getAction().substring(22) + " " + i.getDataString();
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    private static void key(QuranSurahListActivity list, int code) {
        // onKeyDown is called directly with a down event, not dispatched through the window.
        list.onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
    }

    private void click(QuranSurahListActivity list, int menuItem) {
        NavigationView nav = list.findViewById(R.id.naviga);
        // performIdentifierAction runs the item's selection as a tap would, and idling then runs
        // the work it posted.
        nav.getMenu().performIdentifierAction(menuItem, 0);
        idle();
    }

    @Test
    public void surahRowsShowNameNumberImageAndSpeakerAndListReturnsToTappedRow() throws Exception {
        QuranSurahListActivity list = start();
        ListView view = list.findViewById(R.id.surah_listview);
        assertTrue(view.getHeight() > 0); // the empty ad slot below leaves the list its room
        View first = row(list, 0);
        assertEquals("Al-Fatiha", text(first.findViewById(R.id.surahnameEngtext)));
        assertEquals("1", text(first.findViewById(R.id.ayath_text)));
        ImageView arabic = first.findViewById(R.id.surahnameArabtext);
        // Row 0's Arabic name image must be the first resource in the surah_arabic_images array.
        assertEquals(app.getResources().obtainTypedArray(R.array.surah_arabic_images).getResourceId(0, -1),
                shadowOf(arabic.getDrawable()).getCreatedFromResId());
        assertEquals("Tilawat: Abdul Basit", text(list.findViewById(R.id.qari_text)));
        // Row 1 is surah 2; its speaker turns on right after download(2), with no change to the
        // list.
        assertFalse(speakerOn(list, 1));
        download(2);
        assertTrue(speakerOn(list, 1));

        // Position 40 is not downloaded, so tapping it asks for a download; a new list instance
        // then scrolls back so that row 40 is the first visible row.
        view.performItemClick(null, 40, 40);
        assertEquals("Download Required", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        QuranSurahListActivity again = Robolectric.buildActivity(QuranSurahListActivity.class).setup().get();
        idle();
        assertEquals(40, ((ListView) again.findViewById(R.id.surah_listview)).getFirstVisiblePosition());
    }

    @Test
    public void choosingQariFromTopBarOrHeaderSavesItAndReopensTheList() throws Exception {
        QuranSurahListActivity list = start();
        // Pass k clicks button k and picks qari k + 1, so the two passes pick the second and then
        // the third of the three qaris. Each pick is saved and shown after the restart.
        int[] buttons = {R.id.qari_icon, R.id.qari_icon_slection};
        String[] names = {"Mishary Alafasy", "Saad Al Ghamdi"};
        for (int k = 0; k < 2; k++) {
            list.findViewById(buttons[k]).performClick();
            // The qari list is the first child of the dialog's content view.
            ListView qaris = (ListView) ((ViewGroup) ShadowDialog.getLatestDialog()
                    .findViewById(android.R.id.content)).getChildAt(0);
            assertEquals(3, qaris.getAdapter().getCount());
            qaris.performItemClick(null, k + 1, k + 1);
            assertEquals(names[k], new AppData(app).getQari().getName());
            Intent next = shadowOf(list).getNextStartedActivity();
            list = Robolectric.buildActivity(QuranSurahListActivity.class, next).setup().get();
            assertEquals("Tilawat: " + names[k], text(list.findViewById(R.id.qari_text)));
        }
    }

    @Test
    public void menuKeyTogglesDropDownWhoseButtonsStartTheirIntents() throws Exception {
        QuranSurahListActivity list = start();
        View frame = list.findViewById(R.id.dropDown_frag_fram);
        // The update button stays hidden until an update status of "1" is saved; a new instance
        // then shows it.
        assertEquals(View.GONE, list.findViewById(R.id.update_btn).getVisibility());
        key(list, KeyEvent.KEYCODE_MENU);
        assertEquals(View.VISIBLE, frame.getVisibility());
        list.findViewById(R.id.dropdown_Settings_btn).performClick();
        assertEquals(".SettingActivity", started(list));
        list.findViewById(R.id.dropdown_Rate_us_btn).performClick();
        assertEquals("VIEW market://details?id=" + app.getPackageName(), started(list));
        list.findViewById(R.id.dropdown_moreapp_btn).performClick();
        assertEquals("VIEW market://search?q=pub:ExamplePublisher", started(list));
        list.findViewById(R.id.dropdown_Like_us_btn).performClick();
        assertEquals("VIEW https://www.facebook.com/examplepublisher", started(list));
        key(list, KeyEvent.KEYCODE_MENU);
        assertEquals(View.GONE, frame.getVisibility());

        new AppData(app).saveUpdateInfo("1");
        list = Robolectric.buildActivity(QuranSurahListActivity.class).setup().get();
        assertEquals(View.VISIBLE, list.findViewById(R.id.update_btn).getVisibility());
    }

    @Test
    public void drawerResumesReadingOrExplainsAndStartsItsIntents() throws Exception {
        QuranSurahListActivity list = start();
        list.findViewById(R.id.topbar_more_btn).performClick();
        Canvas screen = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
        for (int frame = 0; frame < 10; frame++) { // the drawer slides in as frames are drawn
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            list.getWindow().getDecorView().draw(screen);
        }
        assertTrue(((DrawerLayout) list.findViewById(R.id.drawer_layout)).isDrawerOpen(GravityCompat.START));
        // The stored surah number counts from 0, so 2 means surah 3, Aal-E-Imran. It is not
        // downloaded yet, so resume only explains and starts nothing.
        app.getSharedPreferences("mypref", Context.MODE_PRIVATE).edit().putInt("surahno", 2).putInt("ayathno", 5).commit();
        click(list, R.id.resume);
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Resume Reading/Listening", shadowOf(error).getTitle().toString());
        assertTrue(shadowOf(error).getMessage().toString().startsWith("Data for Surah Aal-E-Imran not available for Abdul Basit"));
        assertNull(shadowOf(list).getNextStartedActivity());

        // Once surah 3 is downloaded, resume opens the ayah list at the stored ayah 5 and saves
        // surah 3 as the current surah.
        download(3);
        click(list, R.id.resume);
        Intent ayahs = shadowOf(list).getNextStartedActivity();
        assertEquals(AyathListActivity.class.getName(), ayahs.getComponent().getClassName());
        assertEquals("5", ayahs.getStringExtra("ayah_no"));
        assertEquals(3, new AppData(app).getSurahInfo().getNumber());

        click(list, R.id.moreapp);
        assertEquals("VIEW market://search?q=pub:\"Example+Publisher\"", started(list));
        click(list, R.id.fblike);
        assertEquals("VIEW https://www.facebook.com/examplepublisher", started(list));
        click(list, R.id.rate_app);
        assertEquals("VIEW market://details?id=" + app.getPackageName(), started(list));
        click(list, R.id.about);
        assertEquals("VIEW http://www.softhouse.example", started(list));
        click(list, R.id.shareapp);
        // Sharing starts a chooser, so the send intent is read from the chooser's EXTRA_INTENT.
        Intent share = shadowOf(list).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=" + app.getPackageName()));
        click(list, R.id.setting);
        assertEquals(".SettingActivity", started(list));
    }

    @Test
    public void backKeyShowsExitMoreAppsAndCancel() throws Exception {
        QuranSurahListActivity list = start();
        View menu = list.findViewById(R.id.backpress_linear);
        // The back key shows the exit menu instead of finishing. Cancel hides the menu, the
        // more-apps button starts a link and leaves the screen up, and Exit finishes it.
        key(list, KeyEvent.KEYCODE_BACK);
        assertEquals(View.VISIBLE, menu.getVisibility());
        list.findViewById(R.id.cancel_btn).performClick();
        assertEquals(View.GONE, menu.getVisibility());
        key(list, KeyEvent.KEYCODE_BACK);
        list.findViewById(R.id.more_btn).performClick();
        assertEquals("VIEW market://search?q=pub:\"Sample Developer\"", started(list));
        assertFalse(list.isFinishing());
        list.findViewById(R.id.exit_btn).performClick();
        assertTrue(list.isFinishing());
    }

    @Test
    public void marketLinksWithNoStoreAppLeaveTheScreenUp() throws Exception {
        // An ad limit of 3 makes this start show the rate dialog, whose Rate button is then
        // clicked while no handler exists for market links.
        app.getSharedPreferences("mypref", Context.MODE_PRIVATE).edit().putInt("adlimit", 3).commit();
        QuranSurahListActivity list = start();
        shadowOf(app).checkActivities(true); // no app store: nothing handles a market link
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // Rate still sets the limit to 5, even though no store could open the link.
        assertEquals(5, app.getSharedPreferences("mypref", Context.MODE_PRIVATE).getInt("adlimit", -1));
        // Every market link from the drop-down, the drawer and the back menu is then clicked, and
        // the screen stays up.
        key(list, KeyEvent.KEYCODE_MENU);
        list.findViewById(R.id.dropdown_Rate_us_btn).performClick();
        list.findViewById(R.id.dropdown_moreapp_btn).performClick();
        click(list, R.id.moreapp);
        click(list, R.id.rate_app);
        key(list, KeyEvent.KEYCODE_BACK);
        list.findViewById(R.id.more_btn).performClick();
        assertFalse(list.isFinishing());
    }

    @Test
    public void rateDialogAtFourthStartSetsAdLimit() throws Exception {
        String[] buttons = {"Rate", "Never", "Later"};
        int[] ids = {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEUTRAL, AlertDialog.BUTTON_NEGATIVE};
        // Rate and Never store 5 and Later stores 0. Only Rate starts a market intent, which the
        // last assertion checks as k == 0.
        int[] limits = {5, 5, 0};
        for (int k = 0; k < 3; k++) {
            // The limit is reset to 3 before each start so that the dialog shows on every pass.
            app.getSharedPreferences("mypref", Context.MODE_PRIVATE).edit().putInt("adlimit", 3).commit();
            QuranSurahListActivity list = start();
            AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("Rate App", shadowOf(rate).getTitle().toString());
            assertEquals(buttons[k], rate.getButton(ids[k]).getText().toString());
            rate.getButton(ids[k]).performClick();
            idle();
            assertEquals(limits[k], app.getSharedPreferences("mypref", Context.MODE_PRIVATE).getInt("adlimit", -1));
            Intent market = shadowOf(list).getNextStartedActivity();
            assertEquals(k == 0, market != null);
        }
    }

    @Test
    public void databaseReplacesQarisAndRefusesAStoredSurah() throws Exception {
        AppDatabaseHelper db = new AppDatabaseHelper(app);
        Qari q = new Qari();
        q.setName("One");
        // The same qari is inserted twice, and the table is then cleared before one insert of the
        // renamed qari; a count of 1 shows the clear removed both copies.
        db.insertQaris(list(q, q));
        q.setName("Two");
        db.clearQaris();
        db.insertQaris(list(q));
        assertEquals(1, db.getQaris().size());
        assertEquals("Two", db.getQaris().get(0).getName());

        SurahInfo s = new SurahInfo();
        s.setNumber(7);
        db.insertSurahs(list(s));
        try {
            // A second insert of surah number 7 must throw SQLException and leave the single
            // stored row in place.
            db.insertSurahs(list(s));
            fail("a stored surah was inserted again");
        } catch (SQLException expected) {
            assertEquals(1, db.getSurahs().size());
        }
    }

    @Test
    public void speakerNeedsEveryPartCountedWithSurahOneAndNineRules() throws Exception {
        QuranSurahListActivity list = start();
        // Surahs 1, 9 and 2 first get their full counts; each change below then turns off exactly
        // one row.
        for (int number : new int[] {1, 9, 2}) {
            download(number);
            assertTrue(speakerOn(list, number - 1));
        }
        // Surah 1: 8 audio files (7 ayahs + 1) but 7 translation clips; surah 9: 129 and 129.
        file("1/AbdulBasit/0.dat").delete();
        assertFalse(speakerOn(list, 0));
        // An extra file of any name makes the count too high, so the count must match the rule
        // exactly, not merely reach it.
        file("UTransData/9/extra").createNewFile();
        assertFalse(speakerOn(list, 8));
        // One missing font file is enough to turn the speaker off.
        file("Fontdata/2/0.dat").delete();
        assertFalse(speakerOn(list, 1));
        download(4);
        // Surah 4's files stay complete, but without its ayah rows its speaker is off.
        new AppDatabaseHelper(app).deleteAyahs("4");
        assertFalse(speakerOn(list, 3));
    }

    @Test
    public void resumeOpensStoredSurahsOneAndNineOneAyahBehind() throws Exception {
        QuranSurahListActivity list = start();
        // Stored values 1 and 9 give ayah "3", one behind the stored 4. Values 0 and 8, which are
        // surahs 1 and 9 by download(stored + 1), give "4".
        for (int stored : new int[] {1, 9, 0, 8}) {
            download(stored + 1);
            app.getSharedPreferences("mypref", Context.MODE_PRIVATE).edit().putInt("surahno", stored).putInt("ayathno", 4).commit();
            click(list, R.id.resume);
            Intent ayahs = shadowOf(list).getNextStartedActivity();
            assertEquals(stored == 1 || stored == 9 ? "3" : "4", ayahs.getStringExtra("ayah_no"));
        }
    }
}
