/*
 * Walks surahList by surahIndex and, for each surah still missing something, chains asynchronous
 * steps: a server request for the ayah rows, then audio, translation text and font downloads
 * through the shared resourceDownloader, each step's listener starting the next. A surah found
 * complete is skipped by calling downloadNextSurah again at once. The last step of a surah
 * advances surahIndex and removes the surah from undownloaded, then either recurses or, when
 * undownloaded is empty, broadcasts and notifies. A failed download step leaves surahIndex and
 * undownloaded as they were, so retrySurah starts again at the same surah. The callbacks and
 * SaveSurahTask share surahIndex, undownloaded, newlyDownloaded and filesComplete.
 */
package app.quran.download;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;

import app.quran.data.AppData;
import app.db.AppDatabaseHelper;
import app.model.Ayah;
import app.model.Qari;
import app.model.SurahInfo;
import app.network.ApiClient;
import app.network.LinkProvider;
import app.quran.receiver.DownloadReceiver;

import com.BraroTia.Quran_Pak_Urdu_Terjuma.AyathListActivity;
import com.BraroTia.Quran_Pak_Urdu_Terjuma.QuranSurahListActivity;
import com.BraroTia.Quran_Pak_Urdu_Terjuma.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Downloads, one surah at a time, the ayah rows, audio, translation text and font data for the
 * selected qari, driving the progress dialog held by resourceDownloader. When the undownloaded list
 * becomes empty, completion is reported through a broadcast and a notification.
 */
@SuppressLint("NewApi")
public class SurahDownloader {

    // Components
    private Context context;
    /**
     * Shared by every step: its progress dialog, message text and listener are reused from surah
     * to surah, and each step sets a new listener on it.
     */
    private ResourceDownloader resourceDownloader;
    private AppData appData;
    /**
     * Holds the surah list and the ayah rows; an empty getAyahsBySurah result is what marks a
     * surah's rows as missing everywhere in this class.
     */
    private AppDatabaseHelper quranStore;

    // Data
    private ArrayList<SurahInfo> surahList;
    /**
     * Position in surahList of the surah being worked on. Each finished or skipped surah adds one,
     * and a failed step leaves it unchanged.
     */
    private int surahIndex = 0;
    private Qari qari;
    /**
     * Both URLs are rebuilt for the current surah at the start of each downloadNextSurah.
     * downloadSurahText and the audio step read these fields rather than taking a URL argument.
     */
    String translationUrl;
    String audioUrl;
    /**
     * Surahs found incomplete at construction. Each one is removed after its last step succeeds
     * or when found complete, and the list becoming empty is what triggers the completion broadcast.
     */
    private ArrayList<SurahInfo> undownloaded;
    /**
     * Replaced by a new client on every fetchAyahs call.
     */
    private  ApiClient requestClient;
    /**
     * Whether the surah at surahIndex had all its files when its steps were chosen, so that no
     * file step was started for it and only the save of its ayah rows goes on with the chain.
     */
    private boolean filesComplete;

    /**
     * Numbers of surahs whose audio download was started since the last completion. Its size is
     * the count shown in the completion notification, and it is cleared right after that
     * notification.
     */
    private ArrayList<Integer> newlyDownloaded;

    /**
     * Builds undownloaded by testing every surah from the store for four things: complete audio,
     * complete translation text, complete font data and at least one stored ayah row.
     */
    public SurahDownloader(Context context){
        this.context=context;
        resourceDownloader = new ResourceDownloader(context);
        appData=new AppData(context);
        quranStore=new AppDatabaseHelper(context);
        surahList=quranStore.getSurahs();
        qari=appData.getQari();
        new ApiClient(context);
        undownloaded=new ArrayList<SurahInfo>();
        newlyDownloaded=new ArrayList<Integer>();
        for(int i=0;i<surahList.size();i++){
            // Missing any one of the four puts the surah on the list; for example, audio and text
            // present with no stored rows still counts as undownloaded.
            if (!isAudioCached(this.surahList.get(i)) || !isTextCached(this.surahList.get(i))
                    || !resourceDownloader.isFontDataComplete(this.surahList.get(i).getNumber(), this.surahList.get(i).getFontFileCount())
                    || quranStore.getAyahsBySurah(this.surahList.get(i).getNumber()).isEmpty()) {
                undownloaded.add(surahList.get(i));
            }
            System.out.println("size undownloaded surah after adding="+undownloaded.size());
        }
    }


