/*
 * Supplies surah list rows with a name, a number, an Arabic-name image and a speaker icon showing
 * whether the surah's content is fully on the device. The icon is on only when the qari's audio
 * files, translation data, font data and database ayahs are all present for that surah. The qari
 * name is read once in the constructor, while the audio link is read from AppData again for each
 * row.
 */
package app.ui.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.quran.data.AppData;
import app.db.AppDatabaseHelper;
import app.quran.download.ResourceDownloader;
import app.model.Qari;
import app.model.SurahInfo;

import com.BraroTia.Quran_Pak_Urdu_Terjuma.R;

import java.util.ArrayList;

public class SurahListAdapter extends BaseAdapter
{
	private Context context;
	private LayoutInflater inflater;
	private ArrayList<SurahInfo> surahs  ;
	private ResourceDownloader downloader;
	private AppDatabaseHelper database;
	/**
	 * Image resources in the same order as surahs; getView reads them by row position.
	 */
	TypedArray resourceIds;
	Qari qari;
	private AppData settingsStore;
	
	public SurahListAdapter( Context context, ArrayList<SurahInfo> surahs,TypedArray resourceIds)
	{
		this.context= context;
		this.surahs = surahs;
		this.resourceIds = resourceIds;
		
		 inflater = LayoutInflater.from(context);
		 downloader = new ResourceDownloader(context);
		 settingsStore= new AppData(context);
		 qari  = settingsStore.getQari();
		 Typeface.createFromAsset(context.getAssets(), "me_quran_volt_newmet.ttf");
		 database = new AppDatabaseHelper(context);
     
	}

	@Override
	public SurahInfo getItem(int position)
	{
		return surahs.get(position);
	} 

	@Override 
	public int getCount()
	{ 
		return surahs.size(); 
	}

	@Override 
	public long getItemId(int position) 
	{  
		return  position; 
	}
	
	 /**
	  * Counts the files a surah needs and asks the downloader whether all of them exist for this
	  * qari. Surah 9 needs exactly its ayah count; every other surah needs one more, e.g. 286
	  * ayahs give 287.
	  */
	 private boolean isAudioAvailable(String fileName, String qariName,int surahNo, int ayahCount)
	 {
		 String audioBaseUrl = "http://quran-audio.example/MyQalam/alquranaudios/" + settingsStore.getQari().getLink()+"/";
	   
		 int fileCount =ayahCount;
		 
		 // every surah except 9 has one extra entry besides its ayahs
		 if (surahNo== 9) {
			 fileCount = ayahCount;
			
	        } else {
	        	fileCount = ayahCount + 1;
	        }
		 
	        return downloader.isAudioPresent(audioBaseUrl + fileName, surahNo, qariName, fileCount);
	  }
	/**
	 * Surahs 1 and 9 need as many translation files as they have ayahs, and the rest need one
	 * more, e.g. 4 ayahs give 5.
	 */
	private boolean isRangeAvailable(int surahNo, String surahname, int ayahCount) 
    {
		int fileCount = ayahCount;
		
		if (surahNo== 1 || surahNo == 9) {
	        } else {
	        	fileCount = ayahCount + 1;
	        }
		return downloader.isTransDataComplete(surahNo, fileCount);
    }
	/**
	 * Shared across calls and rebound on each getView to the holder of the row being built.
	 */
	public SurahViewHolder holder ;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{ 
		final SurahInfo surah = getItem(position);
		if(convertView == null)
		{  
			holder = new SurahViewHolder();
			convertView = inflater.inflate(R.layout.surahlist_row, null);

			holder.middleBackground  = convertView.findViewById(R.id.middle_bg_view); 
			holder.textBackground   = convertView.findViewById(R.id.ayath_textbg_view);
			holder.audioIcon  = convertView.findViewById(R.id.audio_img);
			holder.englishNameText      = convertView.findViewById(R.id.surahnameEngtext);
			holder.ayahCountText   = convertView.findViewById(R.id.ayath_text);
			 
			 holder.arabicNameIcon   = convertView.findViewById(R.id.surahnameArabtext);


			convertView.setTag(holder);

		}
		else
		{  
			holder = (SurahViewHolder)convertView.getTag();
		}

		// The checks run left to right and stop at the first false, so the database is queried
		// only when all files are present.
		if (isAudioAvailable(surah.getFileName(), qari.getName(),
				surah.getNumber(), surah.getAyahCount())
				&& isRangeAvailable(surah.getNumber(),
						surah.getName(), surah.getAyahCount())
				&& downloader.isFontDataComplete(surah.getNumber(),surah.getFontFileCount())&& database.hasSurahAyahs(surah.getNumber())) {
			holder.audioIcon.setImageResource(R.drawable.speaker_on);
		} else {
			holder.audioIcon.setImageResource(R.drawable.speaker_off);

		}
	     

		if (position%2 == 0){
			holder.middleBackground.setBackgroundColor(Color.parseColor("#ECDFB3"));
		}
		else {
			holder.middleBackground.setBackgroundColor(Color.parseColor("#FFFFFF"));
			
		}
		
       // replaceFirst takes a regex and drops only the first match, e.g. "Surah Al-Fatiha" becomes
       // "Al-Fatiha".
       holder.englishNameText.setText(surah.getName().replaceFirst("Surah ", ""));
       // This view shows the surah number.
       holder.ayahCountText.setText(surah.getNumber()+"");
	   // getResourceId gives -1 when that index holds no resource.
	   holder.arabicNameIcon.setImageResource(resourceIds.getResourceId(position, -1));
       
       

		return convertView; 
	}    
	public class SurahViewHolder
	{   
		View textBackground, middleBackground;
		ImageView audioIcon,arabicNameIcon;
		
		TextView ayahCountText,englishNameText;
	} 
	
}
