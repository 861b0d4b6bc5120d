package app.quran.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.BraroTia.Quran_Pak_Urdu_Terjuma.R;

/**
 * Hears the end of each download. When the context it was made with is the activity showing the
 * surah list, the list's rows are drawn again so the speaker icons match the files on disk.
 */
public class DownloadReceiver {
    private Context context;

    public BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
                return;
            }
            ListView list = ((Activity) context).findViewById(R.id.surah_listview);
            if (list != null && list.getAdapter() != null) {
                ((BaseAdapter) list.getAdapter()).notifyDataSetChanged();
            }
        }
    };

    public DownloadReceiver(Context context) {
        this.context = context;
    }
}
