/*
 * Shows the ayahs of a surah inside the navigation drawer layout that BaseActivity builds, and
 * listens to the top bar, the ayah list and the drop-down menu. onCreate inserts the screen into
 * the drawer, loads the saved bookmarks through AppData and passes the launching intent's extras
 * to a new AyahListFragment. A long press on an ayah builds a ReadingPosition from the selected
 * qari, the surah and the ayah. It adds that position to the bookmark list and saves the whole
 * list. The menu key opens the drop-down frame, and onPause hides it again.
 */
package com.BraroTia.Quran_Pak_Urdu_Terjuma;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;

import app.quran.data.AppData;
import app.quran.dialog.BookmarkDialog;
import app.quran.dialog.ItemDialog;
import app.model.Ayah;
import app.model.Qari;
import app.model.ReadingPosition;
import app.model.SurahInfo;

import com.BraroTia.Fragments.AyahListFragment;
import com.BraroTia.Fragments.DropDownFragment;
import com.BraroTia.Fragments.TopBarFragment;

import java.util.ArrayList;

public class AyathListActivity extends BaseActivity implements TopBarFragment.TopBarListener,
		AyahListFragment.OnAyahSelectListener, AyahListFragment.OnAyahLongSelectListener,
		DropDownFragment.DropDownListener {
	/**
	 * Created in onCreate with the intent extras as its arguments, then placed into the ayah list
	 * frame.
	 */
	AyahListFragment ayahFragment;
	/**
	 * Reads and writes bookmarks and the selected qari; it is created in onCreate, so every
	 * listener here depends on onCreate having run.
	 */
	private AppData bookmarkHelper;
	/**
	 * In-memory copy of the saved bookmarks, loaded once in onCreate; each long press adds to it
	 * and writes the whole list back.
	 */
	private ArrayList<ReadingPosition> bookmarks;
	private FrameLayout dropDownFrame;

	@Override
	public void onAyahLongSelected(SurahInfo surah, Ayah ayah) {
		ReadingPosition position = new ReadingPosition();
		// Qari name and link come from the qari selected at the moment of the long press.
		position.setQariName(bookmarkHelper.getQari().getName());
		position.setAyahNumber(ayah.getAyahNo());
		position.setSurahNumber(surah.getNumber());
		position.setQariLink(bookmarkHelper.getQari().getLink());
		position.setAyah(ayah);
		position.setSurah(surah);

		String toastMesg = "";
		// A duplicate only triggers a toast, and the list and storage are left untouched.
		if (bookmarkHelper.isBookmarked(position)) {
			toastMesg = "This verse already in favourite list.";
		} else {
			// Both branches add the position at the end of the list.
			if (bookmarks.isEmpty()) {
				bookmarks.add(position);
			} else {
				bookmarks.add(bookmarks.size(), position);
			}

			// The full list is saved, not just the new entry.
			bookmarkHelper.saveBookmarks(bookmarks);
			
			toastMesg = "Verse added into favourite list.";
		}

		Toast.makeText(AyathListActivity.this, toastMesg, Toast.LENGTH_LONG).show();

	}

	@Override
	public void onAyahSelected(Ayah ayah, int index, String[] audio) {

	}

	@Override
	public void onBookmarkClick() {
		// Reads the stored bookmarks again instead of the cached field, and opens the dialog only
		// when that list is not empty.
		if (!bookmarkHelper.getBookmarks().isEmpty()) {
			new BookmarkDialog(this).show();
		} else {
			Toast.makeText(this, "Bookmark list is empty.", Toast.LENGTH_LONG).show();
		}
	}

	public void hide_setting_inflater(View v)
	{
	
	}
	
	
	@Override
	public void onMoreClick() {
		// Toggles the drawer; the open check uses the START edge while opening and closing use
		// LEFT, and these are the same side in left-to-right layouts.
		if (drawerLayout.isDrawerOpen(Gravity.START)) {
			drawerLayout.closeDrawer(Gravity.LEFT);
		} else {
			drawerLayout.openDrawer(Gravity.LEFT);
		}
	}

	@Override
	public void onQariClick() {
		// Choosing a qari saves it and goes to the surah list; FLAG_ACTIVITY_CLEAR_TOP removes any
		// activities stacked above an existing surah list.
		final ItemDialog dialog = new ItemDialog(this, "notshow");
		dialog.setItemDialogListener(new ItemDialog.ItemDialogListener() {

			@Override
			public void onItemSelected(Qari selectedQari) {
				dialog.cancel();
				dialog.dismiss();
				bookmarkHelper.setQari(selectedQari);
				Intent i = new Intent(AyathListActivity.this, QuranSurahListActivity.class);
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				AyathListActivity.this.startActivity(i);
			}
		});
		dialog.show();

	}

	@Override
	public void onSettings() {
		Intent i = new Intent(AyathListActivity.this,SettingActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		this.startActivity(i);
		
	}

	@Override
	public void onLikeUs() {
		
	}

	@Override
	public void onRateUs() {
		
	}

	@Override
	public void onMoreApps() {
		
	}

	@Override
	public void onUpdate() {
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// FLAG_SECURE stops screenshots and screen recording of this window.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

		
		// Inflated without a parent and inserted into the drawer layout that BaseActivity.onCreate
		// creates, so super.onCreate must come first.
		View contentView = inflater.inflate(R.layout.screen_ayathlist, null, false);
		// the screen content goes below the navigation drawer
		drawerLayout.addView(contentView, 0);

		bookmarkHelper = new AppData(this);
		bookmarks = bookmarkHelper.getBookmarks();
		// The extras reach AyahListFragment unchanged, including the ayah_no and BookMarkDialog
		// keys that BaseActivity sets when resuming.
		Bundle extras = getIntent().getExtras();

		// The top bar is declared in the layout; if it is not found, top bar clicks have no
		// listener.
		TopBarFragment topbarFragment = (TopBarFragment) getSupportFragmentManager().findFragmentById(R.id.topbar_frag);

		if (topbarFragment != null) {
			topbarFragment.setListener(this);
		}

		ayahFragment = new AyahListFragment();
		ayahFragment.setArguments(extras);

		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.ayahList_frag_fram, ayahFragment);
		ft.commit();

		dropDownFrame = findViewById(R.id.dropDown_frag_fram);

			

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Closes the drop-down when the activity leaves the foreground, so it is not open when the
		// user returns.
		bookmarkHelper.hideDropDown(dropDownFrame);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The menu key opens the drop-down and consumes the event; every key other than menu and
		// back goes to the default handling.
		if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {

			bookmarkHelper.showDropDown(dropDownFrame);

			return true;
		} else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {

			// This calls BaseActivity.onBackPressed, so back first closes an open drawer and only
			// otherwise leaves the activity.
			super.onBackPressed();

			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