    /**
     * Called only from the skip path once surahIndex reaches 114. It closes the dialog if open and
     * passes ayah_no as the string "0", not an int.
     */
    private void openAyahList(){
        if (resourceDownloader.progressDialog.isShowing()) {
            resourceDownloader.progressDialog.cancel();
        }
        Intent intent = new Intent(context, AyathListActivity.class);
        // Clear the activities above the target
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("ayah_no", "0");
        context.startActivity(intent);
    }



    /**
     * Works on surahList.get(surahIndex). It either skips that surah when all files and rows
     * exist, or starts the row request if needed plus at most one file step; those callbacks
     * advance the index and call this method again.
     */
    private void downloadNextSurah(boolean isResumeDownload) {
        final SurahInfo surah = surahList.get(surahIndex);
        // Both URLs end with the surah's file name; the audio one also inserts the qari's link and
        // a slash, as base + link + "/" + fileName.
        audioUrl = LinkProvider.getLink(context, 3) + qari.getLink() + "/" + surah.getFileName();
        translationUrl = LinkProvider.getLink(context, 4) + surah.getFileName();

        System.out.print("size of surah list==>"+surah.getNumber());

        // Kept in a field rather than a local so that SaveSurahTask, finishing later, can tell
        // whether a file step was started for this surah.
        filesComplete = isAudioCached(surah) && isTextCached(surah)
                && resourceDownloader.isFontDataComplete(surah.getNumber(), surah.getFontFileCount());
        if (filesComplete && !quranStore.getAyahsBySurah(surah.getNumber()).isEmpty()) {
            // Surah data is already downloaded therefore jump to next
            undownloaded.remove(surah);
            // For example, at index 5 with everything present, the index becomes 6 and the method
            // calls itself at once, on the same thread, adding one nested call per skipped surah.
            surahIndex++;
            System.out.println("outside "+surahIndex);
            // Below 114 the next surah is tried. At 114 the last surah is recorded with saveSurah
            // and the ayah list opens instead of recursing.
            if (surahIndex < 114) {
                System.out.println("outside inside"+surahIndex);
                // A partly filled bar (2 to 99) is shown full before moving on; the values 0, 1
                // and 100 are left as they are.
                if (resourceDownloader.progressDialog.isShowing() && resourceDownloader.progressDialog.getProgress()<100 && resourceDownloader.progressDialog.getProgress()>1) {
                    resourceDownloader.progressDialog.setProgress(100);
                }
                downloadNextSurah(false);
                System.out.println("outside after download"+surahIndex);
            } else {
                appData.saveSurah(surah);
                openAyahList();
            }
            return;
        }

        resourceDownloader.setMessage("Please wait data for " + surah.getName() + " downlaoding is in progress");

        // fetchAyahs only starts a request and returns. The file checks below run without waiting
        // for it, and its response, or the save it starts, calls this method again.
        if (quranStore.getAyahsBySurah(surah.getNumber()).isEmpty()) {
            fetchAyahs(surah);
        }

        // Only one of these three branches runs. If all files are present and only the ayah rows
        // were missing, none of them starts a download, and the chain continues only from the
        // fetchAyahs response or the save it starts.
        if (!isAudioCached(surah)) {
            // Starts the audio download. The listener set just after it handles the result, and
            // its onSuccess then checks translation and then fonts, in that order.
            resourceDownloader.startDownload(audioUrl, surah.getNumber(), qari.getName(), false,
                    true, false, false, true, 1);

            // Recorded when the audio download starts, before it is known to succeed; once per
            // surah, so a retry is not counted again.
            if (!newlyDownloaded.contains(surah.getNumber())) {
                newlyDownloaded.add(surah.getNumber());
            }
            System.out.println("surah_history after adding="+newlyDownloaded.size());
            // Each nested listener below is set right after its own download starts, replacing
            // this one, so the shared downloader reports each step to that step's listener.
            resourceDownloader.setListener(new ResourceDownloader.DownloadListener() {
                @Override
                public void onSuccess() {
                    // Only surah 1 expects ayahCount files here; every other number, 9 included,
                    // expects ayahCount + 1. For example, ayahCount 7 gives 7 for surah 1 and 8
                    // for surah 2.
                    int fileCount = (surah.getNumber() == 1) ? surah.getAyahCount() : surah.getAyahCount() + 1;

                    // When translation is incomplete it is downloaded first and fonts follow in
                    // its callback; otherwise only the font check below remains.
                    if (!resourceDownloader.isTransDataComplete(surah.getNumber(), fileCount)) {

                        // Download translation text
                        resourceDownloader.setMessage("Please wait data for "+ surah.getName()+ " downlaoding is in progress");
                        // Uses the translationUrl field, which was set for this surah when
                        // downloadNextSurah began.
                        resourceDownloader.startDownload(translationUrl, surah.getNumber(), qari.getName(),
                                true, false, true, false, true, 1);

                        // After translation text, download fonts
                        resourceDownloader.setListener(new ResourceDownloader.DownloadListener() {
                            @Override
                            public void onSuccess() {
                                // The font URL is built from a different link base, joined to the
                                // same surah file name.
                                String url = LinkProvider.getLink(context, 6) + surah.getFileName();
                                // Check if the font data is complete or not
                                if (!resourceDownloader.isFontDataComplete(surah.getNumber(), surah.getFontFileCount())){
                                    resourceDownloader.setMessage("Please wait data for "+ surah.getName()+ " downlaoding is in progress");
                                    resourceDownloader.downloadFonts(url, surah.getNumber(), false, false, true, false, 1);

                                    resourceDownloader.setListener(new ResourceDownloader.DownloadListener() {
                                        @Override
                                        public void onSuccess() {
                                            // The index is advanced before the bound check, so
                                            // index 113 becomes 114 and still passes <= 114;
                                            // whether to stop depends on undownloaded alone.
                                            surahIndex++;

                                            if (surahIndex <= 114) {
                                                undownloaded.remove(surah);
                                                System.out.println("size undownloaded=" + undownloaded.size());
                                                // An empty list means every surah found incomplete
                                                // at construction has now finished or been skipped,
                                                // so completion is reported instead of recursing.
                                                if (undownloaded.size() == 0) {
                                                    // A new receiver is registered for the action before
                                                    // the broadcast is sent, so that receiver gets this
                                                    // broadcast.
                                                    DownloadReceiver receiver = new DownloadReceiver(context);
                                                    context.registerReceiver(receiver.broadcastReceiver,
                                                            new IntentFilter("com.Imaginationtoinnovation.HolyQuranUrdu.android.action.broadcast"));
                                                    Intent broadcastIntent = new Intent("com.Imaginationtoinnovation.HolyQuranUrdu.android.action.broadcast");
                                                    context.sendBroadcast(broadcastIntent);
                                                    // The count comes from newlyDownloaded; for example,
                                                    // audio started for three surahs gives "3 New
                                                    // Surah's Downloaded".
                                                    showNotification(qari.getName() + " Audio",
                                                            newlyDownloaded.size() + " New Surah's Downloaded");
                                                    // Cleared so that a later run counts from zero.
                                                    newlyDownloaded.clear();
                                                } else {
                                                    downloadNextSurah(false);
                                                }
                                            }
                                        }

                                        // A failed font step leaves surahIndex and undownloaded
                                        // unchanged. The same broadcast as on completion is still
                                        // sent, and the notification names the surah that stopped.
                                        @Override
                                        public void onError(String message) {
                                            // Handle network error
                                            showNetworkErrorDialog(context, "Network Connection Problem", "Problem with Internet Connection please Retry...");
                                            DownloadReceiver receiver = new DownloadReceiver(context);
                                            context.registerReceiver(receiver.broadcastReceiver,
                                                    new IntentFilter("com.Imaginationtoinnovation.HolyQuranUrdu.android.action.broadcast"));
                                            Intent broadcastIntent = new Intent("com.Imaginationtoinnovation.HolyQuranUrdu.android.action.broadcast");
                                            context.sendBroadcast(broadcastIntent);
                                            showNotification("Connection Error", surah.getName() + " Intrupted while downloading");
                                        }
                                    });
                                }else {
                                    // Fonts were already complete after the translation download,
                                    // so the surah ends here with the same advance-and-remove
                                    // sequence as the font callback.
                                    surahIndex++;
                                    if (surahIndex <= 114) {
                                        System.out.println("surah index in trans check="+surahIndex);
                                        System.out.println("size undownloaded in translation check before="+undownloaded.size());
                                        undownloaded.remove(surah);
                                        System.out.println("size undownloaded in translation check after="+undownloaded.size());
                                        if (undownloaded.size() == 0) {
                                            DownloadReceiver receiver = new DownloadReceiver(context);
                                            context.registerReceiver(receiver.broadcastReceiver,
                                                    new IntentFilter("com.Imaginationtoinnovation.HolyQuranUrdu.android.action.broadcast"));
                                            Intent broadcastIntent = new Intent("com.Imaginationtoinnovation.HolyQuranUrdu.android.action.broadcast");
                                            context.sendBroadcast(broadcastIntent);
                                            showNotification(qari.getName() + " Audio",
                                                    newlyDownloaded.size() + " New trans Surah's Downloaded");
                                            newlyDownloaded.clear();
                                        } else {
                                            downloadNextSurah(false);
                                        }
                                    }
                                }
                            }

                            // A failed translation download stops this surah before its font step;
                            // the index stays put for a retry.
                            @Override
                            public void onError(String message) {
                                // Handle network error
                                showNetworkErrorDialog(context, "Network Connection Problem", "Problem with Internet Connection please Retry...");
                                DownloadReceiver receiver = new DownloadReceiver(context);
                                context.registerReceiver(receiver.broadcastReceiver,
                                        new IntentFilter("com.Imaginationtoinnovation.HolyQuranUrdu.android.action.broadcast"));
                                Intent broadcastIntent = new Intent("com.Imaginationtoinnovation.HolyQuranUrdu.android.action.broadcast");
                                context.sendBroadcast(broadcastIntent);
                                showNotification("Connection Error", surah.getName() + " Intrupted while downloading");
                            }
                        });
                    } else {
                        // No translation needed, check fonts
                        String url = LinkProvider.getLink(context, 6) + surah.getFileName();

                        // Translation is already complete here, so only the font check decides
                        // whether one more download runs before the surah ends.
                        if (!resourceDownloader.isFontDataComplete(surah.getNumber(), surah.getFontFileCount())) {
                            // Font check
                            resourceDownloader.setMessage("Please wait data for "+ surah.getName()+ " downlaoding is in progress");
                            resourceDownloader.downloadFonts(url, surah.getNumber(), false, false, true, false, 1);

                            resourceDownloader.setListener(new ResourceDownloader.DownloadListener() {
                                @Override
                                public void onSuccess() {
                                    // Same finishing sequence as the other font callbacks:
                                    // advance, remove, then either report completion or go on.
                                    surahIndex++;
                                    if (surahIndex <= 114) {
                                        undownloaded.remove(surah);
                                        if (undownloaded.size() == 0) {
                                            DownloadReceiver receiver = new DownloadReceiver(context);
                                            context.registerReceiver(receiver.broadcastReceiver,
                                                    new IntentFilter("com.Imaginationtoinnovation.HolyQuranUrdu.android.action.broadcast"));
                                            Intent broadcastIntent = new Intent("com.Imaginationtoinnovation.HolyQuranUrdu.android.action.broadcast");
                                            context.sendBroadcast(broadcastIntent);
                                            showNotification(qari.getName() + " Audio",
                                                    newlyDownloaded.size() + " New Surah's Downloaded");
                                            newlyDownloaded.clear();
                                        } else {
                                            downloadNextSurah(false);
                                        }
                                    }
                                }

                                // Failure of the font step in the no-translation path; it reports
                                // in the same way as the other failures.
                                @Override
                                public void onError(String message) {
                                    // Handle network error
                                    showNetworkErrorDialog(context, "Network Connection Problem", "Problem with Internet Connection please Retry...");
                                    DownloadReceiver receiver = new DownloadReceiver(context);
                                    context.registerReceiver(receiver.broadcastReceiver,
                                            new IntentFilter("com.Imaginationtoinnovation.HolyQuranUrdu.android.action.broadcast"));
                                    Intent broadcastIntent = new Intent("com.Imaginationtoinnovation.HolyQuranUrdu.android.action.broadcast");
                                    context.sendBroadcast(broadcastIntent);
                                    showNotification("Connection Error", surah.getName() + " Intrupted while downloading");
                                }
                            });
                        } else {
                            // Fonts already present, move on to the next surah
                            surahIndex++;
                            // Nothing else was downloaded after the audio, so the surah ends
                            // inside the audio callback itself.
                            if (surahIndex <= 114) {
                                undownloaded.remove(surah);
                                if (undownloaded.size() == 0) {
                                    DownloadReceiver receiver = new DownloadReceiver(context);
                                    context.registerReceiver(receiver.broadcastReceiver,
                                            new IntentFilter("com.Imaginationtoinnovation.HolyQuranUrdu.android.action.broadcast"));
                                    Intent broadcastIntent = new Intent("com.Imaginationtoinnovation.HolyQuranUrdu.android.action.broadcast");
                                    context.sendBroadcast(broadcastIntent);
                                    showNotification(qari.getName() + " Audio",
                                            newlyDownloaded.size() + " New Surah's Downloaded");
                                    newlyDownloaded.clear();
                                } else {
                                    downloadNextSurah(false);
                                }
                            }
                        }
                    }
                }

                // An audio failure stops here; the translation and font steps of this surah are
                // not started.
                @Override
                public void onError(String message) {
                    // Handle network error
                    showNetworkErrorDialog(context, "Network Connection Problem", "Problem with Internet Connection please Retry...");
                    DownloadReceiver receiver = new DownloadReceiver(context);
                    context.registerReceiver(receiver.broadcastReceiver,
                            new IntentFilter("com.Imaginationtoinnovation.HolyQuranUrdu.android.action.broadcast"));
                    Intent broadcastIntent = new Intent("com.Imaginationtoinnovation.HolyQuranUrdu.android.action.broadcast");
                    context.sendBroadcast(broadcastIntent);
                    showNotification("Connection Error", surah.getName() + " Intrupted while downloading");
                }
            });
        } else if (!isTextCached(surah)) {
            // Audio is present, so the chain starts at the translation step and continues with
            // fonts inside that method.
            downloadSurahText(surah);
        } else if (!resourceDownloader.isFontDataComplete(surah.getNumber(), surah.getFontFileCount())) {
            // Audio and text are present, so only fonts remain. downloadSurahFonts fetches them
            // through downloadFonts.
            downloadSurahFonts(surah);
        }
    }




