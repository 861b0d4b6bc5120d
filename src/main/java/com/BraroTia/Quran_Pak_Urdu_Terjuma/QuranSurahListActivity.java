/*
 * Drives the surah list screen: a tap checks whether fonts, audio, translation files and database
 * ayahs for the surah are present, opens AyathListActivity when all are, and otherwise offers a
 * one-surah or full-Quran download. A one-surah download runs as a chain: translation text from
 * ApiClient goes into the database when it is empty, then audio, translation archive and fonts
 * come through one shared ResourceDownloader, each stage starting the next from its success
 * listener. The fields currentSurah, audioUrl and reciter carry the selection between these
 * methods. Around this, the activity loads native, interstitial and in-house banner ads, and
 * schedules reminder and RSS alarms.
 */
package com.BraroTia.Quran_Pak_Urdu_Terjuma;

import android.Manifest;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.model.Ayah;
import app.model.InHouseAd;
import app.model.Qari;
import app.model.SurahInfo;
import app.db.AppDatabaseHelper;
import app.network.ApiClient;
import app.network.HttpHelper;
import app.network.LinkProvider;
import app.quran.dialog.BookmarkDialog;
import app.quran.dialog.ItemDialog;
import app.quran.data.AppData;
import app.quran.receiver.DownloadReceiver;
import app.quran.settings.AdSettings;
import app.quran.settings.SettingsManager;
import app.quran.download.ResourceDownloader;
import app.quran.download.SurahDownloader;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

