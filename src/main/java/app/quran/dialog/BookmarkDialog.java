package app.quran.dialog;

import android.content.Context;
import android.content.Intent;

import app.model.ReadingPosition;
import app.model.SurahInfo;
import app.quran.data.AppData;

import com.BraroTia.Quran_Pak_Urdu_Terjuma.AyathListActivity;

import java.util.ArrayList;

/**
 * Lists the bookmarked verses; choosing one opens the ayah list of its surah at that verse.
 */
public class BookmarkDialog extends ListDialog {
    private AppData appData;
    private ArrayList<ReadingPosition> bookmarks;

    public BookmarkDialog(Context context) {
        super(context);
        setTitle("Bookmarks");
        appData = new AppData(context);
        bookmarks = appData.getBookmarks();
        ArrayList<String> labels = new ArrayList<>();
        for (ReadingPosition p : bookmarks) {
            labels.add(p.getSurah().getName() + " - Ayah " + p.getAyah().getAyahNo());
        }
        setItems(labels);
    }

    @Override
    void onItemChosen(int position) {
        SurahInfo surah = bookmarks.get(position).getSurah();
        int ayahNo = bookmarks.get(position).getAyah().getAyahNo();
        appData.saveSurah(surah);
        // Surahs 1 and 9 list their ayahs from 1, the others from 0, so the row index is one less
        // there.
        int row = (surah.getNumber() == 1 || surah.getNumber() == 9) ? ayahNo - 1 : ayahNo;
        Intent i = new Intent(getContext(), AyathListActivity.class);
        i.putExtra("BookMarkDialog", "BookMarkDialog");
        i.putExtra("ayah_no", row + "");
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        getContext().startActivity(i);
    }
}