    /**
     * Posts the surah number and a table name as form parameters. The callback is attached after
     * post, and on success it parses the "data" payload into Ayah objects, starts their save and
     * may move the chain on.
     */
    private void fetchAyahs(final SurahInfo surah) {
        // A new client on each call, with its own progress display turned off so that only
        // resourceDownloader's dialog is shown.
        requestClient=new ApiClient(this.context);
        requestClient.setShowProgress(false);
        // create a list to store all data to send to server
        List<NameValuePair> params = new ArrayList<>();
        // add name, value
        params.add(new BasicNameValuePair("sid", Integer.toString(surah.getNumber())));
        // add param db_table with table name from where data need t fetch
        params.add(new BasicNameValuePair("db_table", "quranurdutrans"));
        requestClient.post(LinkProvider.getLink(context, 1), params);
        System.out.println("outer_method==>");
        // handle response from server
        requestClient.setCallback(new ApiClient.ApiCallback() {

            // A failed request only shows the dialog. It does not broadcast, notify or continue
            // the chain; any file step already started for this surah still goes on by itself.
            @Override
            public void onFailure(String errorMsg) {
                // show alert to user on server error
                showNetworkErrorDialog(context, "Network Connection Problem", "Problem with Internet Connection please Retry...");
            }

            @Override
            public void onSuccess(String response) {
                try{
                    System.out.println("response_sucess");
                    // The payload is read from the "data" key. A missing key or bad JSON throws,
                    // and the catch shows the same network dialog as a null result below.
                    String result = new JSONObject(response).getString("data");
                    ArrayList<Ayah>  ayahs=appData.parseAyahs(result);
                    // A null parse result is handled the same way as a request failure: the dialog
                    // is shown and nothing is saved.
                    if(ayahs!=null){
                        // Rows are saved only if none exist yet and the progress dialog is
                        // showing. With the dialog hidden, the task is created and cancelled
                        // without being executed, so nothing is inserted.
                        if(quranStore.getAyahsBySurah(surah.getNumber()).isEmpty() && resourceDownloader!=null){
                            if (resourceDownloader.progressDialog.isShowing()) {
                                resourceDownloader.progressDialog.setProgress(5);
                                new SaveSurahTask(ayahs,surah).execute();
                            } else {
                                new SaveSurahTask(ayahs,surah).cancel(true);
                            }
                        }
                        // Runs whenever parsing returned a list, whether or not a save was
                        // started.
                        appData.saveSurah(surah);
                    }else{
                        showNetworkErrorDialog(context, "Network Connection Problem", "Problem with Internet Connection please Retry...");
                    }
                }catch(Exception e){
                    showNetworkErrorDialog(context, "Network Connection Problem", "Problem with Internet Connection please Retry...");
                }
                System.out.println("Systemsprintiing" + surah.getName());
                // SaveSurahTask inserts in the background, and this check does not wait for that
                // insert. The chain continues here only if rows for this surah are already stored;
                // otherwise SaveSurahTask continues it once they are, when no file download was
                // started.
                if(quranStore.getAyahsBySurah(surah.getNumber()).size()!=0) {
                    downloadNextSurah(false);
                    System.out.println("start again andr agian");
                }else {
                    System.out.println("start again andr agian not");
                }
            }
        });


    }





