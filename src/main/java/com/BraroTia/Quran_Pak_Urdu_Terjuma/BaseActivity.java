/*
 * Base screen for activities that use the navigation drawer: onCreate sets the drawer layout as
 * content, wires the drawer toggle and loads the surah list from the local database. Subclasses
 * such as AyathListActivity call super.onCreate first and then add their own content to
 * drawerLayout. Drawer items resume the last reading position, open store, web or share intents,
 * or open the settings screen, and the drawer is closed after the item's action. Resume checks
 * that the surah's Arabic audio and its translation data are on the device before opening
 * AyathListActivity at the saved ayah. If either is missing, an alert names the surah and the
 * qari.
 */
package com.BraroTia.Quran_Pak_Urdu_Terjuma;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;

import androidx.drawerlayout.widget.DrawerLayout;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentActivity;

import app.quran.data.AppData;
import app.db.AppDatabaseHelper;
import app.quran.download.ResourceDownloader;
import app.model.SurahInfo;

import com.google.android.material.navigation.NavigationView;

import java.util.ArrayList;

public class BaseActivity extends FragmentActivity implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Root drawer layout, set in onCreate; subclasses add their content into it.
     */
    protected DrawerLayout drawerLayout;
    AppData appData;
    private AppDatabaseHelper database;
    private Context context;
    ResourceDownloader resourceDownloader;
    /**
     * The mypref file holds the resume position under surahno and ayathno; SplashActivity uses the
     * same file for its start counter.
     */
    SharedPreferences prefs;

    /**
     * Loaded once in onCreate; the resume action indexes it directly by the saved surah number.
     */
    ArrayList<SurahInfo> surahList;

    /**
     * Sends the ayah number as a string extra together with the BookMarkDialog marker that
     * AyathListActivity passes on to its fragment.
     */
    private void openBookmarkAyah(int ayah) {
        Intent i = new Intent(context, AyathListActivity.class);
        i.putExtra("BookMarkDialog", "BookMarkDialog");
        i.putExtra("ayah_no", ayah + "");
        System.out.println("ayah_no in bookmark=" + ayah);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(i);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.main, menu);

        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_class);
        // The resume helpers start activities and build helpers through this stored context.
        context = this;
        drawerLayout = findViewById(R.id.drawer_layout);
        androidx.appcompat.app.ActionBarDrawerToggle toggle = new androidx.appcompat.app.ActionBarDrawerToggle(this,
                drawerLayout, R.string.navigation_drawer_open,
                R.string.navigation_drawer_close);
        drawerLayout.setDrawerListener(toggle);
        // syncState lines the toggle's indicator up with the drawer's current open or closed
        // state.
        toggle.syncState();
        appData = new AppData(context);
        database = new AppDatabaseHelper(context);
        resourceDownloader = new ResourceDownloader(context);
        // Private preferences file shared by every activity that opens mypref.
        prefs = getSharedPreferences("mypref", MODE_PRIVATE);

        surahList = database.getSurahs();

        NavigationView navigationView = findViewById(
                R.id.naviga);

        navigationView.setNavigationItemSelectedListener(this);

        // Forces a right-to-left layout on the drawer menu, whatever the device locale.
        ViewCompat.setLayoutDirection(navigationView, ViewCompat.LAYOUT_DIRECTION_RTL);

    }

    private boolean isArabicDownloaded(SurahInfo surah) {
        // Surah 9 needs exactly its ayah count of audio files, and every other surah needs one
        // more; a surah with 7 ayahs therefore needs 8 files.
        int fileCount = surah.getNumber() == 9? surah.getAyahCount()
                : surah.getAyahCount()+1;
        // Presence is checked for the qari currently selected in AppData, so switching qari can
        // make a resume fail.
        return resourceDownloader.isAudioPresent("arabicurls", surah.getNumber(),
                appData.getQari().getName(), fileCount);
    }

    private boolean isTransDataDownloaded(SurahInfo surah) {
        // Translation data follows a different rule: surahs 1 and 9 need their ayah count, and all
        // others need one more.
        int fileCount = (surah.getNumber() == 1 || surah.getNumber() == 9) ? surah
                .getAyahCount() : (surah.getAyahCount()+1);

        return resourceDownloader.isTransDataComplete(surah.getNumber(),
                fileCount);
    }

    public void showResumeError(String surahName, String reciterName) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

        // Setting Dialog Title
        alertDialog.setTitle("Resume Reading/Listening");

        // Setting Dialog Message
        alertDialog.setMessage("Data for " + surahName + " not available for "
                + reciterName
                + ", Download Surah Data First for Resume Listening.");
        // Not cancellable, so the dialog stays until OK is pressed.
        alertDialog.setCancelable(false);
        alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,
                                int which) {
                dialog.dismiss();

            }
        });
        alertDialog.create().show();
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        Intent i;
        switch (item.getItemId()) {

            case R.id.resume:
                {
                    // Defaults to surah 1, ayah 1 when nothing has been saved yet.
                    int surahNo = prefs.getInt("surahno", 1);
                    int AyahNo = prefs.getInt("ayathno", 1);
                    // The surah number is used as the list index without any change.
                    SurahInfo selectedSurah = surahList
                            .get(surahNo);

                    // Both parts must be present; if either is missing, the error alert appears
                    // instead of the reading screen.
                    if (isArabicDownloaded(selectedSurah)
                            && isTransDataDownloaded(selectedSurah)) {
                        appData.saveSurah(surahList.get(surahNo));
                        // surahs 1 and 9 are stored one ayah behind
                        if (surahNo == 1 || surahNo == 9) {
                            // For example, a saved ayathno of 5 in surah 1 opens with ayah_no 4.
                            openBookmarkAyah(AyahNo - 1);
                        } else {
                            openBookmarkAyah(AyahNo);
                        }
                    } else {
                        showResumeError(selectedSurah.getName(),
                                appData.getQari().getName());
                    }
                    ((DrawerLayout)findViewById(R.id.drawer_layout)).closeDrawer(
                            Gravity.START);
                }
                return true;

            case R.id.moreapp:

                i = new Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse(
                                "market://search?q=pub:\"Example+Publisher\""));
                // If no app handles the market link, the exception is ignored and the drawer still
                // closes.
                try {
                    startActivity(i);
                } catch (ActivityNotFoundException e) {
                }
                ((DrawerLayout)findViewById(R.id.drawer_layout)).closeDrawer(Gravity.START);

                return true;
            case R.id.fblike:
                i = new Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://www.facebook.com/examplepublisher"));
                startActivity(i);
                ((DrawerLayout)findViewById(R.id.drawer_layout)).closeDrawer(Gravity.START);
                return true;
            case R.id.rate_app:

                i = new Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + getPackageName()));
                try {
                    startActivity(i);
                } catch (ActivityNotFoundException e) {
                }
                ((DrawerLayout)findViewById(R.id.drawer_layout)).closeDrawer(Gravity.START);
                return true;
            case R.id.about:

                i = new Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("http://www.softhouse.example"));
                startActivity(i);
                ((DrawerLayout)findViewById(R.id.drawer_layout)).closeDrawer(Gravity.START);

                return true;

            case R.id.shareapp:
                try {
                    // Shares a plain-text message with the store link built from this package
                    // name, offered through a chooser; any failure is ignored.
                    i = new Intent(android.content.Intent.ACTION_SEND);
                    i.setType("text/plain");
                    i.putExtra(
                            Intent.EXTRA_TEXT,
                            "Quran Pak"
                                    + "\n"
                                    + "https://play.google.com/store/apps/details?id="
                                    + getPackageName() + "\n" + "\n");
                    startActivity(Intent.createChooser(i, "choose one"));
                } catch (Exception e) {
                }
                ((DrawerLayout)findViewById(R.id.drawer_layout)).closeDrawer(Gravity.START);

                return true;

            case R.id.setting:
                try {
                    // CLEAR_TOP reuses the back stack up to an existing settings screen instead of
                    // stacking another one.
                    i = new Intent(BaseActivity.this, SettingActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                } catch (Exception e) {
                }
                ((DrawerLayout)findViewById(R.id.drawer_layout)).closeDrawer(Gravity.START);

                return true;

            // Unknown items only close the drawer, and the selection still counts as handled.
            default:
                ((DrawerLayout)findViewById(R.id.drawer_layout)).closeDrawer(Gravity.START);

                return true;
        }

    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer; only a closed drawer lets back leave the activity.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        } else {
            super.onBackPressed();
        }
    }

}
