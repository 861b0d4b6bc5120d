package app.quran.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import app.db.AppDatabaseHelper;
import app.model.Qari;

import java.util.ArrayList;

/**
 * Lists the stored qaris and hands the chosen one to the listener. The mode "show" shows a title
 * over the list; "notshow" shows none.
 */
public class ItemDialog extends Dialog {
    private ItemDialogListener itemDialogListener;

    public interface ItemDialogListener {
        void onItemSelected(Qari qari);
    }

    public ItemDialog(Context context, String mode) {
        super(context);
        if (mode.equals("show")) {
            setTitle("Select Qari");
        } else {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        final ArrayList<Qari> qaris = new AppDatabaseHelper(context).getQaris();
        ArrayList<String> names = new ArrayList<>();
        for (Qari qari : qaris) {
            names.add(qari.getName());
        }
        ListView list = new ListView(context);
        list.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dismiss();
                if (itemDialogListener != null) {
                    itemDialogListener.onItemSelected(qaris.get(position));
                }
            }
        });
        setContentView(list);
    }

    public void setItemDialogListener(ItemDialogListener listener) {
        itemDialogListener = listener;
    }
}