    /**
     * Final step for a surah whose audio and text are complete. On success it advances surahIndex
     * and removes the surah, like the other final steps.
     */
    private void downloadSurahFonts(final SurahInfo surah) {
        String url = LinkProvider.getLink(context, 6) + surah.getFileName();
        resourceDownloader.setMessage("Please wait data for "+ surah.getName()+ " downlaoding is in progress");

        resourceDownloader.downloadFonts(url, surah.getNumber(), false, false, true, false, 1);
        resourceDownloader.setListener(new ResourceDownloader.DownloadListener() {
            @Override
            public void onSuccess() {
                // The index moves on only after the fonts arrive; on error it stays at this surah.
                surahIndex++;
                if (surahIndex<=114){
                    undownloaded.remove(surah);
                    System.out.println("size undownloaded="+undownloaded.size());
                    if(undownloaded.size()==0){
                        DownloadReceiver receiver=new DownloadReceiver(context);
                        context.registerReceiver(receiver.broadcastReceiver, new IntentFilter("com.Imaginationtoinnovation.HolyQuranUrdu.android.action.broadcast"));
                        Intent broadcastIntent = new Intent("com.Imaginationtoinnovation.HolyQuranUrdu.android.action.broadcast");
                        context.sendBroadcast(broadcastIntent);
                        showNotification(qari.getName()+ " Audio",newlyDownloaded.size()+" New Surah's Downloaded");

                        newlyDownloaded.clear();
                    }else{
                        downloadNextSurah(false);
                    }

                }
            }

            // Failure reporting matches the other steps: dialog, broadcast, then a notification
            // naming the surah.
            @Override
            public void onError(String message) {
                showNetworkErrorDialog(context, "Network Connection Problem", "Problem with Internet Connection please Retry...");
                DownloadReceiver receiver=new DownloadReceiver(context);
                context.registerReceiver(receiver.broadcastReceiver, new IntentFilter("com.Imaginationtoinnovation.HolyQuranUrdu.android.action.broadcast"));
                Intent broadcastIntent = new Intent("com.Imaginationtoinnovation.HolyQuranUrdu.android.action.broadcast");
                context.sendBroadcast(broadcastIntent);
                showNotification("Connection Error",surah.getName()+ " Intrupted while downloading");
            }
        });

    }

