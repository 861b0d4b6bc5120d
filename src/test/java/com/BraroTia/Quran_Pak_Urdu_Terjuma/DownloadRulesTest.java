/*
 * Robolectric tests of ResourceDownloader, Unzipper, ayah storage in AppDatabaseHelper, and the
 * HTTP helpers. Most cases point the downloader at a file: URI of a zip built by zip(), wait for
 * its listener, and then check the per-kind, per-surah folder under .AlQuranIS where the entries
 * land, along with the completeness counts read back. Two cases press Cancel in the middle of a
 * download. One holds AsyncTask work in a PausedExecutorService; the other serves a slow local
 * HTTP body gated by latches.
 */
package com.BraroTia.Quran_Pak_Urdu_Terjuma;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import app.db.AppDatabaseHelper;
import com.sun.net.httpserver.HttpServer;
import app.model.Ayah;
import app.network.ApiClient;
import app.network.HttpHelper;
import app.quran.download.ResourceDownloader;
import app.quran.download.Unzipper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The rules downloads rest on: folders, counts, extraction, ayah storage, HTTP errors. */
@RunWith(RobolectricTestRunner.class)
public class DownloadRulesTest {
    /**
     * A real started Activity, because the cancel test expects the downloader to start the surah
     * list from it.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final File base = new File(activity.getCacheDir(), ".AlQuranIS");

    @BeforeClass
    public static void startServer() {
        TestSupport.startServer();
    }

    private File zip(String... names) throws Exception {
        // A temp zip in the cache. A name ending in / becomes a folder entry with no data; every
        // other entry holds its own name as bytes, so extracted content can be checked against the
        // name.
        File f = File.createTempFile("src", ".zip", activity.getCacheDir());
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(f))) {
            for (String n : names) {
                out.putNextEntry(new ZipEntry(n));
                if (!n.endsWith("/")) out.write(n.getBytes());
            }
        }
        return f;
    }

    /** Runs one download of the zip to its end and returns what the listener heard. */
    private String download(ResourceDownloader rd, boolean fonts, boolean translation, File zip) throws Exception {
        // A one-element array lets the anonymous listener write the result; null means the
        // download is still running.
        String[] heard = new String[1];
        rd.setListener(new ResourceDownloader.DownloadListener() {
            public void onSuccess() {
                heard[0] = "ok";
            }

            public void onError(String message) {
                heard[0] = message;
            }
        });
        // The URL is a file: URI of the local zip and 7 is the surah. Fonts go through
        // downloadFonts; audio or translation go through startDownload, whose fourth and fifth
        // arguments both take the translation flag.
        if (fonts) rd.downloadFonts(zip.toURI().toString(), 7, false, true, false, false, 2);
        else rd.startDownload(zip.toURI().toString(), 7, "Abdul Basit", translation, translation, false, false, true, 2);
        TestSupport.waitUntil(() -> heard[0] != null);
        return heard[0];
    }

    @Test
    public void downloadsUnzipIntoEachKindsFolderWithNestedFolders() throws Exception {
        ResourceDownloader rd = new ResourceDownloader(activity);
        // The qari name Abdul Basit maps to the folder AbdulBasit. The top level then holds
        // 007000.mp3 and the folder d, and d/e is created for the nested file.
        assertEquals("ok", download(rd, false, false, zip("007000.mp3", "d/e/007001.mp3", "d/")));
        File audio = new File(base, "7/AbdulBasit");
        assertEquals(Arrays.asList("007000.mp3", "d"), Arrays.asList(audio.list()).stream().sorted().toList());
        assertEquals("d/e/007001.mp3", new String(java.nio.file.Files.readAllBytes(new File(audio, "d/e/007001.mp3").toPath())));
        // 7/AbdulBasit holds two top-level entries: a count of 2 passes and 3 does not, while
        // surah 8 has no folder at all.
        assertTrue(rd.isAudioPresent("link", 7, "Abdul Basit", 2));
        assertFalse(rd.isAudioPresent("link", 7, "Abdul Basit", 3));
        assertFalse(rd.isAudioPresent("link", 8, "Abdul Basit", 0));
        // With the translation flag, the three clips land where isTransDataComplete finds them:
        // count 3 passes and count 4 does not.
        assertEquals("ok", download(rd, false, true, zip("a.mp3", "b.mp3", "c.mp3")));
        assertTrue(rd.isTransDataComplete(7, 3));
        assertFalse(rd.isTransDataComplete(7, 4));
        // Fonts go to Fontdata/7; surah 9 has no font folder, so even a count of 0 is incomplete.
        assertEquals("ok", download(rd, true, false, zip("007_1.ttf")));
        assertTrue(rd.isFontDataComplete(7, 1));
        assertFalse(rd.isFontDataComplete(9, 0));
        // The folder name is the path segment just before the zip's file name.
        assertEquals("AbdulBasit", rd.getFolderName("http://h/x/AbdulBasit/007.zip"));
    }

