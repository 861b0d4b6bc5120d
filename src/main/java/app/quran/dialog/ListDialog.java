/*
 * Each subclass calls setItems once from its constructor, with labels in the same order as its own
 * parallel list. The row position handed to onItemChosen is therefore a direct index into that
 * list.
 */
package app.quran.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.List;

/**
 * A dialog showing one list of labels: a tap closes it and hands the row to onItemChosen.
 */
abstract class ListDialog extends Dialog {

    ListDialog(Context context) {
        super(context);
    }

    void setItems(List<String> labels) {
        ListView list = new ListView(getContext());
        list.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, labels));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The dialog is dismissed before the subclass reacts, so it is already closing
                // when the listener runs.
                dismiss();
                onItemChosen(position);
            }
        });
        setContentView(list);
    }

    abstract void onItemChosen(int position);
}
