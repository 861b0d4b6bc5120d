package app.quran.dialog;

import android.content.Context;
import android.view.Window;

import app.db.AppDatabaseHelper;
import app.model.Qari;

import java.util.ArrayList;

/**
 * Lists the stored qaris and hands the chosen one to the listener. The mode "show" shows a title
 * over the list; "notshow" shows none.
 */
public class ItemDialog extends ListDialog {
    private ArrayList<Qari> qaris;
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
        qaris = new AppDatabaseHelper(context).getQaris();
        ArrayList<String> names = new ArrayList<>();
        for (Qari qari : qaris) {
            names.add(qari.getName());
        }
        setItems(names);
    }

    @Override
    void onItemChosen(int position) {
        if (itemDialogListener != null) {
            itemDialogListener.onItemSelected(qaris.get(position));
        }
    }

    public void setItemDialogListener(ItemDialogListener listener) {
        itemDialogListener = listener;
    }
}
