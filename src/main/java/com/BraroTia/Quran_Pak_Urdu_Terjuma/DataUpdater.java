/*
 * Applies server-side content updates to the local data one at a time. fetchUpdateList downloads
 * the list of updates, stores it in the database and starts processNextUpdate. processNextUpdate
 * takes the latest pending Update and downloads either a surah's translation ayahs or its audio
 * files again. Each step deletes its update row when done and calls processNextUpdate again, so
 * the chain moves through the asynchronous callbacks until no rows remain and a toast reports
 * success. Updates for surahs that have no local data are dropped without any download. A network
 * failure shows a retry dialog and keeps the current row.
 */
package com.BraroTia.Quran_Pak_Urdu_Terjuma;

import android.content.Context;
import android.widget.Toast;

import app.quran.data.AppData;
import app.db.AppDatabaseHelper;
import app.quran.download.ResourceDownloader;
import app.model.Ayah;
import app.model.Qari;
import app.model.SurahInfo;
import app.model.Update;
import app.network.ApiClient;
import app.network.LinkProvider;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class DataUpdater {
    public String updateUrl = "http://softhouse.example/admin/quran_update/process.php?action=QurahUdpate&Ver=1";
    AppDatabaseHelper database;
    private AppData appData;
    private ApiClient networkClient;
    Context context;

    /**
     * Every helper is built from the given context, which also serves as the context for toasts
     * and dialogs.
     */
    public DataUpdater(Context c) {
        database = new AppDatabaseHelper(c);
        appData = new AppData(c);
        networkClient = new ApiClient(c);
        context = c;
    }

    private void downloadAudio(SurahInfo currentSurah, Qari currentQari,
                               final String update_id) {
        // A new downloader is made for each audio update, so its listener and title belong to this
        // update only.
        final ResourceDownloader resourceDownloader = new ResourceDownloader(
                context);
        currentSurah.getNumber();

        int total_ayat = currentSurah.getAyahCount();

        System.out.println("total_ayat in it-->" + total_ayat);

        // The URL joins link slot 3, the qari link and the surah file name, all copied from the
        // Update row.
        String audio_link = LinkProvider.getLink(context, 3) + currentQari.getLink()
                + "/" + currentSurah.getFileName();


        System.out.println("specialk_link_audio" + audio_link);

        // audio already on the device is deleted and downloaded again
        if (resourceDownloader.isAudioPresent(audio_link, currentSurah.getNumber(),
                currentQari.getName(), total_ayat)) {

            if (resourceDownloader.deleteAudioFiles(audio_link, currentSurah.getNumber(),
                    currentQari.getName(), total_ayat)) {

                System.out.println("all_files_deleted-->true");
            }

            final QuranSurahListActivity activity = new QuranSurahListActivity();
            resourceDownloader
                    .setTitle("Please wait Quran Arabic audio downloading in progress.");
            // The listener is set after startDownload is called and decides whether this update
            // row is removed.
            resourceDownloader.startDownload(audio_link, currentSurah.getNumber(),
                    currentQari.getName(), false, true, false, false, true, 2);
            // On success the progress dialog closes, the row is deleted and the next update
            // starts; on error the row stays for a later retry.
            resourceDownloader.setListener(new ResourceDownloader.DownloadListener() {
                @Override
                public void onSuccess() {

                    System.out.println("surah audio success");
                    resourceDownloader.dismissProgressDialog();

                    System.out.println("DEBUG-->audio updation");
                    database.deleteUpdate(update_id);
                    processNextUpdate();

                }

                @Override
                public void onError(String error) {
                    System.out.println("surah audio error");
                    activity.showNetworkErrorDialog(context,
                            "Network Connection Problem",
                            "Problem with Internet Connection please Retry...");
                }
            });
        } else {
            // No local audio to refresh, so the update is dropped and the chain moves on.
            System.out.println("surah audio not already present");
            database.deleteUpdate(update_id);
            processNextUpdate();
        }

    }

    /**
     * Posts the surah number and the table name to link slot 1; the callback that applies the
     * reply is set after the request is started.
     */
    public void downloadAyahData(final SurahInfo currentSurah, final String update_id) {
        networkClient.setPost(true);
        List<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("sid",
                Integer.toString(currentSurah.getNumber())));
        nameValuePairs.add(new BasicNameValuePair("db_table", "quranurdutrans"));

        networkClient.post(LinkProvider.getLink(context, 1), nameValuePairs);
        final QuranSurahListActivity activity = new QuranSurahListActivity();

        networkClient.setCallback(new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String data) {
                try {

                    // The reply must be a JSON object whose data field holds the ayahs; any parse
                    // error shows the network dialog and keeps the update row.
                    JSONObject jobj = new JSONObject(data);
                    String ayahsJson = jobj.getString("data");

                    ArrayList<Ayah> updatedAyahs = appData.parseAyahs(ayahsJson);

                    // A null parse result is treated as a connection problem.
                    if (updatedAyahs != null) {

                        // only surahs already stored locally are replaced
                        if (!database.getAyahsBySurah(currentSurah.getNumber()).isEmpty()) {
                            // The surah's ayahs are deleted and then inserted, so the old rows are
                            // replaced completely.
                            database.deleteAyahs(currentSurah.getNumber() + "");
                            database.insertAyahs(currentSurah.getNumber(), updatedAyahs);
                            System.out.println("DEBUG-->data updation");
                        } else {
                            System.out.println("required noupdation");
                        }

                        // The row is removed whether or not local data was replaced.
                        database.deleteUpdate(update_id);
                        processNextUpdate();

                    } else {
                        activity.showNetworkErrorDialog(context,
                                "Network Connection Problem",
                                "Problem with Internet Connection please Retry...");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    activity.showNetworkErrorDialog(context,
                            "Network Connection Problem",
                            "Problem with Internet Connection please Retry...");
                }

            }

            @Override
            public void onFailure(String error) {
                activity.showNetworkErrorDialog(context, "Network Connection Problem", "Problem with Internet Connection please Retry...");
            }
        });

    }

    /**
     * Starts a GET of the given link; the callback is registered after the call, and a failure
     * leaves the stored updates as they are.
     */
    public void fetchUpdateList(String link) {

        networkClient.setPost(false);
        networkClient.get(link);

        networkClient.setCallback(new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String data) {

                // Saved update info is cleared on every successful reply, even if the reply holds
                // no updates.
                appData.saveUpdateInfo("");
                ArrayList<Update> updateArray = appData
                        .parseUpdates(data);

                if (updateArray.size() > 0) {
                    try {

                        // If inserting fails, the error is printed and the chain still runs on the
                        // rows that are already stored.
                        database.insertUpdates(updateArray);
                        System.out.println("size of update array=" + database.getUpdates().size());

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                // Called even for an empty list, so rows left pending from earlier runs are
                // processed too.
                processNextUpdate();

                System.out.println("size of updateArray" + updateArray.size());

            }

            @Override
            public void onFailure(String error) {

            }
        });
    }

    // applies the pending updates one by one; each finished update calls this again
    public void processNextUpdate() {
        // Work continues only when both the latest row and the full list show something pending.
        Update currentUpdate = database.getLatestUpdate();

        ArrayList<Update> updateList = database.getUpdates();
        System.out.println("doReccurrion-->1");
        if (currentUpdate != null && updateList.size() > 0) {
            // The type is matched ignoring case; any type other than data or audio leaves the row
            // in place and ends the chain without the toast.
            if (currentUpdate.getUpdateType().equalsIgnoreCase("data")) {

                SurahInfo currentSurah = new SurahInfo();
                // Surah id and ayah total are stored as strings, so a non-numeric value throws
                // NumberFormatException here.
                currentSurah.setNumber(Integer.parseInt(currentUpdate.getSurahId()));

                if (database.getAyahsBySurah(Integer.parseInt(currentUpdate.getSurahId())).isEmpty()) {

                    System.out.println("data is not present no need to update");
                    database.deleteUpdate(currentUpdate.getId());
                    // Dropped rows recurse directly, with one extra stack frame for each skipped
                    // update.
                    processNextUpdate();
                } else {
                    downloadAyahData(currentSurah,
                            currentUpdate.getId());
                    System.out.println("data is present");

                }

            } else if (currentUpdate.getUpdateType().equalsIgnoreCase("audio")) {
                System.out.println("doReccurrion-->audio");

                SurahInfo currentSurah = new SurahInfo();
                Qari currentQari = new Qari();
                currentSurah.setNumber(Integer.parseInt(currentUpdate.getSurahId()));
                currentSurah.setAyahCount(Integer.parseInt(currentUpdate.getTotalAyah()));
                currentSurah.setFileName(currentUpdate.getFileName());
                currentQari.setKey(currentUpdate.getQariId());
                currentQari.setLink(currentUpdate.getQariLink());
                currentQari.setName(currentUpdate.getQariName());
                downloadAudio(currentSurah, currentQari,
                        currentUpdate.getId());

            }

        } else {
            // Reached once no update rows remain.
            Toast.makeText(context, "Data successfully updated", Toast.LENGTH_SHORT).show();

        }
    }
}
