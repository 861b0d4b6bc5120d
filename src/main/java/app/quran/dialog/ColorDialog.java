/*
 * Six fixed (name, hex) pairs are shown by name in the same order, so a tapped row index selects
 * its pair directly. The listener is called after the dialog has closed; if no listener is set, a
 * tap only closes the dialog.
 */
package app.quran.dialog;

import android.content.Context;

import app.model.TextPair;

import java.util.ArrayList;

/**
 * Lists text colours as (name, "#RRGGBB") pairs and hands the chosen one to the listener.
 */
public class ColorDialog extends ListDialog {
    private ArrayList<TextPair> colors = new ArrayList<>();
    private ColorListener colorListener;

    public interface ColorListener {
        void onColorSelected(TextPair color);
    }

    public ColorDialog(Context context) {
        super(context);
        setTitle("Select Color");
        // The first three entries match DisplaySettings' default colours.
        colors.add(new TextPair("Black", "#000000"));
        colors.add(new TextPair("Dark Green", "#006400"));
        colors.add(new TextPair("Maroon", "#800000"));
        colors.add(new TextPair("Blue", "#0000CD"));
        colors.add(new TextPair("Brown", "#8B4513"));
        colors.add(new TextPair("Purple", "#800080"));
        ArrayList<String> names = new ArrayList<>();
        for (TextPair color : colors) {
            names.add(color.getFirst());
        }
        setItems(names);
    }

    @Override
    void onItemChosen(int position) {
        if (colorListener != null) {
            colorListener.onColorSelected(colors.get(position));
        }
    }

    public void setColorListener(ColorListener listener) {
        colorListener = listener;
    }
}
