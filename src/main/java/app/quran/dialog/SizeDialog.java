package app.quran.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import app.quran.model.FontSizeItem;

import java.util.ArrayList;

/**
 * Lists the text sizes 12 to 40 and hands the chosen one to the listener.
 */
public class SizeDialog extends Dialog {
    private SizeListener sizeListener;

    public interface SizeListener {
        void onSizeSelected(FontSizeItem size);
    }

    public SizeDialog(Context context) {
        super(context);
        setTitle("Select Size");
        final ArrayList<FontSizeItem> sizes = new ArrayList<>();
        ArrayList<String> labels = new ArrayList<>();
        for (int size = 12; size <= 40; size += 2) {
            sizes.add(new FontSizeItem(size));
            labels.add(Integer.toString(size));
        }
        ListView list = new ListView(context);
        list.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, labels));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dismiss();
                if (sizeListener != null) {
                    sizeListener.onSizeSelected(sizes.get(position));
                }
            }
        });
        setContentView(list);
    }

    public void setSizeListener(SizeListener listener) {
        sizeListener = listener;
    }
}