    @Test
    public void entriesOutsideTheFolderAreRefused() throws Exception {
        ResourceDownloader rd = new ResourceDownloader(activity);
        // An entry that climbs out of the target folder makes the download report Unziping Error!,
        // and nothing is written above it; the downloaded zip stays as temp.zip in Fontdata/7.
        assertEquals("Unziping Error!", download(rd, true, false, zip("007_1.ttf", "../../escaped.ttf")));
        assertFalse(new File(base, "escaped.ttf").exists());
        assertTrue(new File(base, "Fontdata/7/temp.zip").exists());
        // A source zip that does not exist reports an error naming FileNotFoundException.
        assertTrue(download(rd, false, false, new File(base, "none.zip")).contains("FileNotFoundException"));
    }

    @Test
    public void cancelDeletesThePartialZipAndReturnsToTheSurahList() throws Exception {
        // AsyncTask work is held until runAll, so Cancel is pressed before the download task has
        // run.
        PausedExecutorService tasks = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(tasks);
        ResourceDownloader rd = new ResourceDownloader(activity);
        rd.setTitle("Please wait");
        // The URL is not fetched before the cancel; the test creates temp.zip in UTransData/7
        // itself, where this download keeps its partial zip.
        rd.startDownload("http://quran-audio.example/MyQalam/utrans/007.zip", 7, "Abdul Basit", true, true, false, false, true, 2);
        File partial = new File(base, "UTransData/7/temp.zip");
        assertTrue(partial.createNewFile());
        assertTrue(rd.isDialogShowing());
        rd.progressDialog.getButton(ProgressDialog.BUTTON_NEGATIVE).performClick();
        // Cancel's click handling runs on the main looper, then the held task runs, then the
        // looper is idled again so everything queued after the cancel completes.
        shadowOf(Looper.getMainLooper()).idle();
        tasks.runAll();
        shadowOf(Looper.getMainLooper()).idle();
        // The partial zip is deleted, the dialog is closed, and the surah list is started with
        // FLAG_ACTIVITY_CLEAR_TOP as its only flag.
        assertFalse(partial.exists());
        assertFalse(rd.isDialogShowing());
        Intent back = shadowOf(activity).getNextStartedActivity();
        assertEquals(QuranSurahListActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, back.getFlags());
    }