    /**
     * Downloads translation text from the translationUrl field, then fonts if they are incomplete;
     * the surah ends after whichever of these runs last. Surahs finished along this path are not
     * added to newlyDownloaded, so the completion count leaves them out.
     */
    private void downloadSurahText(final SurahInfo surah) {
        resourceDownloader.startDownload(translationUrl, surah.getNumber(), qari.getName(), true, false, true,
                false, true, 1);
        resourceDownloader.setListener(new ResourceDownloader.DownloadListener() {
            @Override
            public void onSuccess() {
                // Fonts are checked only after the text succeeds, so a text failure never starts a
                // font download.
                String url =LinkProvider.getLink(context, 6) + surah.getFileName();
                if(!resourceDownloader.isFontDataComplete(surah.getNumber(), surah.getFontFileCount())) {
                    resourceDownloader.setMessage("Please wait data for "+ surah.getName()+ " downlaoding is in progress");
                    resourceDownloader.downloadFonts(url, surah.getNumber(), false, false, true, false, 1);
                    resourceDownloader.setListener(new ResourceDownloader.DownloadListener() {
                        @Override
                        public void onSuccess() {
                            surahIndex++;
                            if (surahIndex<=114){
                                undownloaded.remove(surah);
                                System.out.println("size undownloaded="+undownloaded.size());
                                if(undownloaded.size()==0){
                                    DownloadReceiver receiver=new DownloadReceiver(context);
                                    context.registerReceiver(receiver.broadcastReceiver, new IntentFilter("com.Imaginationtoinnovation.HolyQuranUrdu.android.action.broadcast"));
                                    Intent broadcastIntent = new Intent("com.Imaginationtoinnovation.HolyQuranUrdu.android.action.broadcast");
                                    context.sendBroadcast(broadcastIntent);
                                    showNotification(qari.getName()+ " Audio",newlyDownloaded.size()+" New Surah's Downloaded");

                                    newlyDownloaded.clear();
                                }else{
                                    downloadNextSurah(false);
                                }

                            }
                        }

                        @Override
                        public void onError(String message) {
                            showNetworkErrorDialog(context, "Network Connection Problem", "Problem with Internet Connection please Retry...");
                            DownloadReceiver receiver=new DownloadReceiver(context);
                            context.registerReceiver(receiver.broadcastReceiver, new IntentFilter("com.Imaginationtoinnovation.HolyQuranUrdu.android.action.broadcast"));
                            Intent broadcastIntent = new Intent("com.Imaginationtoinnovation.HolyQuranUrdu.android.action.broadcast");
                            context.sendBroadcast(broadcastIntent);
                            showNotification("Connection Error",surah.getName()+ " Intrupted while downloading");
                        }
                    });
                }else{
                    // Fonts were already complete, so the surah ends right after its text.
                    surahIndex++;
                    if (surahIndex<=114){
                        System.out.println("surah index in trans check="+surahIndex);
                        System.out.println("size undownloaded in translation check before="+undownloaded.size());
                        undownloaded.remove(surah);
                        System.out.println("size undownloaded in translation check after="+undownloaded.size());
                        if(undownloaded.size()==0){
                            DownloadReceiver receiver=new DownloadReceiver(context);
                            context.registerReceiver(receiver.broadcastReceiver, new IntentFilter("com.Imaginationtoinnovation.HolyQuranUrdu.android.action.broadcast"));
                            Intent broadcastIntent = new Intent("com.Imaginationtoinnovation.HolyQuranUrdu.android.action.broadcast");
                            context.sendBroadcast(broadcastIntent);
                            showNotification(qari.getName()+ " Audio",newlyDownloaded.size()+" New trans Surah's Downloaded");

                            newlyDownloaded.clear();
                        }else{
                            downloadNextSurah(false);
                        }

                    }
                }
            }

            @Override
            public void onError(String message) {
                // A failed text download leaves the surah in undownloaded and surahIndex on it,
                // ready for retrySurah.
                showNetworkErrorDialog(context, "Network Connection Problem", "Problem with Internet Connection please Retry...");
                DownloadReceiver receiver=new DownloadReceiver(context);
                context.registerReceiver(receiver.broadcastReceiver, new IntentFilter("com.Imaginationtoinnovation.HolyQuranUrdu.android.action.broadcast"));
                Intent broadcastIntent = new Intent("com.Imaginationtoinnovation.HolyQuranUrdu.android.action.broadcast");
                context.sendBroadcast(broadcastIntent);
                showNotification("Connection Error",surah.getName()+ " Intrupted while downloading");
            }
        });

    }

