/*
 * Supplies list rows for Ayah entries, reusing row views through a holder kept in each view's tag.
 * Font sizes, colours, visibility flags and Arabic reversal come from DisplaySettings read once in
 * the constructor, so later setting changes show only in a new adapter. Each row's Arabic typeface
 * is taken from typefaces at the row's own position, and the background marks the selected row or
 * alternates by position.
 */
package app.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.BraroTia.Quran_Pak_Urdu_Terjuma.R;

import app.quran.data.AppData;
import app.model.Ayah;
import app.model.DisplaySettings;

import java.util.ArrayList;

public class AyahListAdapter extends BaseAdapter
{
	private Context context;
	private LayoutInflater inflater;
	private ArrayList<Ayah> ayahs  ;
	/**
	 * One typeface per row, read at the same index as ayahs, so it must be at least as long.
	 */
	private ArrayList<Typeface> typefaces;
	/**
	 * INVALID_POSITION means no row is selected.
	 */
	private int selectedPosition = AdapterView.INVALID_POSITION;

	private AppData settingsStore; 
	private DisplaySettings settings;

	public AyahListAdapter( Context context,ArrayList<Typeface> typefaces,ArrayList<Ayah> ayahs)
	{
		this.context= context;
		this.ayahs = ayahs;
		this.typefaces = typefaces ;
		this.inflater = LayoutInflater.from(context); 
		this.settingsStore= new AppData(context);
		this.settings = settingsStore.getDisplaySettings();
	}

	@Override
	public Ayah getItem(int position)
	{
		return ayahs.get(position);
	} 

	/**
	 * Only stores the index; the highlight shows when the list next rebinds its rows, which this
	 * method does not request.
	 */
	public void setSelectedPosition( int position )
    {
        selectedPosition = position ;
    }
	@Override 
	public int getCount()
	{ 
		return ayahs.size(); 
	}  

	@Override 
	public long getItemId(int position) 
	{  
		// The position doubles as the id, so ids change whenever the list contents shift.
		return  position; 
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{ 
		final Ayah ayah = getItem(position);
		final AyahViewHolder holder;
		// A new row is inflated and its views looked up once; a recycled row gets its holder back
		// from the tag.
		if(convertView == null)
		{  
			holder = new AyahViewHolder();
			convertView = inflater.inflate(R.layout.ayahlist_row, null);

			LinearLayout ayah_no_bg =convertView.findViewById(R.id.ayano_bg);
			holder.ayahNumberView  = convertView.findViewById(R.id.ayah_no_text); 
			holder.arabicView = convertView.findViewById(R.id.ayath_arabic);
			holder.transliterationView    = convertView.findViewById(R.id.ayath_translatration);
			holder.translationView     = convertView.findViewById(R.id.ayath_translation);
			holder.backgroundLayout      = convertView.findViewById(R.id.ayatlist_rowBg);


			convertView.setTag(holder);

		}
		else
		{  
			holder = (AyahViewHolder)convertView.getTag();
		}

		holder.arabicView.setTypeface(typefaces.get(position));

		holder.arabicView.setTextSize(settings.getArabicFontSize());
		// Color.parseColor throws IllegalArgumentException on a string it cannot read, so stored
		// colours need a form such as #RRGGBB.
		holder.arabicView.setTextColor(Color.parseColor( settings.getArabicFontColor()));
		holder.translationView.setTextSize(settings.getTranslationFontSize()); 
		holder.translationView.setTextColor(Color.parseColor(settings.getTranslationFontColor()));
		holder.transliterationView.setTextSize(settings.getTransliterationFontSize());
		holder.transliterationView.setTextColor(Color.parseColor(settings.getTransliterationFontColor()));
		// A number of 0 shows no number; it is cleared because a recycled view keeps the last one.
		if(ayah.getAyahNo()!= 0){
			holder.ayahNumberView.setText(Integer.toString(ayah.getAyahNo()));
		}
		else {
			holder.ayahNumberView.setText("");
		}


		// Reversal flips the character order of the whole text, e.g. "abc" becomes "cba".
		StringBuilder arabic_text = settings.isArabicReversed()
				? new StringBuilder(ayah.getArabicText()).reverse()
				: new StringBuilder(ayah.getArabicText());
		
		// GONE removes the view from the layout, so a hidden line takes no space.
		if (settings.isTranslationOn()) {
			holder.translationView.setVisibility(View.VISIBLE);
		} else {
			holder.translationView.setVisibility(View.GONE);
		}
		if (settings.isTransliterationOn()) {
			holder.transliterationView.setVisibility(View.VISIBLE);
		} else {
			holder.transliterationView.setVisibility(View.GONE);
		}

		holder.arabicView.setText(arabic_text.toString());
		holder.transliterationView.setText(ayah.getTransliterationText());
		holder.translationView.setText(ayah.getTranslationText());

		// The selected row overrides the stripes; otherwise even positions get the tinted colour
		// and odd ones white.
		if( selectedPosition == position  )  holder.backgroundLayout.setBackgroundColor(Color.parseColor("#d7c086"));
		else if (position%2 == 0)holder.backgroundLayout.setBackgroundColor(Color.parseColor("#F9EBC8"));
		else holder.backgroundLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));


		return convertView; 
	}  

	private class AyahViewHolder
	{   
		LinearLayout backgroundLayout;
		TextView ayahNumberView, arabicView,transliterationView,translationView;

	} 
}
