/*
 * Shows the ayahs of the surah held in AppData as a list and plays their audio through an
 * AudioPlayer built from two per-ayah path arrays, one for the recitation and one for the
 * translation audio. Taps and long presses go to the host activity through the two listener
 * interfaces, and a tap also starts playback from that row when both audio checks pass. The
 * playerState field decides what the play button does: stopped resumes, playing pauses, ended
 * starts a new playlist at currentAyahIndex. A Handler reposts progressUpdater every 100 ms to
 * move the seek bar, and stopping, pausing and playlist end remove it again.
 */
package com.BraroTia.Fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.ui.adapter.AyahListAdapter;
import app.audio.AudioPlayer;
import app.quran.audio.ProgressCalculator;
import app.quran.data.AppData;
import app.quran.data.TypefaceLoader;
import app.db.AppDatabaseHelper;
import app.quran.download.ResourceDownloader;
import app.model.Ayah;
import app.model.Qari;
import app.model.SurahInfo;
import app.network.LinkProvider;

import com.BraroTia.Quran_Pak_Urdu_Terjuma.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;

public class AyahListFragment extends Fragment implements AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener {

	/**
	 * Source of the qari, the surah info, the typeface folder and the ad-free flag used throughout
	 * the fragment.
	 */
	private AppData settings;
	private ListView ayahListView;
	private AyahListAdapter ayahAdapter;
	/**
	 * Loaded in onCreate; the order of this list defines row positions and the indexes into
	 * audioPaths, audioAssetPaths and the typeface list.
	 */
	private ArrayList<Ayah> ayahs;
	private int surahNo;
	private SurahInfo surah;
	
	private String recitationName;
	private AudioPlayer player;

	private View playButton,gotoView;
	private ImageView playButtonIcon;
	private SeekBar seekBar;

	private ImageView titleImage;
	private Handler handler;
	/**
	 * Turns a position and duration into the 0 to 100 value shown by the seek bar.
	 */
	private ProgressCalculator progressCalculator;

	private Qari qari;
    SharedPreferences prefs;
    EditText ayahInput;
    int selectedAyah;

	/**
	 * Per-ayah recitation paths, index-aligned with ayahs, handed both to the player and to the
	 * ayah click listener.
	 */
	private String[] audioPaths;
    TypedArray surahImages;
    private String[] audioAssetPaths;

    /**
     * Built in onCreate and read only by isAudioAvailable.
     */
    private String audioBasePath;
    private AppDatabaseHelper database;

	private OnAyahSelectListener ayahClickListener;
	private OnAyahLongSelectListener ayahLongClickListener;
	private ResourceDownloader audioChecker;
    private InterstitialAd interstitialAd;


	public AyahListFragment() {
	}

	/**
	 * Reads the player's duration and position, converts them to seek bar progress and reposts
	 * itself after 100 ms, so it keeps running until handler.removeCallbacks removes it.
	 */
	private Runnable progressUpdater = new Runnable() {

		@Override
		public void run() {
			int total = player.getDuration();
			int current = player.getCurrentPosition();
			int progress = progressCalculator.calculate(current, total);

			seekBar.setProgress(progress);

			handler.postDelayed(this, 100);

		}
	};


	public interface OnAyahSelectListener {
		void onAyahSelected(Ayah ayah, int position, String[] audioPaths);
	}

	public interface OnAyahLongSelectListener {
		void onAyahLongSelected(SurahInfo surah, Ayah ayah);
	}

