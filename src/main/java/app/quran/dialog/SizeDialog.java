/*
 * Fifteen sizes are built, 12, 14 and so on up to 40, each stored as a FontSizeItem beside its
 * label. Row i therefore holds size 12 + 2 × i, so row 8 gives 28.
 */
package app.quran.dialog;

import android.content.Context;

import app.quran.model.FontSizeItem;

import java.util.ArrayList;

/**
 * Lists the text sizes 12 to 40 and hands the chosen one to the listener.
 */
public class SizeDialog extends ListDialog {
    private ArrayList<FontSizeItem> sizes = new ArrayList<>();
    private SizeListener sizeListener;

    public interface SizeListener {
        void onSizeSelected(FontSizeItem size);
    }

    public SizeDialog(Context context) {
        super(context);
        setTitle("Select Size");
        ArrayList<String> labels = new ArrayList<>();
        for (int size = 12; size <= 40; size += 2) {
            sizes.add(new FontSizeItem(size));
            labels.add(Integer.toString(size));
        }
        setItems(labels);
    }

    @Override
    void onItemChosen(int position) {
        // With no listener set, a tap only closes the dialog.
        if (sizeListener != null) {
            sizeListener.onSizeSelected(sizes.get(position));
        }
    }

    public void setSizeListener(SizeListener listener) {
        sizeListener = listener;
    }
}