    @Test
    public void cancelStopsTheDownloadAtTheNextRead() throws Exception {
        // cancelled releases the second kilobyte once Cancel is pressed; end releases the rest so
        // the handler thread can finish when the test ends.
        CountDownLatch cancelled = new CountDownLatch(1), end = new CountDownLatch(1);
        // Port 0 lets the system pick a free port, which is read back into the download URL.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("localhost"), 0), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", ex -> { // 1 KB, then 1 KB once Cancel is pressed, the rest at the end
            // Declares an 8 MiB body (8 << 20 = 8388608 bytes), so two kilobytes cannot finish the
            // download; the last write sends 8388608 minus 2048 bytes.
            ex.sendResponseHeaders(200, 8 << 20);
            try (OutputStream out = ex.getResponseBody()) {
                for (int i = 0; i < 2; i++) {
                    out.write(new byte[1024]);
                    out.flush();
                    (i == 0 ? cancelled : end).await(90, TimeUnit.SECONDS);
                }
                out.write(new byte[(8 << 20) - 2048]);
            } catch (Exception e) {
            }
        });
        server.start();
        ResourceDownloader rd = new ResourceDownloader(activity);
        rd.setTitle("Please wait");
        rd.downloadFonts("http://localhost:" + server.getAddress().getPort() + "/007.zip", 7, false, true, false, false, 2);
        File partial = new File(base, "Fontdata/7/temp.zip");
        try {
            // A non-empty temp.zip shows the first kilobyte was read and written.
            TestSupport.waitUntil(() -> partial.length() > 0);
            rd.progressDialog.getButton(ProgressDialog.BUTTON_NEGATIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // The second kilobyte is sent only after Cancel, so it is the downloader's next read
            // that must notice the cancel and delete the partial zip.
            cancelled.countDown();
            TestSupport.waitUntil(() -> !partial.exists());
        } finally {
            // Released in finally so the handler's last wait ends even when the test fails, before
            // the server stops.
            end.countDown();
            server.stop(0);
        }
    }

    @Test
    public void unzipperMakesNestedFoldersAndSkipsEntriesOutside() throws Exception {
        File out = new File(activity.getCacheDir(), "out");
        // Passed with a trailing slash on the destination. ../up.txt is skipped without stopping
        // extraction, so d.txt after it is still written.
        new Unzipper(zip("a/", "a/b/", "a/b/c.txt", "../up.txt", "d.txt").getPath(), out.getPath() + "/").unzip();
        assertTrue(new File(out, "a/b/c.txt").isFile());
        assertTrue(new File(out, "d.txt").isFile());
        assertFalse(new File(activity.getCacheDir(), "up.txt").exists());
        // A file whose folder entry has not come first gets its folder too.
        File out2 = new File(activity.getCacheDir(), "out2");
        new Unzipper(zip("x/y.txt", "z.txt").getPath(), out2.getPath() + "/").unzip();
        assertTrue(new File(out2, "x/y.txt").isFile());
        assertTrue(new File(out2, "z.txt").isFile());
    }

    @Test
    public void ayahsAreStoredAndReadBackPerSurah() {
        AppDatabaseHelper db = new AppDatabaseHelper(activity);
        ArrayList<Ayah> ayahs = new ArrayList<>();
        // Every stored field is set, so the read-back checks each column.
        for (int i = 0; i < 2; i++) {
            Ayah a = new Ayah();
            a.setAyahNo(i);
            a.setArabicText("ar" + i);
            a.setTranslationText("ur" + i);
            a.setArabicAudio("00500" + i + ".mp3");
            a.setTransliterationText("tr" + i);
            a.setTransAudio("t" + i);
            a.setFontInfo("005_1.ttf");
            ayahs.add(a);
        }
        db.insertAyahs(5, ayahs);
        assertEquals(2, db.getAyahsBySurah(5).size());
        assertTrue(db.getAyahsBySurah(6).isEmpty());
        // getAyahs(5, 1) returns the row with ayah number 1, and all seven fields come back as
        // written.
        Ayah read = db.getAyahs(5, 1).get(0);
        assertEquals(Arrays.asList(1, "ar1", "ur1", "005001.mp3", "tr1", "t1", "005_1.ttf"), Arrays.asList(read.getAyahNo(),
                read.getArabicText(), read.getTranslationText(), read.getArabicAudio(), read.getTransliterationText(),
                read.getTransAudio(), read.getFontInfo()));
        assertTrue(db.hasSurahAyahs(5));
        // deleteAyahs takes the surah number as a String.
        db.deleteAyahs("5");
        assertFalse(db.hasSurahAyahs(5));
    }

    @Test
    public void httpFailuresComeBackAsErrorAnswers() throws Exception {
        HttpHelper http = new HttpHelper(activity);
        // The stub server answers this URL with the qari list JSON.
        assertTrue(http.fetch("http://softhouse.example/quran/qaris.php", 1).startsWith("{\"data\":[{\"qari_name\":\"Abdul Basit\""));
        // An unknown host comes back as an error string and not as an exception.
        assertEquals("I/O !Error! Check your Internet connection", http.sendRequest("http://nowhere.example/x", 2, null));
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, fetch returns its own error text.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals("Network Connection !Error!", http.fetch("http://softhouse.example/quran/qaris.php", 1));
        String[] heard = new String[1];
        ApiClient client = new ApiClient(activity);
        client.setShowProgress(false);
        // get is called before the callback is set, yet the failure still reaches the callback, so
        // the answer is delivered later and not during get.
        client.get("http://nowhere.example/x");
        client.setCallback(new ApiClient.ApiCallback() {
            public void onSuccess(String response) {
                heard[0] = "success";
            }

            public void onFailure(String error) {
                heard[0] = error;
            }
        });
        TestSupport.waitUntil(() -> heard[0] != null);
        assertEquals("I/O !Error! Check your Internet connection", heard[0]);
    }
}