    /**
     * Surah 9 expects ayahCount files and every other surah ayahCount + 1; for example, ayahCount
     * 10 gives 10 for surah 9 and 11 for surah 3.
     */
    private boolean isAudioCached(SurahInfo surah){
        int fileCount = (surah.getNumber() == 9) ? surah.getAyahCount() : (surah.getAyahCount() + 1);

        // Reads the audioUrl field, which holds the URL of whichever surah downloadNextSurah last
        // prepared.
        return resourceDownloader.isAudioPresent(audioUrl,surah.getNumber(), qari.getName(), fileCount);
    }
    /**
     * Surahs 1 and 9 expect ayahCount files and all others ayahCount + 1; for example, ayahCount 7
     * gives 7 for surah 1 and 8 for surah 5.
     */
    private boolean isTextCached(SurahInfo surah){
        int fileCount = (surah.getNumber() == 1 || surah.getNumber() == 9) ? surah.getAyahCount() : (surah.getAyahCount() + 1);

        return resourceDownloader.isTransDataComplete(surah.getNumber(), fileCount);
    }

    /**
     * Posts a notification that opens the surah list when tapped; the flags below make it cancel
     * itself on tap and vibrate when shown.
     */
    public  void showNotification(String title, String message){
        long when = System.currentTimeMillis();
        NotificationManager mNotificationManager =(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent = new Intent(context, QuranSurahListActivity.class);
        // CLEAR_TOP together with SINGLE_TOP brings an existing surah list activity forward
        // instead of stacking a new copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent contentIntent=PendingIntent.getActivity(context, 0, intent, 0);

        Notification.Builder builder = new Notification.Builder(context);
        builder.setSmallIcon(R.drawable.appicon)
                .setContentTitle(title)
                .setWhen(when)
                .setSubText(message)
                .setContentIntent(contentIntent);

        Notification customNotification = builder.getNotification();
		/*FLAG_AUTO_CANCEL -- When this flag is bitwise-ORed into the flags, the notification will be canceled when it is clicked by the user.*/
        customNotification.flags |= Notification.FLAG_AUTO_CANCEL;
		/*Vibrate when the notification is shown*/
        customNotification.defaults |= Notification.DEFAULT_VIBRATE;
        // Every call uses id 0, so a later notification replaces the earlier one instead of adding
        // another.
        mNotificationManager.notify(0,customNotification);

    }
    // Shows the progress dialog and restarts downloading from the current surah
    public void retrySurah(SurahInfo surah){
        // The surah argument only supplies the dialog text. Downloading resumes at surahIndex,
        // which a failed step left on the failed surah.
        resourceDownloader.setTitle("Please wait data for "+ surah.getName()+ " downlaoding is in progress");
        // Passes the title field that setTitle has just filled.
        resourceDownloader.showProgressDialog(resourceDownloader.title, true, 1);
        resourceDownloader.setMessage("Please wait data for "+ surah.getName()+ " downlaoding is in progress");
        downloadNextSurah(true);
    }

    /**
     * Uses the context parameter, not the field, both to build the dialog and to open settings.
     */
    public void showNetworkErrorDialog(Context context, String title, String message) {
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.setTitle(title);
        dialog.setMessage(message);
        // "Retry" closes the dialog and opens the system Wi-Fi settings; it does not itself
        // restart any download.
        dialog.setButton("Retry", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                dialog.cancel();
                dialog.dismiss();
                Intent intent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
                context.startActivity(intent);
            }
        });
        // "Exit" only closes the dialog and leaves the chain stopped.
        dialog.setButton2("Exit", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                dialog.cancel();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    // Saves a surah's ayahs to the database
    private class SaveSurahTask extends AsyncTask<String, Void, String> {
        /**
         * The parsed rows and their surah, held until doInBackground inserts them.
         */
        ArrayList<Ayah> ayahs;
        SurahInfo surah;

        public SaveSurahTask(ArrayList<Ayah> ayahs, SurahInfo surah) {
            this.ayahs = ayahs;
            this.surah = surah;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... uri) {
            // Inserts only while the progress dialog is showing; otherwise the task finishes
            // without writing, and onPostExecute still runs.
            if (SurahDownloader.this.resourceDownloader.progressDialog.isShowing()) {
                SurahDownloader.this.quranStore.insertAyahs(surah.getNumber(), ayahs);
            }
            return "Executed";
        }

        @Override
        protected void onPostExecute(String result) {
            // Set even when nothing was inserted, after fetchAyahs set 5 before starting this
            // task.
            SurahDownloader.this.resourceDownloader.progressDialog.setProgress(10);
            // The dialog is closed here only for surah 114 with rows stored.
            if (SurahDownloader.this.quranStore.getAyahsBySurah(surah.getNumber()).size() != 0 && surah.getNumber() == 114) {
                SurahDownloader.this.resourceDownloader.progressDialog.cancel();
            }
            // Only the rows were missing, so no download step goes on from here: the chain does,
            // unless the response already moved it past this surah. A file step that was started
            // goes on by itself, even when its files are all there before the rows are saved.
            if (filesComplete && surahList.indexOf(surah) == surahIndex
                    && !quranStore.getAyahsBySurah(surah.getNumber()).isEmpty()) {
                // The index check keeps a late save from re-entering the chain after callbacks
                // have already moved past this surah.
                downloadNextSurah(false);
            }

        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }
    }
}
