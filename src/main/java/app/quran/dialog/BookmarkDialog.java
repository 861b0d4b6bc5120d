package app.quran.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import app.model.ReadingPosition;
import app.model.SurahInfo;
import app.quran.data.AppData;

import com.BraroTia.Quran_Pak_Urdu_Terjuma.AyathListActivity;

import java.util.ArrayList;

/**
 * Lists the bookmarked verses; choosing one opens the ayah list of its surah at that verse.
 */
public class BookmarkDialog extends Dialog {

    public BookmarkDialog(final Context context) {
        super(context);
        setTitle("Bookmarks");
        final AppData appData = new AppData(context);
        final ArrayList<ReadingPosition> bookmarks = appData.getBookmarks();
        ArrayList<String> labels = new ArrayList<>();
        for (ReadingPosition p : bookmarks) {
            labels.add(p.getSurah().getName() + " - Ayah " + p.getAyah().getAyahNo());
        }
        ListView list = new ListView(context);
        list.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, labels));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dismiss();
                SurahInfo surah = bookmarks.get(position).getSurah();
                int ayahNo = bookmarks.get(position).getAyah().getAyahNo();
                appData.saveSurah(surah);
                // Surahs 1 and 9 list their ayahs from 1, the others from 0, so the row index is
                // one less there.
                int row = (surah.getNumber() == 1 || surah.getNumber() == 9) ? ayahNo - 1 : ayahNo;
                Intent i = new Intent(context, AyathListActivity.class);
                i.putExtra("BookMarkDialog", "BookMarkDialog");
                i.putExtra("ayah_no", row + "");
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(i);
            }
        });
        setContentView(list);
    }
}