import com.BraroTia.Fragments.DropDownFragment;
import com.BraroTia.Fragments.SurahlistFragment;
import com.BraroTia.Fragments.TopBarFragment;
import com.BraroTia.ReminderNotification.ReminderService;
import com.BraroTia.broadcast.RSSPullService;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class QuranSurahListActivity extends BaseActivity implements SurahlistFragment.OnSurahSelectListener, TopBarFragment.TopBarListener, DropDownFragment.DropDownListener,
        SurahlistFragment.OnSurahLongSelectListener {

   /**
    * Reciter read from AppData in onCreate only. Its name is part of the audio folder path and the
    * download key, and its link is part of audioUrl, so a new choice applies once the activity is
    * created again.
    */
   private Qari reciter;
   /**
    * Surah of the last tap or long press. isSurahAudioReady, isSurahDataReady and SaveAyahsTask
    * read this field rather than a parameter.
    */
   private SurahInfo currentSurah;
   /**
    * Audio location built in onSurahSelected from the reciter link and the surah file name. The
    * audio stage and isSurahAudioReady both read it, so it must be set before either runs.
    */
   private String audioUrl;

   /**
    * Container in which AppData shows and hides the dropdown menu, from the menu key, onUpdate and
    * onPause.
    */
   private FrameLayout dropDownFrame;
   /**
    * Download mode chosen in the download dialog: 1 for full Quran, 2 for a single surah. Each
    * stage's success listener sets it back to 0, and onResume considers showing ads only while it
    * is 0, so no ad interrupts a download in progress.
    */
   int downloadState = 0;
   /**
    * Handles the full-Quran choice through retrySurah; the single-surah path uses
    * resourceDownloader instead.
    */
   public SurahDownloader audioDownloader;

   private AppData appData;
   /**
    * Mirrors the radio choice in the download dialog. It is read by the Yes button and reset to
    * false afterwards, so the next dialog starts with the single-surah default.
    */
   private boolean fullQuranSelected = false;

   /**
    * Shared by all three download stages and by the readiness checks. Each stage starts its
    * download and then installs its own DownloadListener with setListener, and its progressDialog
    * is the one the stages update and cancel.
    */
   private ResourceDownloader resourceDownloader;
   /**
    * Built in onCreate, registered for two actions in onResume and unregistered in onPause, so it
    * only hears broadcasts while the screen is in the foreground.
    */
   private BroadcastReceiver registrationReceiver;
   private AppDatabaseHelper database;
   private ApiClient apiClient;
   private HttpHelper networkChecker;
   private SettingsManager settingsManager;
   private AdSettings adSettings;
   /**
    * Rebuilt from scratch on each delete, so no path from an earlier surah carries over.
    */
   private String audioDirPath;
   private InterstitialAd interstitialAd;
   /**
    * Alarm intents kept so the same PendingIntent can be cancelled or replaced later.
    */
   PendingIntent rssPendingIntent,reminderPendingIntent;
   /**
    * The private "mypref" store. It holds "adlimit" for the rate dialog and "interad" and "size"
    * for the in-house banner rotation.
    */
   SharedPreferences prefs;
   /**
    * How many days ahead scheduleReminder places the first reminder.
    */
   private static int reminderDays=3;
   /**
    * adIndex is the in-house ad shown on the current refresh and adSize the count stored under
    * "size"; both are read from prefs at the start of refreshAdBanner.
    */
   int adIndex, adSize;
   /**
    * Counts onResume calls that found no loaded interstitial; see the cycle traced in onResume.
    */
   int adShowCount = 0;
   ArrayList<InHouseAd> adItems = new ArrayList<>();
   LinearLayout backPressLayout, adLayout;
   private ImageView adImage, advancedImage, crossButton;
   private TextView titleText;
   NativeAd topNativeAd,bottomNativeAd;
   FrameLayout topAdContainer,bottomAdContainer;
   RelativeLayout topAdLayout, bottomAdLayout;
   /**
    * Set when an interstitial is closed. The next onResume that reaches the banner step consumes
    * it and skips the in-house banner once.
    */
   Boolean adClosed=false;

   /**
    * Toggles the exit panel between VISIBLE and GONE. Making it clickable lets the panel take taps
    * itself, so they do not fall through to the surah list under it.
    */
   private void toggleBackPressMenu() {
      final LinearLayout backpressLayout = findViewById(R.id.backpress_linear);
      if (backpressLayout.getVisibility() == View.GONE) {
         backpressLayout.setVisibility(View.VISIBLE);
         backpressLayout.setClickable(true);
      } else {
         backpressLayout.setVisibility(View.GONE);
      }
      // The buttons are looked up and given listeners on every toggle. setOnClickListener replaces
      // any earlier listener, so repeated toggles do not stack handlers.
      Button exitButton = findViewById(R.id.exit_btn);
      Button moreappsButton = findViewById(R.id.more_btn);
      Button cancelButton = findViewById(R.id.cancel_btn);
      exitButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            QuranSurahListActivity.this.finish();
         }
      });
      moreappsButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            Intent launchWebLink = new Intent(Intent.ACTION_VIEW);
            // Opens a Play Store search through the market scheme. When no installed app handles
            // that scheme, ActivityNotFoundException is caught and the tap does nothing.
            launchWebLink.setData(Uri.parse("market://search?q=pub:\"Sample Developer\""));
            try {
               startActivity(launchWebLink);
            } catch (ActivityNotFoundException e) {
            }
         }
      });
      cancelButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            backpressLayout.setVisibility(View.GONE);
         }
      });
   }
   /**
    * Every caller stores the chosen surah with appData.saveSurah just before calling this, so the
    * surah reaches the next screen through AppData; the intent only carries "ayah_no" as the
    * string "0". CLEAR_TOP removes activities stacked above an existing AyathListActivity.
    */
   private void openAyahListActivity() {
      Intent intent = new Intent(QuranSurahListActivity.this,
              AyathListActivity.class);
      intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      intent.putExtra("ayah_no", "0");
      startActivity(intent);
   }
   /**
    * First step when the database has no ayahs for the surah. It posts the surah number and the
    * table name, hides ApiClient's own progress in favour of resourceDownloader's dialog, and on
    * success hands the parsed ayahs to SaveAyahsTask, which leads into the audio stage.
    */
   private void downloadSurahTranslation(final SurahInfo surah, final int position) {
      apiClient.setShowProgress(false);
      List<NameValuePair> params = new ArrayList<NameValuePair>();
      params.add(new BasicNameValuePair("sid", Integer.toString(surah
              .getNumber())));
      params.add(new BasicNameValuePair("db_table", "quranurdutrans"));
      apiClient.post(LinkProvider.getLink(QuranSurahListActivity.this, 1), params);
      apiClient.setCallback(new ApiClient.ApiCallback() {

         @Override
         public void onSuccess(String response) {
            try {

               // The response must be a JSON object with a string field "data". A missing field or
               // malformed JSON throws here and ends in the catch below, which shows the same
               // network dialog as a failed request.
               String ayahsJson = new JSONObject(response).getString("data");
               System.out.println("hoa q nai abi tak na yar");
               ArrayList<Ayah> ayahList = appData.parseAyahs(ayahsJson);

               // A null result from parseAyahs counts as a network problem, not an empty surah.
               if (ayahList != null) {
                  // When the table is still empty, the ayahs are saved in the background. When
                  // ayahs already exist, nothing is inserted, the progress dialog is closed if
                  // showing and the surah opens at once.
                  if (database.getAyahsBySurah(surah.getNumber())
                          .isEmpty()) {
                     if (resourceDownloader != null) {
                        if (resourceDownloader.isDialogShowing()) {
                           // Progress moves to 5 before the save starts; SaveAyahsTask raises it
                           // to 10 after inserting.
                           resourceDownloader.progressDialog.setProgress(5);
                           new SaveAyahsTask(ayahList, surah, position)
                                   .execute();
                        } else {
                           System.out.println("DailogShowing false");
                           new SaveAyahsTask(ayahList, surah, position)
                                   .cancel(true);
                        }
                     }
                  } else {
                     if (resourceDownloader.progressDialog.isShowing()) {
                        resourceDownloader.progressDialog.cancel();
                     }
                     appData.saveSurah(surah);
                     openAyahListActivity();
                  }
               } else {
                  showNetworkErrorDialog(
                          QuranSurahListActivity.this,
                          "Network Connection Problem",
                          "Problem with Internet Connection please Retry...");
               }


            } catch (Exception ex) {
               showNetworkErrorDialog(QuranSurahListActivity.this,
                       "Network Connection Problem",
                       "Problem with Internet Connection please Retry...");
            }
         }

         @Override
         public void onFailure(String errorMessage) {
            showNetworkErrorDialog(QuranSurahListActivity.this,
                    "Network Connection Problem",
                    "Problem with Internet Connection please Retry...");
         }

      });
   }
   /**
    * Keeps the ayah insert off the main thread. doInBackground runs on a worker thread, and
    * onPostExecute runs back on the main thread, where the audio stage and its listeners are set
    * up.
    */
   private class SaveAyahsTask extends AsyncTask<String, Void, String> {
      ArrayList<Ayah> ayahList;
      SurahInfo surah;
      int position;

      public SaveAyahsTask(ArrayList<Ayah> ayahList, SurahInfo surah,
                               int position) {
         super();
         this.ayahList = ayahList;
         this.surah = surah;
         this.position = position;
      }

      @Override
      protected void onPreExecute() {

      }

      @Override
      protected void onProgressUpdate(Void... values) {

      }

      @Override
      protected String doInBackground(String... args) {
         // Ayahs are inserted only while the progress dialog is still showing, so a dialog closed
         // before the task runs skips the insert. The number comes from the currentSurah field.
         if (resourceDownloader.progressDialog.isShowing()) {
            database.insertAyahs(currentSurah.getNumber(), ayahList);
            resourceDownloader.progressDialog.setProgress(10);
         }
         return "Executed";
      }

      @Override
      protected void onPostExecute(String result) {

         // Continues the chain with the audio stage once the insert has finished.
         downloadAudioFiles(currentSurah, position);
         int size = database.getAyahsBySurah(surah.getNumber()).size();

      }
   }

   /**
    * Starts a fresh request on the shared interstitial; onResume calls this on the first pass of
    * its ad cycle.
    */
   private void loadInterstitialAd()
   {
      interstitialAd.loadAd(new AdRequest.Builder().build());
   }
   /**
    * Asks before removing one reciter's audio folder for a surah. The positive slot carries
    * "Cancel" and the negative slot "Delete"; the dialog cannot be dismissed without pressing one
    * of them.
    */
   @SuppressLint("InlinedApi")
   private void showDeleteAudioDialog(final Context context, final SurahInfo surah) {
      AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
              new ContextThemeWrapper(this, android.R.style.Theme_Holo_Light_Dialog));
      alertDialogBuilder.setTitle("Delete " + surah.getName());
      alertDialogBuilder.setIcon(R.drawable.appicon);
      alertDialogBuilder
              .setMessage("Do you want to delete audio of " + surah.getName() + "?")
              .setCancelable(false).setPositiveButton("Cancel", new DialogInterface.OnClickListener() {

         @Override
         public void onClick(DialogInterface dialog, int id) {
            dialog.cancel();
            dialog.dismiss();
         }
      })
              .setNegativeButton("Delete", new DialogInterface.OnClickListener() {

                 @Override
                 public void onClick(final DialogInterface dialog, int id) {
                    dialog.dismiss();
                    dialog.cancel();
                    // Deletion is offered only when fonts, audio and translation data are all
                    // complete; otherwise a toast reports that the audio is missing. The two
                    // readiness checks read currentSurah, which onSurahLongSelected set to this
                    // surah.
                    if (resourceDownloader.isFontDataComplete(surah.getNumber(), surah.getFontFileCount()) &&
                       isSurahAudioReady() && isSurahDataReady()) {
                       if (isExternalStorageMounted()) {
                          audioDirPath = context.getCacheDir() + "/.AlQuranIS/";

                       } else {
                          audioDirPath = context.getCacheDir() + "/.AlQuranIS/";
                       }
                       // Example: surah 2 with a reciter named "Some Name" gives
                       // cache/.AlQuranIS/2/Some Name/, and removing spaces turns it into
                       // cache/.AlQuranIS/2/SomeName/.
                       audioDirPath += surah.getNumber() + "/";
                       audioDirPath += reciter.getName() + "/";
                       audioDirPath = audioDirPath.replaceAll(" ", "");
                       File directory = new File(audioDirPath);
                       // When the folder existed, the list adapter is notified so the rows redraw
                       // with the new download state.
                       if (deleteRecursively(directory)) {
                          database.hasSurahAyahs(surah.getNumber()).booleanValue();
                          ((BaseAdapter) ((ListView) findViewById(R.id.surah_listview)).getAdapter()).notifyDataSetChanged();
                       }
                    } else {
                       Toast.makeText(QuranSurahListActivity.this,
                               "Audio Files not present", Toast.LENGTH_LONG).show();
                    }
                 }
              });

      AlertDialog alertDialog = alertDialogBuilder.create();
      alertDialog.show();
   }
   /**
    * First stage of a single-surah download. It fetches audio unless already present, then hands
    * over to downloadSurahArchive, which in turn hands over to downloadSurahFonts. Each stage
    * checks its own completeness first, so a stage already on disk is skipped.
    */
   private void downloadAudioFiles(final SurahInfo surah, final int position) {
      final String translationUrl;
      int fileCount;
      // Built here and handed down so the archive stage downloads from the same address.
      translationUrl = LinkProvider.getLink(getApplicationContext(), 4)+surah.getFileName();

      // Surah 1 expects as many files as ayahs and every other surah one more. The
      // readiness checks use their own exceptions: surah 9 for audio, and surahs 1 and 9 for
      // translation data.
      if(surah.getNumber()==1){
         fileCount = surah.getAyahCount();
      }
      else {
         fileCount = surah.getAyahCount()+1;
      }
      // Audio presence is checked against the audioUrl field set in onSurahSelected, with the
      // reciter name and the expected file count.
      if (!resourceDownloader.isAudioPresent(audioUrl, surah.getNumber(), reciter.getName(), fileCount)){
         System.out.println("ni mili yaraaaaaa");
         resourceDownloader.setMessage("Please wait data for " + surah.getName() + " downlaoding is in progress");
         resourceDownloader.startDownload(audioUrl, surah.getNumber(), reciter.getName(),
                 false,true,false,false,true,2);
         // After the audio arrives, translation files are checked next, then fonts; only when both
         // are complete does this listener finish the flow itself by broadcasting, notifying,
         // closing the dialog, saving the surah and opening the ayah list.
         resourceDownloader.setListener(new ResourceDownloader.DownloadListener() {
            @Override
            public void onSuccess() {
               downloadState = 0;
               if (!resourceDownloader.isTransDataComplete(surah.getNumber(), fileCount)){
                  downloadSurahArchive(surah, translationUrl, position);
               }
               else if (!resourceDownloader.isFontDataComplete(surah.getNumber(), surah.getFontFileCount())) {
                  downloadSurahFonts(surah);
               }
               else {
                  // A fresh DownloadReceiver is registered for the action before the broadcast is
                  // sent, so a receiver is in place when the broadcast goes out.
                  DownloadReceiver receiver = new DownloadReceiver(getApplicationContext());
                  registerReceiver(receiver.broadcastReceiver, new IntentFilter("com.Imaginationtoinnovation.HolyQuranUrdu.android.action.broadcast"));
                  Intent  broadcastIntent = new Intent("com.Imaginationtoinnovation.HolyQuranUrdu.android.action.broadcast");
                  sendBroadcast(broadcastIntent);
                  showNotification(reciter.getName()+" Audio",surah.getName()+" downloaded Successfully");
               if(resourceDownloader.progressDialog.isShowing()){
                  resourceDownloader.progressDialog.cancel();
               }
                  appData.saveSurah(surah);
                  openAyahListActivity();
               }
            }

            @Override
            public void onError(String message) {
               showNetworkErrorDialog(QuranSurahListActivity.this,"Network Connection Problem","Problem with Internet Connection please Retry...");
               DownloadReceiver receiver = new DownloadReceiver(getApplicationContext());
               registerReceiver(receiver.broadcastReceiver, new IntentFilter("com.Imaginationtoinnovation.HolyQuranUrdu.android.action.broadcast"));
               Intent  broadcastIntent = new Intent("com.Imaginationtoinnovation.HolyQuranUrdu.android.action.broadcast");
               sendBroadcast(broadcastIntent);
               showNotification("Connection Error",surah.getName()+" Intrupted while downloading");
            }
         });
      }
      else {
         // Audio is already on disk, so the flow moves straight to the archive stage, which runs
         // its own completeness check.
         downloadSurahArchive(surah,translationUrl,position);
      }

   }
   /**
    * Second stage. It downloads translation data unless complete, then continues with
    * downloadSurahFonts.
    */
   private void downloadSurahArchive(final SurahInfo surah,final String translationUrl,final int position) {
      System.out.println("downloadtrans");
      // Same count rule as the audio stage: a surah other than 1 with 286 ayahs expects 287 files,
      // while surah 1 with 7 ayahs expects 7.
      int fileCount;
      if(surah.getNumber()==1){
          fileCount = surah.getAyahCount();
      }
      else {
         fileCount = surah.getAyahCount() + 1;
      }
      if (!resourceDownloader.isTransDataComplete(surah.getNumber(), fileCount)){
         resourceDownloader.setMessage("Please wait data for " + surah.getName() + " downlaoding is in progress");
         // Downloads from the translationUrl passed in by the audio stage, under the current
         // reciter's name.
         resourceDownloader.startDownload(translationUrl, surah.getNumber(), reciter.getName(),
                 true,false,true,false,true,2);
         resourceDownloader.setListener(new ResourceDownloader.DownloadListener() {
            @Override
            public void onSuccess() {
               downloadState = 0;
               if (!resourceDownloader.isFontDataComplete(surah.getNumber(), surah.getFontFileCount())) {
                  downloadSurahFonts(surah);
               }
               else {
                  DownloadReceiver receiver = new DownloadReceiver(getApplicationContext());
                  registerReceiver(receiver.broadcastReceiver, new IntentFilter("com.Imaginationtoinnovation.HolyQuranUrdu.android.action.broadcast"));
                  Intent  broadcastIntent = new Intent("com.Imaginationtoinnovation.HolyQuranUrdu.android.action.broadcast");
                  sendBroadcast(broadcastIntent);
                  showNotification(reciter.getName()+" Audio",surah.getName()+" downloaded Successfully");
                  downloadSurahFonts(surah);
               }
            }

            @Override
            public void onError(String message) {
               showNetworkErrorDialog(QuranSurahListActivity.this,"Network Connection Problem","Problem with Internet Connection please Retry...");
               DownloadReceiver receiver = new DownloadReceiver(getApplicationContext());
               registerReceiver(receiver.broadcastReceiver, new IntentFilter("com.Imaginationtoinnovation.HolyQuranUrdu.android.action.broadcast"));
               Intent  broadcastIntent = new Intent("com.Imaginationtoinnovation.HolyQuranUrdu.android.action.broadcast");
               sendBroadcast(broadcastIntent);
               showNotification("Connection Error",surah.getName()+" Intrupted while downloading");
            }
         });
      }
      else {
         // Translation data is complete, so control moves on to fonts, which checks completeness
         // again.
         downloadSurahFonts(surah);
      }

   }
   /**
    * Last stage and the point where a successful chain opens the ayah list. Fonts are keyed by
    * surah number only; no reciter goes into the download or the completeness check.
    */
   private void downloadSurahFonts(final SurahInfo surah) {
      final String fontsUrl;
      fontsUrl = LinkProvider.getLink(this, 6)+surah.getFileName();
      if (!resourceDownloader.isFontDataComplete(surah.getNumber(), surah.getFontFileCount())) {
         resourceDownloader.setMessage("Please wait data for " + surah.getName() + " downlaoding is in progress");
         // Uses downloadFonts rather than startDownload, and passes no reciter name.
         resourceDownloader.downloadFonts(fontsUrl, surah.getNumber(),
                 false,false,true,false,2);
         resourceDownloader.setListener(new ResourceDownloader.DownloadListener() {
            @Override
            public void onSuccess() {
               // Success resets downloadState so onResume may show ads again, then notifies,
               // closes the progress dialog and opens the ayah list.
               downloadState = 0;
               DownloadReceiver receiver = new DownloadReceiver(getApplicationContext());
               registerReceiver(receiver.broadcastReceiver, new IntentFilter("com.Imaginationtoinnovation.HolyQuranUrdu.android.action.broadcast"));
               Intent  broadcastIntent = new Intent("com.Imaginationtoinnovation.HolyQuranUrdu.android.action.broadcast");
               sendBroadcast(broadcastIntent);
               showNotification(reciter.getName()+" Audio",surah.getName()+" downloaded Successfully");
               if(resourceDownloader.progressDialog.isShowing()){
                  resourceDownloader.progressDialog.cancel();
               }
               appData.saveSurah(surah);
               openAyahListActivity();
            }

            @Override
            public void onError(String message) {
               showNetworkErrorDialog(QuranSurahListActivity.this,"Network Connection Problem","Problem with Internet Connection please Retry...");
               DownloadReceiver receiver = new DownloadReceiver(getApplicationContext());
               registerReceiver(receiver.broadcastReceiver, new IntentFilter("com.Imaginationtoinnovation.HolyQuranUrdu.android.action.broadcast"));
               Intent  broadcastIntent = new Intent("com.Imaginationtoinnovation.HolyQuranUrdu.android.action.broadcast");
               sendBroadcast(broadcastIntent);
               showNotification("Connection Error",surah.getName()+" Intrupted while downloading");
            }
         });
      }
      else {
         // Fonts were already complete: the progress dialog opened by the download choice is
         // closed before the ayah list opens.
         if(resourceDownloader.progressDialog.isShowing()){
            resourceDownloader.progressDialog.cancel();
         }
         appData.saveSurah(surah);
         openAyahListActivity();
         System.out.println("yaha ha");
      }
   }
   /**
    * Example: surah 9 with an ayah count of 129 expects 129 audio files; any other surah with 286
    * ayahs expects 287.
    */
   private boolean isSurahAudioReady(){
      int fileCount;
      if(currentSurah.getNumber()==9){
         fileCount = currentSurah.getAyahCount();
      }

      else {
         fileCount = currentSurah.getAyahCount()+1;
      }
      System.out.println("surahidisequal=="+currentSurah.getNumber());
      return resourceDownloader.isAudioPresent(audioUrl, currentSurah.getNumber(), reciter.getName(), fileCount);
   }
   /**
    * Surahs 1 and 9 expect exactly their ayah count in translation files and every other surah one
    * more, so a surah with 286 ayahs expects 287.
    */
   private boolean isSurahDataReady(){
      int fileCount;
      if(currentSurah.getNumber()==1||currentSurah.getNumber()==9){
             fileCount=currentSurah.getAyahCount();
         }
      else {
         fileCount = currentSurah.getAyahCount()+1;
      }
      return resourceDownloader.isTransDataComplete(currentSurah.getNumber(), fileCount);
   }

   /**
    * True only for a state equal to MEDIA_MOUNTED; a read-only mount, which reports
    * MEDIA_MOUNTED_READ_ONLY, gives false.
    */
   private boolean isExternalStorageMounted(){
      return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
   }
   /**
    * INVISIBLE keeps the slot's space and GONE does not. Every
    * asset view is registered before setNativeAd, which the Mobile Ads SDK needs in order to track
    * clicks on those views.
    */
   public static void populateNativeAd(NativeAd nativeAd, NativeAdView adView) {
        // Registers each asset view by id, so the layout passed in must contain all six ids; a
        // missing one gives a null view and a failure when its text or visibility is set below.
        adView.setMediaView(adView.findViewById(R.id.ad_media));
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action_main));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        if (nativeAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
        }
        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        // Hands the media content to the media view; FIT_XY then stretches images to fill it
        // without keeping their aspect ratio.
        adView.getMediaView().setMediaContent(nativeAd.getMediaContent());
      adView.getMediaView().setImageScaleType(ImageView.ScaleType.FIT_XY);
        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }
        if (nativeAd.getBody() == null) {
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }
        // A missing icon uses GONE instead of INVISIBLE, so its space is removed while the other
        // missing assets keep theirs.
        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }
       adView.setNativeAd(nativeAd);
   }
   /**
    * Smaller variant for the top slot, without media or body views, so its layout needs only the
    * headline, icon, store and call-to-action ids. setNativeAd comes last, after every view is
    * registered.
    */
   private void populateCompactNativeAd(NativeAd nativeAd, NativeAdView adView) {
       adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
       adView.setIconView(adView.findViewById(R.id.ad_app_icon));
       adView.setStoreView(adView.findViewById(R.id.ad_store));
       adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action_main));
       ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
       if (nativeAd.getStore() == null) {
           adView.getStoreView().setVisibility(View.INVISIBLE);
       } else {
           adView.getStoreView().setVisibility(View.VISIBLE);
           ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
       }
       if (nativeAd.getCallToAction() == null) {
           adView.getCallToActionView().setVisibility(View.INVISIBLE);
       } else {
           adView.getCallToActionView().setVisibility(View.VISIBLE);
           ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
       }
       if (nativeAd.getIcon() == null) {
           adView.getIconView().setVisibility(View.GONE);
       } else {
           ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
           adView.getIconView().setVisibility(View.VISIBLE);
       }
       adView.setNativeAd(nativeAd);
   }
   /**
    * The radio list starts at index 0 and fullQuranSelected starts false, so pressing Yes without
    * touching the list downloads just this surah.
    */
   private void showDownloadChoiceDialog(final SurahInfo surah, final int position) {
      final CharSequence[] items = { "Download this Surah",
              "Download Full Quran " };
      AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
              new ContextThemeWrapper(this, android.R.style.Theme_Holo_Light_Dialog));
      alertDialogBuilder.setTitle("Download Required");
      alertDialogBuilder.setSingleChoiceItems(items, 0,
              new DialogInterface.OnClickListener() {
                 public void onClick(DialogInterface dialog, int index) {
                    if (index == 0) {
                       fullQuranSelected = false;
                    }
                    if (index == 1) {
                       fullQuranSelected = true;
                    }
                 }
              });
      alertDialogBuilder
              .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                 @Override
                 public void onClick(DialogInterface dialog, int id) {
                    // Full Quran goes to SurahDownloader with downloadState 1, which keeps
                    // onResume from showing ads during that download.
                    if(fullQuranSelected){
                       downloadState=1;
                       audioDownloader.retrySurah(surah);}
                    else {
                       if (!fullQuranSelected) {
                          // State 2 keeps ads off while the chain runs. The progress dialog is
                          // opened here, before any stage, because the stages update and cancel it
                          // but do not open it.
                          downloadState = 2;
                          resourceDownloader.setMessage("Please wait data for " + surah.getName() + " downlaoding is in progress");
                          resourceDownloader.showProgressDialog(resourceDownloader.title, true,2);
                          // An empty ayah table starts with the translation text, which then leads
                          // to the audio stage; otherwise the chain starts at the audio stage.
                          if (database.getAyahsBySurah(surah.getNumber()).isEmpty()) {
                             downloadSurahTranslation(surah, position);
                          } else {
                             downloadAudioFiles(surah, position);
                          }
                       }
                    }
                    // Reset after either path so the next dialog starts with the single-surah
                    // default, matching the preselected radio item.
                    fullQuranSelected = false;
                 }
              })
              .setNegativeButton("No", new DialogInterface.OnClickListener() {

                 @Override
                 public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                    dialog.dismiss();
                 }
              });

      AlertDialog alertDialog = alertDialogBuilder.create();
      alertDialog.show();

   }

   /**
    * onCreate shows this dialog only when "adlimit" is exactly 4. Rate and Never store 5 and Later
    * stores 0, so none of the three answers leaves the value at 4.
    */
   public void showRateAppDialog(){
      AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
      alertDialogBuilder
              .setTitle("Rate App");
      alertDialogBuilder.setMessage("اگر آپ کو ہماری یہ کاوش پسند آئے تو پلے سٹور پر اس ایپ کو ریٹ کر کے اپنی رائے کا اظہار کریں، شکریہ");

      // Not cancelable, so the dialog closes only through one of its three buttons and one of the
      // "adlimit" values is always written.
      alertDialogBuilder.setCancelable(false);
      alertDialogBuilder.setPositiveButton("Rate",
              new DialogInterface.OnClickListener() {
                 public void onClick(DialogInterface dialog, int id) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // Try Google play
                    intent.setData(Uri.parse("market://details?id=" + getPackageName()));
                    // With no store app installed the tap only records the answer.
                    try {
                       startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                    }
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putInt("adlimit", 5);
                    editor.commit();
                 }
              });
      alertDialogBuilder.setNeutralButton("Never",
              new DialogInterface.OnClickListener() {
                 public void onClick(DialogInterface dialog, int id) {
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putInt("adlimit", 5);
                    editor.commit();
                 }
              });
      alertDialogBuilder.setNegativeButton("Later",
              new DialogInterface.OnClickListener() {
                 @Override
                 public void onClick(DialogInterface dialog, int which) {
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putInt("adlimit", 0);
                    editor.commit();
                 }
              });

      AlertDialog alertDialog = alertDialogBuilder.create();
      alertDialog.show();
   }
   /**
    * Shown from onCreate when AppData's pending action is "showDialog". OK hands the work to
    * DataUpdater with its own update address; Later shows a second note that the update is also
    * reachable from the dropdown menu.
    */
   public void showUpdateRequiredDialog() {
      AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
              new ContextThemeWrapper(this, android.R.style.Theme_Holo_Light_Dialog));
      alertDialogBuilder.setTitle("Update Required");
      alertDialogBuilder
              .setMessage("Some data or audio files required to update, Press OK button to continue the update process.");
      alertDialogBuilder.setCancelable(false);
      alertDialogBuilder.setPositiveButton("OK",
              new DialogInterface.OnClickListener() {
                 public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                    DataUpdater dataUpdater = new DataUpdater(
                            QuranSurahListActivity.this);
                    dataUpdater.fetchUpdateList(dataUpdater.updateUrl);

                 }

              });
      alertDialogBuilder.setNegativeButton("Later",
              new DialogInterface.OnClickListener() {
                 public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                            QuranSurahListActivity.this);
                    alertDialogBuilder
                            .setMessage(
                                    "You can update it later through dropdown menu ")
                            .setCancelable(false)
                            .setPositiveButton("OK",
                                    new DialogInterface.OnClickListener() {
                                       public void onClick(DialogInterface dialog, int id) {
                                          dialog.cancel();
                                       }
                                    });
                    AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.show();
                 }
              });
      AlertDialog alertDialog = alertDialogBuilder.create();
      alertDialog.show();
   }
   /**
    * Rotates the in-house banner. The stored "interad" index picks the ad shown now, the index for
    * the next call is written back, and the next ad's image is preloaded into advancedImage. With
    * "size" 3, successive calls show items 0, 1 and 2 and store 1, 2 and then 0. Items are fetched
    * from adItems by index, so "size" must not exceed the rows getInterstitialAds returns.
    */
   public void refreshAdBanner()
   {
      if(backPressLayout.getVisibility()== View.VISIBLE)
         backPressLayout.setVisibility(View.GONE);
         adItems = new ArrayList<>();
         if (adItems.size()>0)
            adItems.clear();
      // Loads the ad rows for this call; indexes are read from prefs below.
      adItems = database.getInterstitialAds(1);
         adIndex = prefs.getInt("interad", 0);
         adSize = prefs.getInt("size", 0);
      System.out.println("ad_size=="+adSize);
         // Index 0 is shown only when at least one ad exists. The next index is stored as 1, and
         // the image of item 1 is preloaded.
         if (adIndex == 0 && adIndex < adSize)
         {
                  System.out.println("ccc=="+adIndex);
                  SharedPreferences.Editor editor = prefs.edit();
                  editor.putInt("interad",1);
                  editor.apply();
                  System.out.println("ccc=="+adIndex);
                  // Example: with "size" 1, item 1 does not exist, so the stored index goes back
                  // to 0 and nothing is preloaded.
                  if((adIndex+1)>=adSize){
                     editor.putInt("interad",0);
                     editor.apply();
                  }else
                  {
                     RequestBuilder<Bitmap> requestBuilder = Glide.with(QuranSurahListActivity.this).asBitmap();
                     requestBuilder.load(adItems.get(adIndex + 1).getImageUrl());
                     requestBuilder.listener(new RequestListener<Bitmap>() {
                                                 @Override
                                                 public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                                    return false;
                                                 }
                                                 @Override
                                                 public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                                    advancedImage.setImageBitmap(resource);
                                                    return false;
                                                 } });
                     SimpleTarget<Bitmap> simpleTarget = new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                           advancedImage.setImageBitmap(resource);
                        }
                     };
                     requestBuilder.into(simpleTarget);
                  }
         }
         else if (adIndex == 1 && adIndex < adSize)
         {
                  SharedPreferences.Editor editor = prefs.edit();
                  editor.putInt("interad",2);
                  editor.apply();
                  System.out.println("sss=="+adItems.size());
                  System.out.println("sss=="+adSize);
                  // Example: with "size" 2, the next index 2 is past the end, so 0 is stored
                  // instead and nothing is preloaded.
                  if((adIndex+1)>=adSize){
                     editor.putInt("interad",0);
                     editor.apply();
                  }else{
                     RequestBuilder<Bitmap> requestBuilder = Glide.with(QuranSurahListActivity.this).asBitmap();
                     requestBuilder.load(adItems.get(adIndex + 1).getImageUrl());
                     requestBuilder.listener(new RequestListener<Bitmap>() {
                                                @Override
                                                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                                   return false;
                                                }
                                                @Override
                                                public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                             advancedImage.setImageBitmap(resource);
                                                   return false;
                                                }
                                             }
);
                     SimpleTarget<Bitmap> simpleTarget = new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                           advancedImage.setImageBitmap(resource);
                        }
                     };
                     requestBuilder.into(simpleTarget);
                  }
         }
         else if (adIndex == 2 && adIndex < adSize)
         {
                  SharedPreferences.Editor editor = prefs.edit();
                  editor.putInt("interad",0);
                  editor.apply();
                  // From index 2 the stored value returns to 0, and the image preloaded is the one
                  // at index 0. adIndex is 2 here and 2 < adSize, so this test is always true.
                  if((adIndex-1)<adSize){
                     RequestBuilder<Bitmap> requestBuilder = Glide.with(QuranSurahListActivity.this).asBitmap();
                     requestBuilder.load(adItems.get(0).getImageUrl());
                     requestBuilder.listener(new RequestListener<Bitmap>() {
                                                 @Override
                                                 public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                                    return false;
                                                 }
                                                 @Override
                                                 public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                                    advancedImage.setImageBitmap(resource);
                                                    return false;
                                                 } });
                     SimpleTarget<Bitmap> simpleTarget = new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                           advancedImage.setImageBitmap(resource);
                        }
                     };
                     requestBuilder.into(simpleTarget);

                  }
         }
         else
         {
               System.out.println("jjjj");
               SharedPreferences.Editor editor = prefs.edit();
               editor.putInt("interad",0);
               editor.apply();
         }
         //AdBanner
      System.out.println("ccc=="+adIndex);
      System.out.println("sss=="+adItems.size());
         // Shows the ad at adIndex only when that index lies within "size"; an item without an
         // image URL hides the banner instead.
         if(adIndex<adSize){
            if(adItems.get(adIndex).getImageUrl()!=null){
         // The title is set first; the image arrives later through Glide.
         titleText.setText(adItems.get(adIndex).getTitle());
         RequestBuilder<Bitmap> requestBuilder = Glide.with(QuranSurahListActivity.this).asBitmap();
         requestBuilder.load(adItems.get(adIndex).getImageUrl());
         // The listener runs before the target because it returns false. A failed load hides the
         // banner; a loaded image is set and scaled from 0 to full size over 500 ms, with alpha
         // held at 1.
         requestBuilder.listener(new RequestListener<Bitmap>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
               adLayout.setVisibility(View.GONE);
               return false;
            }
            @Override
            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
               ObjectAnimator transAnimator = ObjectAnimator.ofPropertyValuesHolder(adLayout,
                       PropertyValuesHolder.ofFloat("scaleX", 0f, 1f),
                       PropertyValuesHolder.ofFloat("scaleY", 0f, 1f),
                       PropertyValuesHolder.ofFloat("alpha", 1f, 1f));
               adImage.setImageBitmap(resource);
                  transAnimator.addListener(new Animator.AnimatorListener() {
                     @Override
                     public void onAnimationStart(Animator animation) {
                        // The image is disabled while the banner grows, so a tap counts only once
                        // the animation has ended.
                        adImage.setEnabled(false);

                     }
                     @Override
                     public void onAnimationEnd(Animator animation) {
                        adImage.setEnabled(true);

                     }
                     @Override
                     public void onAnimationCancel(Animator animation) {
                     }
                     @Override
                     public void onAnimationRepeat(Animator animation) {
                     }
                  });
                  transAnimator.setDuration(500);
                  transAnimator.start();
               return false;
            } });
         // Because the listener above returned false, this target also receives the bitmap and
         // makes the banner visible as the scale-in starts.
         SimpleTarget<Bitmap> simpleTarget = new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
               adLayout.setVisibility(View.VISIBLE);
            }
         };
         requestBuilder.into(simpleTarget);}
      else
         adLayout.setVisibility(View.GONE);
         }else {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("interad", 0);
            editor.apply();
         }

         //CrossButton
         crossButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               ObjectAnimator transAnimator = ObjectAnimator.ofPropertyValuesHolder(adLayout,
                       PropertyValuesHolder.ofFloat("scaleX", 1f, 0f),
                       PropertyValuesHolder.ofFloat("scaleY", 1f, 0f),
                       PropertyValuesHolder.ofFloat("alpha", 1f, 1f));

               transAnimator.addListener(new Animator.AnimatorListener() {
                  @Override
                  public void onAnimationStart(Animator animation) {
                     adImage.setEnabled(false);

                  }

                  @Override
                  public void onAnimationEnd(Animator animation) {
                     adLayout.setVisibility(View.GONE);

                  }

                  @Override
                  public void onAnimationCancel(Animator animation) {
                  }

                  @Override
                  public void onAnimationRepeat(Animator animation) {
                  }
               });
               transAnimator.setDuration(500);
               transAnimator.start();
            }
         });

         //Ad clicked
      adImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               String urlNavigate = adItems.get(adIndex).getGotoLink();
               startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(urlNavigate)));
               adLayout.setVisibility(View.GONE);
               return;
            }
         });

   }
   /**
    * Builds the same service intent and request code 0 that scheduleReminder uses, so AlarmManager
    * matches the PendingIntent and removes that alarm.
    */
   public void cancelReminder() {
      // Cancel the persistent alarm.
      Intent reminderIntent = new Intent(this, ReminderService.class);
      AlarmManager alarmManager = (AlarmManager)getSystemService(ALARM_SERVICE);
      reminderPendingIntent = PendingIntent.getService(this, 0, reminderIntent, 0);
      alarmManager.cancel(reminderPendingIntent);

   }
   /**
    * Always posts with id 0, so each new notification replaces the previous one. Tapping it
    * returns to this screen through CLEAR_TOP with SINGLE_TOP, and AUTO_CANCEL removes it once
    * tapped; the message goes in the sub-text.
    */
   public void showNotification(String title, String message) {
      long when = System.currentTimeMillis();         // notification time
      NotificationManager mNotificationManager =
              (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
      // The PendingIntent to launch our activity if the user selects this notification
      Intent intent = new Intent(this, QuranSurahListActivity.class);
      intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
      PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, 0);
      Notification.Builder builder = new Notification.Builder(this);
      builder.setSmallIcon(R.drawable.appicon)
              .setContentTitle(title)
              .setWhen(when)
              .setSubText(message)
              .setContentIntent(contentIntent);
      Notification notification = builder.getNotification();
      notification.flags |= Notification.FLAG_AUTO_CANCEL;
      notification.defaults |= Notification.DEFAULT_VIBRATE;
      // Send the notification.
      mNotificationManager.notify(0, notification);
   }
   /**
    * Setting opens this app's details page in system settings, where the storage permission can be
    * turned on.
    */
   public void showPermissionDialog()
   {
      AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
              new ContextThemeWrapper(QuranSurahListActivity.this, android.R.style.Theme_Holo_Light_Dialog));
      // set title
      alertDialogBuilder.setTitle("Permission Required");
      // set dialog message
      alertDialogBuilder
              .setMessage(
                      "You must have to allow this permission to download Audios. To Allow this Permission press Setting Button then Permissions and then Turn on Storage Permission.")
              .setPositiveButton("Setting",
                      new DialogInterface.OnClickListener() {
                         public void onClick(DialogInterface dialog,
                                             int id) {
                            dialog.cancel();
                            dialog.dismiss();
                            startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                    Uri.parse("package:" + getPackageName())));
                         }
                      })
              .setNegativeButton("Cancel",
                      new DialogInterface.OnClickListener() {
                         public void onClick(DialogInterface dialog,
                                             int id) {
                            dialog.cancel();
                            dialog.dismiss();
                         }
                      });
      alertDialogBuilder.show();
   }

   /**
    * Called from onResume right after cancelReminder, so each visit moves the first reminder to
    * reminderDays after the current date.
    */
   public void scheduleReminder() {
      // Set the alarm here.

      Intent reminderIntent = new Intent(this, ReminderService.class);
      AlarmManager alarmManager = (AlarmManager)getSystemService(ALARM_SERVICE);
      reminderPendingIntent = PendingIntent.getService(this, 0, reminderIntent, 0);
      int year, month, day;
      Calendar now = Calendar.getInstance();
      year = now.get(Calendar.YEAR);
      month = now.get(Calendar.MONTH);
      day = now.get(Calendar.DATE);
      int daysInMonth = now.getActualMaximum(Calendar.DAY_OF_MONTH);
      // On day 29 of a 30-day month, next is 32. That is past 30, so the month advances and
      // next becomes 32 - 30 = 2. On day 27, next is exactly 30, the last day of the month, and
      // stays in that month.
      int next = day + reminderDays;
      if (next>daysInMonth)
      {   month = month+1;
         System.out.println("in check");
         int difference = next - daysInMonth;
         System.out.println("difference="+difference);
         if (difference == 0) {
            next = (difference + reminderDays) + 0;
         } else if (difference > 0) {
            next = difference + 0;
         }
         // Stepping past December wraps to January of the following year.
         if (month>Calendar.DECEMBER)
         {
            year=year+1;
            month=Calendar.JANUARY;
         }
      }
      // Only the hour is set; minutes and seconds stay as they are now. The alarm then fires at
      // that time and repeats every 259200000 ms, 72 hours, waking the device through RTC_WAKEUP.
      Calendar calendar = Calendar.getInstance();
      calendar.set(Calendar.YEAR, year);
      calendar.set(Calendar.MONTH, month);
      calendar.set(Calendar.DATE, next);
      calendar.set(Calendar.HOUR_OF_DAY, 16);
      // schedule the repeat of alarm
      alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), 259200000L, reminderPendingIntent);

   }


   /**
    * ************************************************************
    * Drawer Callback implementation
    *************************************************************
    */
   @Override
   public void onRateUs() {
   }

   @Override
   public void onMoreApps() {
   }

   @Override
   public void onLikeUs() {
   }

   @Override
   public void onUpdate() {
      // Same dropdown the menu key opens.
      appData.showDropDown(dropDownFrame);
   }

   @Override
   public void onBookmarkClick() {
      // The dialog opens only when at least one bookmark exists.
      if (!appData.getBookmarks().isEmpty()){
         new BookmarkDialog(QuranSurahListActivity.this).show();
      }
      else {
         Toast.makeText(QuranSurahListActivity.this,"Bookmark list is empty.", Toast.LENGTH_LONG).show();

      }
   }

   @Override
   public void onQariClick() {

      // After a reciter is picked, AppData keeps the choice and this activity is started again
      // with CLEAR_TOP; reciter is only read in onCreate, so the new choice applies once the
      // activity is created again.
      final ItemDialog dialog = new ItemDialog(QuranSurahListActivity.this, "notshow");
      dialog.setItemDialogListener(new ItemDialog.ItemDialogListener() {

         @Override
         public void onItemSelected(Qari qari) {
            dialog.cancel();
            dialog.dismiss();
            appData.setQari(qari);
            final Intent intent = new Intent(QuranSurahListActivity.this, QuranSurahListActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);

         }
      });
      dialog.show();
   }

   @Override
   public void onSettings() {

      final Intent intent = new Intent(QuranSurahListActivity.this,
              SettingActivity.class);
      intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      startActivity(intent);

   }

   @Override
   public void onMoreClick() {
      // Toggles the left drawer.
      if(drawerLayout.isDrawerOpen(GravityCompat.START))
         drawerLayout.closeDrawer(Gravity.LEFT);
      else
         drawerLayout.openDrawer(Gravity.LEFT);

   }

   /**-------------------------------------------------------------
    Lifecycle Methods
    --------------------------------------------------------------*/

   @Override
   public void onCreate(Bundle savedInstanceState) {

      super.onCreate(savedInstanceState);
      getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
              WindowManager.LayoutParams.FLAG_FULLSCREEN);
      // FLAG_SECURE keeps the window out of screenshots and off non-secure displays.
      getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
      // The list content is added at index 0 of drawerLayout, because DrawerLayout treats its
      // first child as the main content and draws the drawer above it.
      View contentView = LayoutInflater.from(this).inflate(R.layout.screen_surahlist, null, false);
      drawerLayout.addView(contentView, 0);

      // Asked at launch; onSurahSelected checks the grant again and shows showPermissionDialog
      // when it is missing.
      requestStoragePermission();
      settingsManager= new SettingsManager(this);
      networkChecker = new HttpHelper(this);
      appData = new AppData(this);
      adSettings = settingsManager.getAdSettings();
      database = new AppDatabaseHelper(this);
      prefs = this.getSharedPreferences("mypref", Context.MODE_PRIVATE);
      if(getIntent().getExtras()!=null) {
         String action = getIntent().getStringExtra("Title");
         ArrayList<String> set = (ArrayList<String>) getIntent().getSerializableExtra("Array2");
      }
      // Created here so the field is set before onResume registers it.
      createRegistrationReceiver();
      ArrayList updates = database.getUpdates();
      System.out.println("size of update array="+updates.size());
      System.out.println("update_value-->"+appData.getUpdateStatus());
      PreferenceManager.getDefaultSharedPreferences(this);
      database.clearNotifications();
      topAdLayout =findViewById(R.id.ad_layout);
      bottomAdLayout = findViewById(R.id.adview2);
      topAdContainer = findViewById(R.id.fl_category_faq);
      bottomAdContainer = findViewById(R.id.fl_category_faq2);
      // Native ads load only when a network is available; otherwise the ad layouts keep their
      // visibility from the layout file.
      if(networkChecker.isNetworkAvailable()){
            topAdLayout.setVisibility(View.VISIBLE);
            bottomAdLayout.setVisibility(View.VISIBLE);
         loadTopNativeAd();
         loadBottomNativeAd();
      }
     // A pending "showDialog" action opens the update dialog once and is then cleared.
     if(appData.getPendingAction().equalsIgnoreCase("showDialog")){
         showUpdateRequiredDialog();
        appData.setDialogFlag("");
     }
      File file;
      if (isExternalStorageMounted()) {
         file = new File(getApplicationContext().getCacheDir().getAbsolutePath()
                 + "/.AlQuranIS/" + "ghamdi/" + "SurahAt-Tauba"
                 + "/" + "009000.mp3");
         if (file.exists()) {
            file.delete();
         }
      } else {
         file = new File(getApplicationContext().getCacheDir().getAbsolutePath()
                 + "/.AlQuranIS/" + "ghamdi/" + "SurahAt-Tauba" + "/" + "009000.mp3");
         if (file.exists()) {
            file.delete();
         }
      }
      // Created before any tap so the readiness checks and the download stages share one
      // downloader.
      resourceDownloader = new ResourceDownloader(this);
      apiClient = new ApiClient(this);

      reciter = appData.getQari();
      audioDownloader = new SurahDownloader(this);

      dropDownFrame = findViewById(R.id.dropDown_frag_fram);

      // The layout must declare topbar_frag; the top bar reports its actions to this activity.
      TopBarFragment topBarFragment=(TopBarFragment)getSupportFragmentManager().findFragmentById(R.id.topbar_frag);
      topBarFragment.setListener(QuranSurahListActivity.this);

      final AdView mAdView=findViewById(R.id.adview);

      adLayout = findViewById(R.id.adviewlayout);
      crossButton = findViewById(R.id.crossadview);
      adImage = findViewById(R.id.adimage);

      titleText = findViewById(R.id.titletext);

      backPressLayout = findViewById(R.id.backpress_linear);

      // Disabled until the banner's scale-in animation ends and enables it.
      adImage.setEnabled(false);
      titleText = findViewById(R.id.titletext);

      advancedImage = findViewById(R.id.advancedimageveiw);

      interstitialAd = new InterstitialAd(this);
      interstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
      interstitialAd.loadAd(new AdRequest.Builder().build());
      // onAdClosed raises adClosed, which makes the next qualifying onResume skip the in-house
      // banner once.
      interstitialAd.setAdListener(new AdListener(){

         @Override
         public void onAdClosed() {
            super.onAdClosed();
            adClosed = true;
         }

         @Override
         public void onAdFailedToLoad(int errorCode) {
            super.onAdFailedToLoad(errorCode);
         }

         @Override
         public void onAdLoaded() {
            super.onAdLoaded();
         }
      });
      // Shows the rate dialog only when "adlimit" is exactly 4.
      if(prefs.getInt("adlimit", 0)==4){
         showRateAppDialog();
      }

      // The RSS service gets its own intent, so this PendingIntent is distinct from the reminder's
      // even with the same request code 0. Setting it again on each launch replaces the earlier
      // alarm for the same PendingIntent.
      Intent rssIntent = new Intent(this, RSSPullService.class);
      AlarmManager manager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
      rssPendingIntent = PendingIntent.getService(this, 0, rssIntent, 0);
      // Start the RSS pull service once a day from 21:00
      Calendar calendar = Calendar.getInstance();
      // Only the hour changes to 21; if that time has already passed today, the first run comes
      // soon after scheduling instead of the next evening.
      calendar.set(Calendar.HOUR_OF_DAY, 21);
      manager.setInexactRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
              AlarmManager.INTERVAL_DAY, rssPendingIntent);
   }

   /**
    * Returns true for menu and back, so those presses are consumed; other keys go to the default
    * handling. Back therefore never finishes the activity by itself; exiting goes through the Exit
    * button of the back-press menu.
    */
   @Override
   public boolean onKeyDown(int keyCode, KeyEvent event) {

      switch (event.getKeyCode()) {
         case KeyEvent.KEYCODE_MENU:
            appData.showDropDown(dropDownFrame);
            break;
         case KeyEvent.KEYCODE_BACK:
            if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
               drawerLayout.closeDrawer(Gravity.LEFT);
            } else {
               toggleBackPressMenu();
            }
            break;
         default:
            return super.onKeyDown(keyCode, event);
      }
      return true;
   }

   /**
    * Hides the dropdown and unregisters the receiver registered in onResume. One unregister call
    * drops the receiver from both of its filters.
    */
   @Override
   protected void onPause() {
      super.onPause();
      appData.hideDropDown(dropDownFrame);
      LocalBroadcastManager.getInstance(this).unregisterReceiver(registrationReceiver);

   }

   @Override
   protected void onResume() {
      super.onResume();

      appData.refreshState();
      // The same receiver is registered for two actions; onReceive tells them apart by the intent
      // action.
      LocalBroadcastManager.getInstance(this).registerReceiver(registrationReceiver, new IntentFilter("registrationComplete"));

      LocalBroadcastManager.getInstance(this).registerReceiver(registrationReceiver, new IntentFilter("pushNotification"));
      // Ads are considered only when no download is running and the app is not ad-free. A loaded
      // interstitial is shown at once. Otherwise, with no close in between, the first resume loads
      // an interstitial, the second waits, and the third shows the in-house banner after 100 ms
      // and restarts the cycle at 0.
      if (downloadState ==0 && !appData.isAdFree()) {
         if(interstitialAd.isLoaded())
         {
            interstitialAd.show();
         }
         else
         {
            if(adShowCount==0||adShowCount==1)
            {
               if (adShowCount == 0) {
                  loadInterstitialAd();
               }
               adShowCount++;
            }
            else
            {
               System.out.println("adclose=="+adClosed);
               // A close since the last banner consumes adClosed, and adShowCount stays at 2, so
               // the following resume shows the banner.
               if(adClosed==true)
                  adClosed=false;
               else
               {
                  new Handler().postDelayed(new Runnable() {
                     @Override
                     public void run() {
                        if (networkChecker.isNetworkAvailable())
                           refreshAdBanner();
                     }
                  }, 100);
                  adShowCount=0;}
            }
         }
      }
      // Cancel and reschedule keep a single reminder alarm, set reminderDays after this visit.
      cancelReminder();
      scheduleReminder();
      if(adSettings.getAdVisibility().equalsIgnoreCase("show"))
      {
         adSettings.getAdLimit().equalsIgnoreCase("0");
      }
   }

   /**-------------------------------------------------------------
    Registration Receivers for push messages
    --------------------------------------------------------------*/
   public void createRegistrationReceiver() {
      // Matches the two actions registered in onResume and only logs them.
      registrationReceiver = new BroadcastReceiver() {
         @Override
         public void onReceive(Context context, Intent intent) {
            // checking for type intent filter
            if (intent.getAction().equals("registrationComplete")) {
               System.out.println("DEBUGCHECKregistration complete");
            } else if (intent.getAction().equals("pushNotification")) {
               System.out.println("DEBUGCHECKmessage comes");
               // When a new push message is received

            }
         }
      };
   }
   /**
    * True only when an active network exists and reports connected; onSurahSelected uses this
    * check, while onCreate and onResume use networkChecker.
    */
   public boolean isNetworkAvailable() {
      ConnectivityManager connectivityManager =
              (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
      NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
      return activeNetworkInfo != null &&
              activeNetworkInfo.isConnected();
   }
   /**
    * Fills the top slot with the compact layout. A previous top ad is destroyed before the new one
    * replaces it, a failure while inflating or populating is caught and printed, and a failed load
    * hides the whole top layout.
    */
   public void loadTopNativeAd(){

      AdLoader.Builder builder = new AdLoader.Builder(this, getString(R.string.native_ad_unit_id));
      builder.forNativeAd(
              new NativeAd.OnNativeAdLoadedListener() {
                 @Override
                 public void onNativeAdLoaded(NativeAd nativeAd) {
                    if (topNativeAd != null) {
                       topNativeAd.destroy();
                    }
                    topNativeAd = nativeAd;

                    NativeAdView adView;
                    try {
                       adView = (NativeAdView) getLayoutInflater()
                               .inflate(R.layout.admob_nativebanner_layout, null);
                       populateCompactNativeAd(topNativeAd, adView);
                       topAdContainer.removeAllViews();
                       topAdContainer.addView(adView);
                    } catch (Exception e) {
                       e.printStackTrace();
                    }
                 }
              });
      builder.withNativeAdOptions(new NativeAdOptions.Builder().build());
      builder.withAdListener(new AdListener() {
         @Override
         public void onAdFailedToLoad(LoadAdError loadAdError) {
            topAdLayout.setVisibility(View.GONE);
         }
      });

      builder.build().loadAd(new AdRequest.Builder().build());
   }
   /**
    * Same flow as the top slot, but with the full layout and populateNativeAd, and a failed load
    * hides the bottom layout.
    */
   public void loadBottomNativeAd(){

      AdLoader.Builder builder = new AdLoader.Builder(this, getString(R.string.native_ad_unit_id));
      builder.forNativeAd(
              new NativeAd.OnNativeAdLoadedListener() {
                 @Override
                 public void onNativeAdLoaded(NativeAd nativeAd) {
                    if (bottomNativeAd != null) {
                       bottomNativeAd.destroy();
                    }
                    bottomNativeAd = nativeAd;

                    NativeAdView adView;
                    try {
                       adView = (NativeAdView) getLayoutInflater()
                               .inflate(R.layout.nativesplash, null);
                       populateNativeAd(bottomNativeAd, adView);
                       bottomAdContainer.removeAllViews();
                       bottomAdContainer.addView(adView);
                    } catch (Exception e) {
                       e.printStackTrace();
                    }
                 }
              });
      builder.withNativeAdOptions(new NativeAdOptions.Builder().build());
      builder.withAdListener(new AdListener() {
         @Override
         public void onAdFailedToLoad(LoadAdError loadAdError) {
            bottomAdLayout.setVisibility(View.GONE);
         }
      });

      builder.build().loadAd(new AdRequest.Builder().build());
   }

   /**
    * Retry does not repeat the request; it opens the system Wi-Fi settings from the given context.
    * Cancel only closes the dialog.
    */
   public void showNetworkErrorDialog(Context context, String title,
                                      String message) {
      AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
              new ContextThemeWrapper(context, android.R.style.Theme_Holo_Light_Dialog));
      alertDialogBuilder.setTitle(title);

      alertDialogBuilder.setMessage(message);
      alertDialogBuilder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
         @Override
         public void onClick(DialogInterface dialog, int which) {
            dialog.cancel();
            dialog.dismiss();
            context.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
         }

      });
      alertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
         @Override
         public void onClick(DialogInterface dialog, int which) {
            dialog.cancel();
            dialog.dismiss();
         }
      });
      alertDialogBuilder.show();

   }
   public void requestStoragePermission() {
      // Runtime permission requests apply from API 23 on; earlier versions grant the permission at
      // install time.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
         int writePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
         if (writePermission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 45);
         }
      }
   }
   /**
    * Children go first because File.delete removes a directory only when it is empty. The result
    * is true whenever directory existed, even if some deletes failed.
    */
   public boolean deleteRecursively(File directory){
      if(directory.exists()){
         File[] files = directory.listFiles();
         for (int i = 0; i < files.length; i++)
         {
            if(files[i].isDirectory()){
              // A subdirectory is emptied through recursion before the loop moves on, so every
              // level is cleared before its own delete.
              deleteRecursively(files[i]);
            }else
            {
               files[i].delete();
            }
         }
         directory.delete();
         return true;
      }
      else {
            return false;
         }
   }

   @Override
   public void onSurahLongSelected(SurahInfo surah, int position) {

         // currentSurah is set first because the delete dialog's readiness checks read it.
         // audioUrl keeps whatever the last normal selection set.
         currentSurah = surah;
         showDeleteAudioDialog(this, surah);
   }

   @Override
   public void onSurahSelected(SurahInfo surah, int position) {

      // Downloads need the storage permission; without it only the permission dialog appears.
      int permissionCheck = ContextCompat.checkSelfPermission(this,
              Manifest.permission.WRITE_EXTERNAL_STORAGE);
      if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
         // currentSurah and audioUrl must be set before the readiness checks, because
         // isSurahAudioReady and isSurahDataReady read both fields rather than parameters.
         currentSurah = surah;

         // Example: link 3, then the reciter's link, a slash and the surah file name, joined with
         // no separator between link 3 and the reciter link.
         audioUrl = LinkProvider.getLink(getApplicationContext(), 3) + reciter.getLink() + "/" +surah.getFileName();

         // The ayah list opens directly only when fonts, audio and translation files are complete
         // and the database holds ayahs for the surah. Every other case offers the download dialog
         // when online and the network dialog when not.
         if (resourceDownloader.isFontDataComplete(surah.getNumber(), surah.getFontFileCount())) {
            if (isSurahAudioReady()&&isSurahDataReady()) {
               if (!database.getAyahsBySurah(surah.getNumber()).isEmpty()) {
                  appData.saveSurah(surah);
                  openAyahListActivity();
               } else {
                  if (isNetworkAvailable()) {
                     showDownloadChoiceDialog(surah, position);
                  } else {
                     showNetworkErrorDialog(this,
                             "Network Connection Problem",
                             "Problem with Internet Connection please Retry...");
                  }
               }
            } else {
               if (isNetworkAvailable()) {
                  showDownloadChoiceDialog(surah, position);
               } else {
                  showNetworkErrorDialog(this,
                          "Network Connection Problem",
                          "Problem with Internet Connection please Retry...");
               }
            }
         } else {
            if (isNetworkAvailable()) {
               showDownloadChoiceDialog(surah, position);
            } else {
               showNetworkErrorDialog(this,
                       "Network Connection Problem",
                       "Problem with Internet Connection please Retry...");
            }
         }
      } else {
         showPermissionDialog();
      }
   }
}
