/*
 * Robolectric tests of the ayah list screen: its player, go-to dialog, bookmarks and the settings
 * screen that restyles it. open(s) prepares a surah as a download would. It stores the surah's
 * rows, unzips the qari audio, translation audio and font archives into the cache, grants storage
 * permission, then taps the surah and builds the activity that tap started. Every clip reports
 * 1000 ms, and idle advances the main looper clock, so seek bar values and the selected row are
 * checked at set moments. selected finds the highlighted row by its background colour.
 */
package com.BraroTia.Quran_Pak_Urdu_Terjuma;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import app.db.AppDatabaseHelper;
import com.google.android.material.navigation.NavigationView;
import app.model.Qari;
import app.model.ReadingPosition;
import app.model.SurahInfo;
import app.network.HttpHelper;
import app.network.LinkProvider;
import app.quran.data.AppData;
import app.quran.download.Unzipper;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AyahListTest {

    @BeforeClass
    public static void startServer() {
        TestSupport.startServer();
    }

    @Before
    public void device() {
        // Every data source reports a 1000 ms duration and no preparation delay; the progress
        // numbers below depend on this.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    @Test
    public void ayahListShowsTheSurahInItsFontsAndSettings() throws Exception {
        AyathListActivity a = open(112);
        ListView list = a.findViewById(R.id.ayahlistview);
        // Surah 112 gives five rows. Row 0 is the Bismillah row with no ayah number, so row 2
        // shows ayah 2.
        assertEquals(5, list.getAdapter().getCount());
        ImageView title = a.findViewById(R.id.ayahlist_title_image);
        assertEquals(R.drawable.surah_112, shadowOf(title.getDrawable()).getCreatedFromResId());
        View row = list.getAdapter().getView(2, null, list);
        // Row 2's view is passed back as the convertView for row 0, which checks that a reused row
        // shows an empty number instead of keeping "2".
        View reused = list.getAdapter().getView(0, list.getAdapter().getView(2, null, list), list);
        assertEquals("", ((TextView) reused.findViewById(R.id.ayah_no_text)).getText().toString()); // Bismillah row
        TextView arabic = row.findViewById(R.id.ayath_arabic);
        assertEquals("آية 2", arabic.getText().toString());
        // The Arabic text is not drawn in the default typeface.
        assertNotSame(Typeface.DEFAULT, arabic.getTypeface());
        assertEquals(Color.parseColor("#000000"), arabic.getCurrentTextColor());
        assertEquals("Ayah 2", ((TextView) row.findViewById(R.id.ayath_translatration)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.ayath_translation).getVisibility());
    }

    @Test
    public void playFollowsEachAyahWithItsTranslationSeeksPausesAndEnds() throws Exception {
        AyathListActivity a = open(1);
        ListView list = a.findViewById(R.id.ayahlistview);
        SeekBar seek = a.findViewById(R.id.player_seekbar);
        View play = a.findViewById(R.id.player_play_btn);
        // With 1000 ms clips, 450 ms after tapping row 5 the bar reads 40.
        list.performItemClick(null, 5, 5);
        idle(450);
        assertEquals(40, seek.getProgress());
        // Dragging to 75 and releasing seeks the player; 150 ms later the bar has moved on to 85.
        seek.setProgress(75);
        shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
        idle(150);
        assertEquals(85, seek.getProgress());
        // The first play tap pauses, so a further second leaves the bar at 85. The second tap
        // resumes.
        play.performClick();
        idle(1000);
        assertEquals(85, seek.getProgress());
        play.performClick();
        idle(500);
        // The row stays selected while its translation clip plays after the recitation. After
        // that, the next row is selected.
        assertEquals(5, selected(list)); // its translation clip plays
        idle(1000);
        assertEquals(6, selected(list));
        idle(2000);
        // Once the last row's clips end, the bar drops to 0, and a play tap starts again from row
        // 0.
        assertEquals(0, seek.getProgress());
        play.performClick();
        idle(100);
        assertEquals(0, selected(list));
        // With one of the qari's files for this surah gone, a tap shows the missing-audio toast
        // instead of playing.
        new File(a.getCacheDir(), ".AlQuranIS/1/AbdulBasit/001001.mp3").delete();
        list.performItemClick(null, 2, 2);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("The Audio of this Surah"));
    }

    @Test
    public void seekBarFollowsThroughOtherKeysAndStopsWithThePause() throws Exception {
        // A second activity is built from the first one's intent under a controller, so that its
        // lifecycle can be paused.
        ActivityController<AyathListActivity> c = Robolectric.buildActivity(AyathListActivity.class, open(1).getIntent()).setup();
        SeekBar seek = c.get().findViewById(R.id.player_seekbar);
        ((ListView) c.get().findViewById(R.id.ayahlistview)).performItemClick(null, 5, 5);
        idle(250);
        // A volume key sent through dispatchKeyEvent does not stop the bar updates: after 450 ms
        // in all it still reads 40.
        c.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        idle(200);
        assertEquals(40, seek.getProgress());
        // Pausing the activity stops playback, so a value set by hand then stays put.
        c.pause();
        seek.setProgress(50);
        idle(300);
        assertEquals(50, seek.getProgress()); // nothing updates it from the stopped player
    }

    @Test
    public void aClipCutShortPlaysNothingAndTheNextTapPlays() throws Exception {
        AyathListActivity a = open(1);
        ListView list = a.findViewById(R.id.ayahlistview);
        SeekBar seek = a.findViewById(R.id.player_seekbar);
        // Ayah 3's clip is overwritten with ten zero bytes. Tapping its row leaves the bar at 0,
        // and a tap on another row still plays.
        Files.write(new File(a.getCacheDir(), ".AlQuranIS/1/AbdulBasit/001003.mp3").toPath(), new byte[10]);
        list.performItemClick(null, 2, 2);
        idle(450);
        assertEquals(0, seek.getProgress());
        list.performItemClick(null, 5, 5);
        idle(450);
        assertTrue(seek.getProgress() >= 40);
    }

    @Test
    public void gotoPlaysTheEnteredAyahAndRefusesOthers() throws Exception {
        ListView list = open(1).findViewById(R.id.ayahlistview);
        // For surah 1, an empty entry and any number outside 1 to 7 each give a toast. Ayah 7
        // selects row 6, because here the row is the ayah minus one.
        assertEquals("Please Enter Ayah Number", gotoAyah(list, ""));
        assertEquals("Enter ayah number in between 1 to 7", gotoAyah(list, "8"));
        assertEquals("Enter ayah number in between 1 to 7", gotoAyah(list, "0"));
        gotoAyah(list, "7");
        assertEquals(6, selected(list));
    }

    @Test
    public void gotoCountsFromZeroOutsideSurahsOneAndNine() throws Exception {
        // In surah 108, row 0 counts as ayah 0, so the accepted range is 0 to 3 and ayah n selects
        // row n.
        ListView list = open(108).findViewById(R.id.ayahlistview);
        assertEquals("Enter ayah number in between 0 to 3", gotoAyah(list, "4"));
        gotoAyah(list, "0");
        assertEquals(0, selected(list));
        gotoAyah(list, "3");
        assertEquals(3, selected(list));
    }

    @Test
    public void longPressBookmarksAVerseOnceAndTheBookmarkButtonOpensIt() throws Exception {
        AyathListActivity a = open(1);
        ListView list = a.findViewById(R.id.ayahlistview);
        View bookmarks = a.findViewById(R.id.topbar_bookmark_btn);
        bookmarks.performClick();
        assertEquals("Bookmark list is empty.", ShadowToast.getTextOfLatestToast());
        // The same long press is made twice. The first adds the bookmark and the second is
        // refused, so the list holds one entry.
        for (String toast : new String[] {"Verse added into favourite list.", "This verse already in favourite list."}) {
            list.getOnItemLongClickListener().onItemLongClick(list, null, 3, 3);
            assertEquals(toast, ShadowToast.getTextOfLatestToast());
        }
        ReadingPosition mark = new AppData(a).getBookmarks().get(0);
        // The bookmark stores surah 1, ayah 4 for row 3, and the current qari's name and link.
        assertEquals("1 4 Abdul Basit basit", mark.getSurahNumber() + " " + mark.getAyahNumber() + " " + mark.getQariName() + " " + mark.getQariLink());
        bookmarks.performClick();
        ListView marks = listIn(ShadowDialog.getLatestDialog());
        assertEquals(1, marks.getAdapter().getCount());
        marks.performItemClick(null, 0, 0);
        Intent next = shadowOf(a).getNextStartedActivity();
        // The bookmark passes "3" as ayah_no, and the reopened list selects row 3.
        assertEquals("3", next.getStringExtra("ayah_no"));
        ListView reopened = Robolectric.buildActivity(AyathListActivity.class, next).setup().get().findViewById(R.id.ayahlistview);
        assertEquals(3, selected(reopened));
    }

    @Test
    public void settingsFromTheDrawerOrDropDownChangeTheAyahList() throws Exception {
        AyathListActivity a = open(1);
        ((NavigationView) a.findViewById(R.id.naviga)).getMenu().performIdentifierAction(R.id.setting, 0);
        assertEquals(SettingActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        a.findViewById(R.id.dropdown_Settings_btn).performClick();
        Intent toSettings = shadowOf(a).getNextStartedActivity();
        ActivityController<SettingActivity> settings = Robolectric.buildActivity(SettingActivity.class, toSettings).setup();
        SettingActivity s = settings.get();
        // These three clicks turn translation off, hide the translation text and reverse the
        // Arabic text, as the status text and the row checks below show.
        for (int check : new int[] {R.id.translation_check, R.id.trans_checkbox, R.id.arabic_fontrev_check}) {
            s.findViewById(check).performClick();
        }
        assertEquals("Translation OFF", ((TextView) s.findViewById(R.id.translation_status_text)).getText().toString());
        s.findViewById(R.id.arabic_font_size_btn).performClick();
        // Size item 9 is 30 and colour item 3 is Blue. After the settings screen is paused, a
        // fresh screen reads both back.
        listIn(ShadowDialog.getLatestDialog()).performItemClick(null, 9, 9);
        s.findViewById(R.id.arabic_font_color_btn).performClick();
        listIn(ShadowDialog.getLatestDialog()).performItemClick(null, 3, 3);
        settings.pause();
        SettingActivity again = Robolectric.buildActivity(SettingActivity.class, toSettings).setup().get();
        assertFalse(((CheckBox) again.findViewById(R.id.translation_check)).isChecked());
        assertEquals("30", ((TextView) again.findViewById(R.id.arabic_fontsizeText)).getText().toString());
        assertEquals("Blue", ((TextView) again.findViewById(R.id.arabic_fontcolorText)).getText().toString());

        ListView list = Robolectric.buildActivity(AyathListActivity.class, a.getIntent()).setup().get().findViewById(R.id.ayahlistview);
        View row = list.getAdapter().getView(1, null, list);
        TextView arabic = row.findViewById(R.id.ayath_arabic);
        // The rebuilt list shows the Arabic text reversed, at size 30, in the chosen colour, with
        // the translation text gone and the transliteration still visible.
        assertEquals("2 ةيآ", arabic.getText().toString());
        assertEquals(30f, arabic.getTextSize(), 0.01);
        assertEquals(Color.parseColor("#0000CD"), arabic.getCurrentTextColor());
        assertEquals(View.GONE, row.findViewById(R.id.ayath_translation).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.ayath_translatration).getVisibility());
        list.performItemClick(null, 5, 5);
        idle(1500);
        // With translation off, no translation clip plays between ayahs, so after 1500 ms the
        // selection has already moved to the next row.
        assertEquals(6, selected(list)); // no translation clip between
        again.findViewById(R.id.select_qari_btn).performClick();
        // Choosing qari item 1 sends the user back to the surah list. That qari has no audio in
        // the cache, so a tap gives the missing-audio toast.
        listIn(ShadowDialog.getLatestDialog()).performItemClick(null, 1, 1);
        assertEquals(QuranSurahListActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        list = Robolectric.buildActivity(AyathListActivity.class, a.getIntent()).setup().get().findViewById(R.id.ayahlistview);
        list.performItemClick(null, 5, 5); // no audio of Mishary Alafasy
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("The Audio of this Surah"));
    }

    @Test
    public void removeAudioDeletesTheChosenQarisFolders() throws Exception {
        AyathListActivity a = open(1);
        // onSettings starts SettingActivity directly, without the drawer or the dropdown.
        a.onSettings();
        SettingActivity s = Robolectric.buildActivity(SettingActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        s.findViewById(R.id.remove_audio).performClick();
        listIn(ShadowDialog.getLatestDialog()).performItemClick(null, 0, 0);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Delete Audio of Abdul Basit", shadowOf(confirm).getTitle().toString());
        // The negative button is the one that deletes here. Only the chosen qari's folder for
        // surah 1 goes; the translation audio stays.
        confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle(100);
        assertEquals("Succesfully remove audio files ", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(s.getCacheDir(), ".AlQuranIS/1/AbdulBasit").exists());
        assertTrue(new File(s.getCacheDir(), ".AlQuranIS/UTransData/1/001001.mp3").exists());
    }

    private static String gotoAyah(ListView list, String number) {
        ((View) list.getParent()).findViewById(R.id.goto_view).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.ayat_numberinput)).setText(number);
        d.findViewById(R.id.gotobtn).performClick();
        // Returns the latest toast. When the entry is accepted, no new toast is raised and the
        // caller ignores the result.
        idle(100);
        return ShadowToast.getTextOfLatestToast();
    }

    /** The list a list dialog shows. */
    private static ListView listIn(Dialog d) {
        // A list dialog's list is the first child of its content view.
        return (ListView) ((ViewGroup) d.findViewById(android.R.id.content)).getChildAt(0);
    }

    private static void idle(long ms) {
        // Moves the paused main looper's clock forward by ms and runs whatever falls due in that
        // time, which keeps player timing repeatable.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The row the adapter marks as selected. */
    private static int selected(ListView list) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list).findViewById(R.id.ayatlist_rowBg);
            // #d7c086 is the selected row's background. The method returns -1 when no row has it.
            if (((ColorDrawable) row.getBackground()).getColor() == Color.parseColor("#d7c086")) return i;
        }
        return -1;
    }

    /** Stores surah s's rows and zips from the stub as a download does, then taps it on the surah list. */
    private AyathListActivity open(int s) throws Exception {
        QuranSurahListActivity home = TestSupport.startApp();
        AppDatabaseHelper db = new AppDatabaseHelper(home);
        // Surah s is at index s - 1 in the stored surah list.
        SurahInfo surah = db.getSurahs().get(s - 1);
        ArrayList<NameValuePair> p = new ArrayList<>();
        p.add(new BasicNameValuePair("sid", "" + s));
        p.add(new BasicNameValuePair("db_table", "quranurdutrans"));
        // Posts the sid and the table name to link 1. The response's "data" is parsed into ayahs
        // and stored for surah s.
        String rows = new HttpHelper(home).sendRequest(LinkProvider.getLink(home, 1), 2, p);
        db.insertAyahs(s, new AppData(home).parseAyahs(new JSONObject(rows).getString("data")));
        Qari q = new AppData(home).getQari();
        String base = home.getCacheDir() + "/.AlQuranIS/";
        // The paths are .AlQuranIS/<s>/<qari name without spaces>/, then UTransData/<s>/, then
        // Fontdata/<s>/. Surah 1 with the default qari gives .AlQuranIS/1/AbdulBasit/, the folder
        // other tests delete or corrupt.
        unzip(LinkProvider.getLink(home, 3) + q.getLink() + "/" + surah.getFileName(), base + s + "/" + q.getName().replace(" ", "") + "/");
        unzip(LinkProvider.getLink(home, 4) + surah.getFileName(), base + "UTransData/" + s + "/");
        unzip(LinkProvider.getLink(home, 6) + surah.getFileName(), base + "Fontdata/" + s + "/");
        // Storage permission is granted before the tap.
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ((ListView) home.findViewById(R.id.surah_listview)).performItemClick(null, s - 1, s - 1);
        // The intent the tap started is built into a fully set-up activity.
        return Robolectric.buildActivity(AyathListActivity.class, TestSupport.nextStarted(home)).setup().get();
    }

    private static void unzip(String url, String dir) throws Exception {
        // Only the trailing slash is replaced, so the zip sits beside its folder:
        // ".AlQuranIS/1/AbdulBasit/" becomes ".AlQuranIS/1/AbdulBasit.zip".
        File zip = new File(dir.replaceAll("/$", ".zip"));
        Unzipper unzipper = new Unzipper(zip.getPath(), dir);
        try (InputStream in = new URL(url).openStream()) {
            Files.copy(in, zip.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        // The archive is extracted only after the download has been copied in full, and it is
        // deleted afterwards so only the extracted files remain.
        unzipper.unzip();
        zip.delete();
    }
}
