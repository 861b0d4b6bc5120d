package app.quran.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import app.model.TextPair;

import java.util.ArrayList;

/**
 * Lists text colours as (name, "#RRGGBB") pairs and hands the chosen one to the listener.
 */
public class ColorDialog extends Dialog {
    private ColorListener colorListener;

    public interface ColorListener {
        void onColorSelected(TextPair color);
    }

    public ColorDialog(Context context) {
        super(context);
        setTitle("Select Color");
        final ArrayList<TextPair> colors = new ArrayList<>();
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
        ListView list = new ListView(context);
        list.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dismiss();
                if (colorListener != null) {
                    colorListener.onColorSelected(colors.get(position));
                }
            }
        });
        setContentView(list);
    }

    public void setColorListener(ColorListener listener) {
        colorListener = listener;
    }
}
