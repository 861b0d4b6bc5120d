/*
 * Start screen that makes sure the qari and surah lists exist locally before it opens
 * QuranSurahListActivity. Each onCreate counts app starts in shared preferences and records in the
 * ad settings whether the stored ad date is today. If both lists are empty, it fetches the qari
 * list and then, if no surahs are stored, the surah list from the web service, saving both in the
 * database. If either list is already stored, the main screen opens after one second. Network
 * failures show a dialog where Retry runs onCreate again and Cancel finishes the activity.
 */
package com.BraroTia.Quran_Pak_Urdu_Terjuma;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import app.quran.data.AppData;
import app.db.AppDatabaseHelper;
import app.model.Qari;
import app.model.SurahInfo;
import app.network.ApiClient;
import app.network.HttpHelper;
import app.network.LinkProvider;
import app.quran.settings.AdSettings;
import app.quran.settings.SettingsManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.apache.http.NameValuePair;

public class SplashActivity extends Activity implements View.OnClickListener {
	private ApiClient networkClient;
	private HttpHelper connectivityChecker;
	private Handler handler;
	/**
	 * Posted with a one-second delay; it is removed on back and before being posted again on
	 * restart, so only one open is pending at a time.
	 */
	private Runnable openMainRunnable = new Runnable() {
		@Override
		public void run() {
			openMainScreen();
		}
	};
	
	private AppData appData;
	AppDatabaseHelper database;
	private Button fbButton;
	private ArrayList<Qari> qaris;
	private ArrayList<SurahInfo> surahs;
	private AdSettings adInfo;
	private SettingsManager adHelper;
	SharedPreferences prefs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.screen_splash);
		appData = new AppData(this);
		// count app starts under the ad limit key
		prefs = getSharedPreferences("mypref", MODE_PRIVATE);
		// Retry calls onCreate again, so every retry also adds one to the counter.
		int adlimit = prefs.getInt("adlimit", 0);
		adlimit++;
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("adlimit", adlimit);
		editor.apply();
		networkClient = new ApiClient(this);
		handler = new Handler();
		connectivityChecker = new HttpHelper(this);
		database = new AppDatabaseHelper(this);

		fbButton = findViewById(R.id.splash_fb_btn);
		ImageView clickable_image = findViewById(R.id.temparoryad);
		fbButton.setOnClickListener(this);


		qaris = database.getQaris();
		surahs = database.getSurahs();
		adHelper = new SettingsManager(this);
		adInfo = adHelper.getAdSettings();
		String currentDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

		// flag whether the stored ad date is today
		if (adInfo.getDate().equalsIgnoreCase(currentDate)) {
			// The flag is stored as the string 1 or 0 and saved back right away.
			adInfo.setSameDay("1");
		} else {
			adInfo.setSameDay("0");
		}
		adHelper.saveAdSettings(adInfo);

		// The network is used only when both lists are empty; if just one is empty, the main
		// screen still opens.
		if (qaris.isEmpty() && surahs.isEmpty()) {
			if (connectivityChecker.isNetworkAvailable()) {
				fetchQariList();
			} else {
				showErrorDialog(this, "Network Connection Problem",
						"Problem with Internet Connection please Retry...");
			}
		} else {
			handler.postDelayed(openMainRunnable, 1000);
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Checks the lists last read in onCreate or by the qari fetch.
		if (qaris.isEmpty() && surahs.isEmpty()) {
			showErrorDialog(this, "Network Connection Problem",
					"Problem with Internet Connection please Retry...");
		} else {
			handler.removeCallbacks(openMainRunnable);
			handler.postDelayed(openMainRunnable, 1000);
		}
	}

	private void openMainScreen() {
		startActivity(new Intent(this, QuranSurahListActivity.class));
		// finish removes the splash from the back stack, so back from the main screen does not
		// return here.
		finish();
	}

	private void fetchQariList() {
		networkClient.setPost(false);
		// GET of link slot 5; the callback is set after the request is started.
		networkClient.get(LinkProvider.getLink(this, 5));
		

		networkClient.setCallback(new ApiClient.ApiCallback() {
			@Override
			public void onSuccess(String data) {

				// The list is saved in AppData even when empty, but the database table is replaced
				// only with a non-empty list.
				qaris = appData.parseQariList(data);
				appData.saveQariList(qaris);

				if (!qaris.isEmpty()) {
					database.clearQaris();
					database.insertQaris(qaris);
				}

				if (database.getSurahs().isEmpty()) {
					// only fetch the list from the web service if the local
					// database has none
					fetchSurahList();
				} else {
					// lists are present, open the surah list activity
					handler.postDelayed(openMainRunnable, 1000);
				}
			}

			@Override
			public void onFailure(String error) {
				// On failure, any qaris already stored are enough to continue.
				if (!database.getQaris().isEmpty()) {
					handler.postDelayed(openMainRunnable, 1000);
				} else {
					showErrorDialog(SplashActivity.this, "Network Connection Problem",
							"Problem with Internet Connection please Retry...");
				}
			}
		});
	}

	private void fetchSurahList() {
		networkClient.setPost(true);
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		// The surah list request has an empty POST body.
		networkClient.post(LinkProvider.getLink(this, 0), nameValuePairs);

		
		networkClient.setCallback(surahListener);
	}

	ApiClient.ApiCallback surahListener = new ApiClient.ApiCallback() {
		@Override
		public void onSuccess(String data) {
			// This local list shadows the surahs field, so the field keeps the value read in
			// onCreate.
			ArrayList<SurahInfo> surahs = appData.parseSurahList(data);
			// AppData defaults are reset each time a new surah list arrives, before it is stored.
			appData.resetDefaults();
			database.insertSurahs(surahs);
			handler.postDelayed(openMainRunnable, 1000);
		}

		@Override
		public void onFailure(String error) {
			showErrorDialog(SplashActivity.this, "Error while Surah List",
					"Problem with Internet Connection please Retry...");
		}
	};

	public void showErrorDialog(Context c, String title, String message) {
		// The dialog is not cancellable, so the user must choose Retry or Cancel.
		AlertDialog.Builder builder = new AlertDialog.Builder(
				new ContextThemeWrapper(this, android.R.style.Theme_Holo_Light_Dialog));
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setCancelable(false);
		builder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Running onCreate again with null state sets the content view again and repeats
				// the whole start check.
				onCreate(null);
			}
		});
		builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		});
		builder.show();
	}

	@Override
	public void onBackPressed() {
		// The pending open is removed so the main screen does not appear after the splash has
		// closed.
		handler.removeCallbacks(openMainRunnable);
		finish();
	}

	@Override
	public void onClick(View v) {
		// Only the Facebook button is handled; it opens the page through ACTION_VIEW.
		if (v == fbButton) {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/examplepublisher")));
		}
	}
}
