/*
 * Robolectric tests for the reading side of the app: decrypting and sequencing recitation clips,
 * percent progress, bookmark storage, the ayah row adapter, stored display settings, and deleting
 * one qari's audio. encrypt() writes clips AES-encrypted under the cache folder .AlQuranIS, and an
 * AudioPlayer then decrypts them. played() drives playback by idling the main looper past each
 * clip's reported length. Settings and bookmarks are written through one AppData and read back
 * through a new one, so each check covers what was persisted and not an object in memory. The
 * device() setup runs before each test, ahead of any player being built.
 */
package com.BraroTia.Quran_Pak_Urdu_Terjuma;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import app.audio.AudioPlayer;
import app.model.Ayah;
import app.model.DisplaySettings;
import app.model.ReadingPosition;
import app.model.SurahInfo;
import app.quran.audio.ProgressCalculator;
import app.quran.data.AppData;
import app.ui.adapter.AyahListAdapter;
import com.BraroTia.Fragments.SettingFragment;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class AyahRulesTest {
    private final Context c = RuntimeEnvironment.getApplication();
    /**
     * encrypt() writes here, and the asserted paths are read from here; the tests expect
     * AudioPlayer and SettingFragment to find clips under this folder from paths relative to it.
     */
    private final File root = new File(c.getCacheDir(), ".AlQuranIS");

    @Before
    public void device() {
        // Every data source reports a 1000 ms duration and no preparation delay, so idling the
        // main looper for 1000 ms lets a clip run out; played() depends on this.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    @Test
    public void decryptionDropsTheFirstEightBytes() throws Exception {
        // The plain text begins with the eight bytes 12345678, which decryptToFile is expected to
        // strip, leaving RIFF-clip in o.mp3 in the out folder.
        encrypt("1/A/a.mp3", "12345678RIFF-clip");
        File out = new AudioPlayer(c, new String[0], new String[0])
                .decryptToFile(root + "/1/A/a.mp3", root + "/out", "o.mp3");
        assertEquals("RIFF-clip", read(out));
    }

    @Test
    public void eachClipIsFollowedByItsTranslationOnlyWhenThatSettingIsOn() throws Exception {
        // Each clip's content is its own path after the eight stripped bytes, so what played()
        // reads back names the clip that is playing.
        String[] main = {"1/A/a0.mp3", "1/A/a1.mp3"}, trans = {"UTransData/1/t0.mp3", "UTransData/1/t1.mp3"};
        for (String f : main) encrypt(f, "12345678" + f);
        for (String f : trans) encrypt(f, "12345678" + f);
        // With the default stored settings translation audio is on, so each main clip is followed
        // by the translation clip at the same index before the end listener fires.
        assertEquals(Arrays.asList(main[0], trans[0], main[1], trans[1], "end"), played(main, trans));
        // The setting is stored before played() builds a new AudioPlayer, so the second run sees
        // translation audio off and plays the main clips alone.
        AppData data = new AppData(c);
        DisplaySettings s = data.getDisplaySettings();
        s.setTranslationAudioOn(false);
        data.storeSettings(s);
        assertEquals(Arrays.asList(main[0], main[1], "end"), played(main, trans));
    }

    @Test
    public void progressIsThePercentPlayed() {
        ProgressCalculator p = new ProgressCalculator();
        // calculate(position, duration) gives a whole percent: 250 of 1000 is 25. A zero duration
        // gives 0 instead of failing on division by zero.
        assertEquals(25, p.calculate(250, 1000));
        assertEquals(100, p.calculate(1000, 1000));
        assertEquals(0, p.calculate(0, 0));
    }

    @Test
    public void bookmarksAreStoredAndMatchedBySurahAndAyah() {
        AppData data = new AppData(c);
        assertTrue(data.getBookmarks().isEmpty());
        data.saveBookmarks(new ArrayList<>(Arrays.asList(mark(2, 5), mark(3, 0))));
        // A second AppData reads the list back from storage, so the checks cover persistence and
        // order: the first saved mark, ayah 5, comes back first.
        AppData again = new AppData(c);
        assertEquals(2, again.getBookmarks().size());
        assertEquals(5, again.getBookmarks().get(0).getAyah().getAyahNo());
        // A match needs both numbers equal: 2:6 differs only in the ayah and 4:5 only in the
        // surah.
        assertTrue(again.isBookmarked(mark(2, 5)));
        assertFalse(again.isBookmarked(mark(2, 6)) || again.isBookmarked(mark(4, 5)));
    }

    @Test
    public void adapterRowsFollowTheDisplaySettings() {
        ArrayList<Ayah> ayahs = new ArrayList<>(Arrays.asList(ayah(0, "abc"), ayah(1, "def"), ayah(2, "ghi")));
        ArrayList<Typeface> fonts = new ArrayList<>(Arrays.asList(Typeface.DEFAULT, Typeface.DEFAULT, Typeface.DEFAULT));
        AppData data = new AppData(c);
        DisplaySettings s = data.getDisplaySettings();
        // Stored before the adapter is built: Arabic reversed, and both translation and
        // transliteration hidden.
        s.setArabicReversed(true);
        s.setTranslationOn(false);
        s.setTransliterationOn(false);
        data.storeSettings(s);
        AyahListAdapter adapter = new AyahListAdapter(c, fonts, ayahs);
        adapter.setSelectedPosition(1);
        View row = adapter.getView(0, null, null);
        // abc is shown as cba because setArabicReversed(true) was stored.
        assertEquals("cba", text(row, R.id.ayath_arabic));
        assertEquals(View.GONE, row.findViewById(R.id.ayath_translation).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.ayath_translatration).getVisibility());
        // The row for ayah number 0 shows no number, while the row for ayah 2 shows 2.
        assertEquals("", text(row, R.id.ayah_no_text));
        assertEquals("2", text(adapter.getView(2, null, null), R.id.ayah_no_text));
        // Rows 0 and 2 get the light colour. Row 1, which is both the selected position and the
        // odd one, gets the darker colour.
        String[] stripes = {"#F9EBC8", "#d7c086", "#F9EBC8"};
        for (int i = 0; i < 3; i++) {
            View bg = adapter.getView(i, null, null).findViewById(R.id.ayatlist_rowBg);
            assertEquals(Color.parseColor(stripes[i]), ((ColorDrawable) bg.getBackground()).getColor());
        }
    }

    @Test
    public void displaySettingsHaveValidDefaultsAndAreReadBackAsStored() {
        DisplaySettings s = new AppData(c).getDisplaySettings();
        for (String color : new String[] {s.getArabicFontColor(), s.getTranslationFontColor(), s.getTransliterationFontColor()}) {
            // Color.parseColor throws IllegalArgumentException on a colour string it cannot read,
            // so this loop fails the test if any default colour is not parseable.
            Color.parseColor(color);
        }
        assertTrue(s.isTranslationOn() && s.isTransliterationOn() && !s.isArabicReversed());
        assertTrue(s.getArabicFontSize() > 0 && s.getTranslationFontSize() > 0 && s.getTransliterationFontSize() > 0);
        s.setTransliterationOn(false);
        s.setTranslationFontSize(22);
        s.setTranslationFontColor("#0000CD");
        s.setTranslationFontColorName("Blue");
        // Stored through one AppData and read through another, so only persisted values can come
        // back.
        new AppData(c).storeSettings(s);
        DisplaySettings back = new AppData(c).getDisplaySettings();
        assertFalse(back.isTransliterationOn());
        assertEquals(22, back.getTranslationFontSize());
        assertEquals("#0000CD", back.getTranslationFontColor());
        assertEquals("Blue", back.getTranslationFontColorName());
    }

    @Test
    public void deleteAudioFilesRemovesOnlyTheChosenQarisFolders() throws Exception {
        // Two surah folders hold the chosen qari, a third holds another qari, and UTransData holds
        // a translation clip; file content does not matter for deletion.
        for (String f : new String[] {"1/AbdulBasit/a.mp3", "2/AbdulBasit/b.mp3", "1/MisharyAlafasy/c.mp3", "UTransData/1/d.mp3"}) {
            encrypt(f, "x");
        }
        // Returns true here; every surah's AbdulBasit folder goes, while the other qari's folder
        // and the translation clip stay.
        assertTrue(new SettingFragment().deleteAudioFiles(root, "AbdulBasit"));
        assertFalse(new File(root, "1/AbdulBasit").exists());
        assertFalse(new File(root, "2/AbdulBasit").exists());
        assertTrue(new File(root, "1/MisharyAlafasy/c.mp3").exists());
        assertTrue(new File(root, "UTransData/1/d.mp3").exists());
        // A root folder that does not exist gives false.
        assertFalse(new SettingFragment().deleteAudioFiles(new File(root, "none"), "AbdulBasit"));
    }

    /** Plays from the first clip, letting each one run out, and lists what was decrypted for play. */
    private List<String> played(String[] main, String[] trans) throws Exception {
        List<String> seq = new ArrayList<>();
        AudioPlayer player = new AudioPlayer(c, main, trans);
        player.setPlaylistEndListener(() -> seq.add("end"));
        player.setRepeatMode(1);
        player.play(0, false);
        // Each round records the file the current clip was decrypted into, then idles for the
        // clip's 1000 ms so it runs out and the next clip overwrites the same file. Four clips add
        // end after the fourth round; the cap of six stops the loop if the end listener never
        // fires.
        for (int i = 0; i < 6 && !seq.contains("end"); i++) {
            seq.add(read(new File(root, "xyz/xyz.mp3")));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        }
        return seq;
    }

    private void encrypt(String path, String content) throws Exception {
        // AES in ECB mode with PKCS5 padding under a fixed key; the tests expect AudioPlayer to
        // decrypt with the same settings.
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec("YOUR_AES_KEY_16B".getBytes(UTF_8), "AES"));
        File f = new File(root, path);
        // Creates the surah and qari folders named in the path, since Files.write does not create
        // parent folders.
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), cipher.doFinal(content.getBytes(UTF_8)));
    }

    private static String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()), UTF_8);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Only the number and the Arabic text are set, which is enough for the adapter rows and for
     * bookmark matching.
     */
    private static Ayah ayah(int no, String arabic) {
        Ayah a = new Ayah();
        a.setAyahNo(no);
        a.setArabicText(arabic);
        return a;
    }

    /**
     * A reading position carrying just a surah number and an ayah number, the two values the
     * bookmark test varies.
     */
    private static ReadingPosition mark(int surah, int ayah) {
        SurahInfo s = new SurahInfo();
        s.setNumber(surah);
        ReadingPosition p = new ReadingPosition();
        p.setSurah(s);
        p.setAyah(ayah(ayah, "x"));
        return p;
    }
}