	/**
	 * The host activity must implement both interfaces; otherwise these casts throw
	 * ClassCastException.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Listener for click on ayah
		ayahClickListener = (OnAyahSelectListener) activity;
		// Listener for long click on ayah
		ayahLongClickListener = (OnAyahLongSelectListener) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		settings = new AppData(getActivity());

		audioChecker = new ResourceDownloader(getActivity());
		handler = new Handler();
        prefs = getActivity().getSharedPreferences("mypref",getActivity().MODE_PRIVATE);
		progressCalculator = new ProgressCalculator();

		qari = settings.getQari();
		surah = settings.getSurahInfo();
		// load() runs before the recitation name and surah number are read from the same object.
		surah.load();


		recitationName = surah.getRecitationName();

		surahNo = surah.getNumber();


		database = new AppDatabaseHelper(getActivity());
		// The ayahs must be loaded before the two path builders below, because both size their
		// arrays from this list.
		ayahs = database.getAyahsBySurah(surahNo);
        surahImages = getResources().obtainTypedArray(
                R.array.surah_arabic_images);


		audioPaths = buildAudioPaths();
		audioAssetPaths = buildAssetPaths();

		player = new AudioPlayer(getActivity(), audioPaths,audioAssetPaths);

        // Initiate the states of player
		if (savedInstanceState != null) {

			// Restores the state and index saved by onSaveInstanceState; without a saved state the
			// player starts as ended, so the first play press calls playAyah rather than resume.
			playerState = savedInstanceState.getInt(PLAYER_STATE);

			currentAyahIndex = savedInstanceState.getInt(NOWPLAYING);
		} else {
			playerState = STATE_PLAYLIST_ENDED;
		}

		// Arabic font
		Typeface araFont = Typeface.createFromAsset(getActivity().getAssets(),
				"me_quran_volt_newmet.ttf");

		// Base location for the recitation files of this qari and surah, made of the link from
		// LinkProvider, the qari link and the surah file name.
		audioBasePath = LinkProvider.getLink((getActivity()),
				3)
				+ qari.getLink() + "/" + surah.getFileName();

		// Initiate the InterstitialAd and set the adUnitId.
		interstitialAd = new InterstitialAd(getActivity());
		interstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
		Bundle bundle = getArguments();
		if (bundle != null) {
			// An "ayah_no" argument overrides the restored index; a non-numeric value throws
			// NumberFormatException here.
			currentAyahIndex = Integer.parseInt(bundle.getString("ayah_no"));
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.frag_ayahlist, container, false);

		bindViews(v);

		return v;

	}

	/**
	 * Frees the player's resources once the fragment is destroyed.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		// stop the player thread

		player.release();
	}


	/**
	 * Stores the surah number minus one and the player's current index in the "mypref" preferences
	 * when the fragment leaves its activity.
	 */
	@Override
	public void onDetach() {
		super.onDetach();
        SharedPreferences.Editor toedit = prefs.edit();
        toedit.putInt("surahno", surahNo-1);
        toedit.putInt("ayathno", player.currentIndex);
        toedit.apply();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// The activity is notified before the audio check, so it hears about every tap even when
		// the audio is missing.
		ayahClickListener.onAyahSelected(ayahs.get(position), position,
				audioPaths);
		currentAyahIndex = position;
		if (isAudioAvailable() && isTransAudioAvailable()) {
			// Set the playlist to be repeated
			player.setRepeatMode(1);
			// Repeat mode is set before playAyah so the new playlist starts with it.
			playAyah(position);

		}

		else {

			Toast.makeText(
					getActivity(),
					"The Audio of this Surah for your selected Qari is not available please download it first!!",
					Toast.LENGTH_LONG).show();

		}

	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {

		ayahLongClickListener.onAyahLongSelected(surah, ayahs.get(position));

		return true;
	}

	/**
	 * Marking the playlist as ended makes the next play press start again from currentAyahIndex
	 * instead of resuming the stopped track.
	 */
	@Override
	public void onPause() {
		super.onPause();
		// Reset the appearance of play button

		playerState = STATE_PLAYLIST_ENDED;
		playButtonIcon.setBackgroundResource(R.drawable.play_btn);
		// stop the player thread
		player.stopIfPlaying();
		handler.removeCallbacks(progressUpdater);
	}

	@Override
	public void onResume() {
		super.onResume();

		// The row is only highlighted here when nothing is playing; during playback the progress
		// listener moves the highlight.
		if (playerState == STATE_PLAYLIST_ENDED) {
			ayahAdapter.setSelectedPosition(currentAyahIndex);
			ayahAdapter.notifyDataSetChanged();

		}
		ayahListView.setSelection(currentAyahIndex);
		ayahListView.requestFocus();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// Save current position in case of rotation
		outState.putInt(NOWPLAYING, currentAyahIndex);
		outState.putInt(PLAYER_STATE, playerState);

	}

	@Override
	public void onStart() {
		super.onStart();
		// A new adapter is built on every start, which also reloads one typeface per ayah.
		setupAdapter();
		setListeners();
		ayahAdapter.setSelectedPosition(currentAyahIndex);
		ayahAdapter.notifyDataSetChanged();
		ayahListView.setSelection(currentAyahIndex);
		ayahListView.requestFocus();
	}

	/**
	 * Static, so it is shared by all instances of this fragment and keeps its value across
	 * recreation; it starts at 0.
	 */
	private static int currentAyahIndex;

	/**
	 * Builds "surahNo/qari name without spaces/arabic audio file" for each ayah, e.g. surah 2 with
	 * qari "A B" gives "2/AB/" followed by the ayah's file name.
	 */
	private String[] buildAudioPaths() {

		String qariCode = qari.getName().replaceAll(" ", "");
		String recitation = recitationName.trim();

		String[] paths = new String[ayahs.size()];

		int i = 0;
		for (Ayah ayah : ayahs) {

			paths[i] = surahNo + "/" + qariCode + "/" + ayah.getArabicAudio();
			i++;

		}

		return paths;
	}

	/**
	 * Builds "UTransData/surahNo/translation audio file" for each ayah, in the same order as the
	 * recitation paths.
	 */
	private String[] buildAssetPaths(){

		String[] paths = new String[ayahs.size()];
		int i = 0;
		for(Ayah ayah :ayahs){
            paths[i] = ("UTransData/" + surahNo + "/" + ayah.getTransAudio());
			i++;
		}

        return paths;
	}

	/**
	 * Returns one typeface per ayah, in list order, loaded from the surah's typeface folder plus
	 * each ayah's font info.
	 */
	private ArrayList<Typeface> loadTypefaces(int surah) {

		ArrayList<Typeface> typefaces = new ArrayList<>();
		String path = settings.getTypefaceFolder(surah);

		for (Ayah a : ayahs) {
			typefaces.add(TypefaceLoader.loadTypeface(path + a.getFontInfo()));

		}
		return typefaces;
	}

	private boolean isAudioAvailable() {
		// Checks if the selected audio (from Quranic data), based on user's
		// Qari preference is available
		int lastAyahId = surah.getNumber() == 9 ? surah.getAyahCount()
				: surah.getAyahCount() + 1;

		return audioChecker.isAudioPresent(audioBasePath,
				surah.getNumber(), qari.getName(), lastAyahId);
	}

	private boolean isTransAudioAvailable() {
		// Checks if the translation audio of the surah is all there
		int lastAyahId = surah.getNumber() == 1 || surah.getNumber() == 9 ? surah.getAyahCount()
				: surah.getAyahCount() + 1;

		return audioChecker.isTransDataComplete( surah.getNumber(), lastAyahId);
	}

	/**
	 * Bundle keys for the playing index and the player state.
	 */
	private static final String NOWPLAYING = "playingpos",
			PLAYER_STATE = "playerstate";

	/**
	 * Keeps the screen awake while audio plays; stopPlayback, the playlist end listener and this
	 * flag are paired so it is cleared when playback stops.
	 */
	private void setKeepScreenOn(boolean on) {
		if (on)
			getActivity().getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		else
			getActivity().getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	/**
	 * Values held by playerState; the play button's switch handles exactly these three.
	 */
	private static final int STATE_TRACK_PLAYING = 1, STATE_TRACK_STOPPED = 0,
			STATE_PLAYLIST_ENDED = 3;

	private int playerState;

	/**
	 * Pauses instead of stopping so resumePlayback can continue the same track from where it
	 * stopped.
	 */
	private void stopPlayback() {

		setKeepScreenOn(false);
		playerState = STATE_TRACK_STOPPED;

		player.pause();
		playButtonIcon.setBackgroundResource(R.drawable.play_btn);
		handler.removeCallbacks(progressUpdater);
	
	}

	/**
	 * Highlights and scrolls to the row, starts the player at that index, resets the seek bar to a
	 * 0 to 100 scale, starts progress updates and then installs the progress and playlist-end
	 * listeners.
	 */
	private void playAyah(int position) {

		setKeepScreenOn(true);
		playerState = STATE_TRACK_PLAYING;
		ayahAdapter.setSelectedPosition(position);
		ayahAdapter.notifyDataSetChanged();
		ayahListView.setSelection(position);
		ayahListView.requestFocus();

		player.play(position, false);

		playButtonIcon.setBackgroundResource(R.drawable.pause_btn);

		seekBar.setProgress(0);
		seekBar.setMax(100);
		startProgressUpdates();

		player.setProgressListener(new AudioPlayer.ProgressListener() {

			@Override
			public void onProgress(int position, int total) {

				ayahAdapter.setSelectedPosition(position);
				ayahAdapter.notifyDataSetChanged();
				ayahListView.setSelection(position);
				ayahListView.requestFocus();

				// The index is not stored for the last track, e.g. with 7 tracks position 6 leaves
				// currentAyahIndex at 5.
				if (position + 1 < total) {
					System.out.println("total_audio" + total);
					currentAyahIndex = position;
				}
			}

		});

		player.setPlaylistEndListener(new AudioPlayer.PlaylistEndListener() {

			@Override
			public void onPlaylistEnd() {
			
				
				setKeepScreenOn(false);
				playerState = STATE_PLAYLIST_ENDED;
				player.stopIfPlaying();

				playButtonIcon.setBackgroundResource(R.drawable.play_btn);
				System.out.println("here_is_a_compelete_code");
				seekBar.setProgress(0);
			
				// Returning the index to 0 makes the next play press start the surah from its
				// first row.
				currentAyahIndex = 0;
				System.out.println("on_compelete_list_position"+ currentAyahIndex);
				handler.removeCallbacks(progressUpdater);

			}
		});

	}

	/**
	 * Continues the paused track and restarts the seek bar updates that stopPlayback removed.
	 */
	private void resumePlayback() {

		setKeepScreenOn(true);
		playerState = STATE_TRACK_PLAYING;
		player.resume();
		playButtonIcon.setBackgroundResource(R.drawable.pause_btn);
		startProgressUpdates();

	}

	/**
	 * Only looks views up; their listeners are attached in onStart through setListeners.
	 */
	private void bindViews(View v) {
		ayahListView = v.findViewById(R.id.ayahlistview);
		titleImage = v.findViewById(R.id.ayahlist_title_image);

		playButton = v.findViewById(R.id.player_play_btn);
		gotoView = v.findViewById(R.id.goto_view);

		playButtonIcon = v.findViewById(R.id.player_play_btn_icon);

		RelativeLayout background = v.findViewById(R.id.inflater_popup);

		seekBar = v.findViewById(R.id.player_seekbar);

		// Request for ads.
		AdRequest adRequest = new AdRequest.Builder().build();

	}

	private void setListeners() {
		gotoView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showGotoDialog();
			}
		});
		playButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Audio availability is checked on every press, so files downloaded later are
				// picked up without recreating the fragment.
				if (isAudioAvailable() && isTransAudioAvailable()) {
					switch (playerState) {

						case STATE_TRACK_STOPPED:

							// Resuming also starts loading an interstitial, which the next pause
							// press shows if it has loaded.
							resumePlayback();
							if (!settings.isAdFree()) {
								AdRequest adRequest = new AdRequest.Builder()
										.build();
								interstitialAd.loadAd(adRequest);

							}
							break;
						case STATE_TRACK_PLAYING:
							if (!settings.isAdFree()) {
								if (interstitialAd.isLoaded()) {
									interstitialAd.show();
								}
							}
							stopPlayback();
							break;
						case STATE_PLAYLIST_ENDED:
							player.setRepeatMode(1);
							System.out.println("position_is_here"+ currentAyahIndex);

							playAyah(currentAyahIndex);
							break;
					}
				}
				else{
					Toast.makeText
							(getActivity(), "The Audio of this Surah for your selected Qari is not available please download it first!!", Toast.LENGTH_LONG).show();
				}
			}
		});

		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			// Progress updates are held off while the thumb is dragged so they do not move it
			// under the finger.
			public void onStopTrackingTouch(SeekBar seekBar) {

				// remove message Handler from updating progress bar
				handler.removeCallbacks(progressUpdater);
				int total = player.getDuration();
				// Maps the 0 to 100 thumb value to milliseconds, e.g. 50 with a duration of 8000
				// gives 4000; the product is an int, so it fits while the duration stays below
				// about 21,474,836 ms.
				int progress = seekBar.getProgress() * total / 100;
				player.seekTo(progress);

				// update timer progress again
				startProgressUpdates();
			}

			public void onStartTrackingTouch(SeekBar seekBar) {
				// remove message Handler from updating progress bar
				handler.removeCallbacks(progressUpdater);

			}

			public void onProgressChanged(SeekBar seekBar, int progress,
										  boolean fromUser) {

			}
		});

	}

	private void setupAdapter() {
		// The title image is looked up at index surahNo minus one in surah_arabic_images, with 0
		// returned when that entry has no resource.
		titleImage.setImageResource(surahImages.getResourceId(
				surahNo - 1, 0));
		ayahAdapter = new AyahListAdapter(getActivity(), loadTypefaces(surahNo), ayahs);
		ayahListView.setAdapter(ayahAdapter);

		ayahListView.setOnItemClickListener(this);

		ayahListView.setOnItemLongClickListener(this);

	}

	/**
	 * The first update runs 100 ms after this call.
	 */
	private void startProgressUpdates() {

		handler.postDelayed(progressUpdater, 100);
	}

	// Plays the entered ayah; surahs 1 and 9 count ayahs from 1, the others from 0
	public void gotoAyah() {
		// An empty field only shows a toast; nothing is played.
		if (ayahInput.getText().toString().equalsIgnoreCase("")) {
			Toast.makeText(getActivity(), "Please Enter Ayah Number",
					Toast.LENGTH_SHORT).show();
		} else {
			if (!isAyahOutOfRange()) {

                // For surahs 1 and 9 the entered number is one-based, so entering 1 plays position
                // 0; for other surahs the number is used as the position directly, so 0 is the
                // first row.
                if ((surahNo == 1) || (surahNo == 9)) {

					selectedAyah = (Integer
							.parseInt(ayahInput.getText().toString()) - 1);

				} else {
					selectedAyah = (Integer
							.parseInt(ayahInput.getText().toString()));
				}

				playAyah(selectedAyah);
			} else {
				// The message repeats the range that isAyahOutOfRange accepted for this surah.
				String text = "";
				if (surahNo == 1 || surahNo == 9) {
					text = "Enter ayah number in between 1 to "
                            + ((surahNo == 1 || surahNo == 9) ? ayahs.size() : (ayahs.size() - 1));
				} else {
					text = "Enter ayah number in between 0 to "
                            + ((surahNo == 1 || surahNo == 9) ? ayahs.size() : (ayahs.size() - 1));
				}

				Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT)
						.show();
			}
		}

	}

	// Checks the entered number against the ayah range of the surah
	public Boolean isAyahOutOfRange() {
		final Boolean OUT_OF_RANGE = true;
		final Boolean IS_IN_RANGE = false;
		int maxValue = (ayahs.size());

		// A non-numeric entry throws NumberFormatException here.
		int enteredNumber = (Integer.parseInt(ayahInput.getText().toString()));

		// Surahs 1 and 9 accept 1 to the ayah count, e.g. 1 to 7 for seven rows; the other surahs
		// are only checked against the upper bound of count minus one.
		if ((surahNo == 1) || (surahNo == 9)) {
			if ((enteredNumber <= maxValue) && (enteredNumber >= 1)) {
				return IS_IN_RANGE;
			} else {
				return OUT_OF_RANGE;
			}

		} else {
			if (enteredNumber <= (maxValue-1)){
				return IS_IN_RANGE;
			} else {
				return OUT_OF_RANGE;
			}

		}

	}

	/**
	 * The dialog cannot be cancelled, so only its two buttons close it; it also sets ayahInput,
	 * which gotoAyah and isAyahOutOfRange read.
	 */
	public void showGotoDialog() {

		final Dialog GODialogbox = new Dialog(getActivity());
		GODialogbox.requestWindowFeature(Window.FEATURE_NO_TITLE);
		GODialogbox.setCancelable(false);
		GODialogbox.setContentView(R.layout.goto_ayat_dialog);
		ayahInput = GODialogbox.findViewById(R.id.ayat_numberinput);
		TextView rengeAyat = GODialogbox.findViewById(R.id.range_ayat);

		// The hint shows the same bounds that isAyahOutOfRange checks for this surah.
		rengeAyat.setHint("Enter a number in between "
                + ((surahNo == 1|| surahNo == 9) ? "1" : "0") + " to "
                + ((surahNo == 1 || surahNo == 9) ? ayahs.size() : (ayahs.size() - 1)));
		Button CanBtn = GODialogbox.findViewById(R.id.cancel_btn);
		CanBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GODialogbox.dismiss();
			}
		});
		Button GotoBtn = GODialogbox.findViewById(R.id.gotobtn);
		GotoBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog closes after gotoAyah whether the number was accepted or not.
				gotoAyah();
				GODialogbox.dismiss();
			}
		});
		GODialogbox.show();

	}

	/**
	 * Public way for other code to halt the seek bar updates without stopping the audio.
	 */
	public void stopProgressUpdates() {
		handler.removeCallbacks(progressUpdater);

	}
}
