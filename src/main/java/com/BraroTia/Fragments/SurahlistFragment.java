/*
 * Lists the surahs from the database and reports taps and long presses to the host activity, which
 * must implement both listener interfaces. The chosen row is kept in AppData as a saved position:
 * each tap or long press stores it, and refreshList and onResume scroll back to it unless it is
 * -1. Tapping the qari icon opens a dialog, saves the chosen qari and restarts
 * QuranSurahListActivity with FLAG_ACTIVITY_CLEAR_TOP.
 */
package com.BraroTia.Fragments;

import android.app.Activity;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.ui.adapter.SurahListAdapter;
import app.quran.data.AppData;
import app.db.AppDatabaseHelper;
import app.quran.dialog.ItemDialog;
import app.model.Qari;
import app.model.SurahInfo;

import androidx.fragment.app.Fragment;

import com.BraroTia.Quran_Pak_Urdu_Terjuma.QuranSurahListActivity;
import com.BraroTia.Quran_Pak_Urdu_Terjuma.R;

import java.util.ArrayList;

public class SurahlistFragment extends Fragment implements AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener {

    private ListView listView;
    private SurahListAdapter adapter;
    private ArrayList<SurahInfo> surahs;
    private AppData settings;
    TypedArray surahImages;
    /**
     * -1 means no saved row; savedPosition is read in onCreate and set on long press,
     * currentPosition is read from AppData in onResume.
     */
    private int savedPosition, currentPosition;
    private TextView qariText;
    private ImageView qariIcon;
    private Qari qari;

    private OnSurahSelectListener listener;
    private OnSurahLongSelectListener longClickListener;
    AppDatabaseHelper database;

    public SurahlistFragment() {
    }

    /**
     * Relies on settings, which onCreate sets before onCreateView calls this method.
     */
    private void bindViews(View v) {
        listView = v.findViewById(R.id.surah_listview);
        qariText = v.findViewById(R.id.qari_text);
        qariIcon = v.findViewById(R.id.qari_icon_slection);
        qari = settings.getQari();
        // Passed to each adapter built by refreshList.
        surahImages = getResources().obtainTypedArray(R.array.surah_arabic_images);
        qariText.setText("Tilawat: " + qari.getName());

        qariIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                final ItemDialog dialog = new ItemDialog(getActivity(), "notshow");
                dialog.setItemDialogListener(new ItemDialog.ItemDialogListener() {

                    @Override
                    public void onItemSelected(Qari qari) {

                        // The dialog is closed before the qari is saved and the activity is
                        // restarted.
                        dialog.cancel();
                        dialog.dismiss();
                        settings.setQari(qari);
                        Intent intent = new Intent(getActivity(), QuranSurahListActivity.class);

                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                });
                dialog.show();
            }
        });

    }

    public interface OnSurahSelectListener {
        void onSurahSelected(SurahInfo surah, int position);
    }

    public interface OnSurahLongSelectListener {
        void onSurahLongSelected(SurahInfo surah, int position);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement both interfaces; otherwise these casts throw
        // ClassCastException.
        listener = (OnSurahSelectListener) activity;
        // Listener for long click on surah
        longClickListener = (OnSurahLongSelectListener) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        settings = new AppData(getActivity());
        database = new AppDatabaseHelper(getActivity());
        surahs = database.getSurahs();
        savedPosition = settings.getSavedPosition();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.frag_surahlist, container, false);
        bindViews(v);

        return v;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

        if (listener != null) {
            // Only AppData is updated here; savedPosition keeps its old value until onCreate or a
            // long press reads or sets it.
            settings.saveSurahPosition(position);
            listener.onSurahSelected(surahs.get(position), position);

        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

        // Returning true below consumes the long press, so no ordinary click follows it.
        if (longClickListener != null) {
            settings.saveSurahPosition(position);
            savedPosition = position;
            longClickListener.onSurahLongSelected(surahs.get(position), position);
            // This rebuilds the adapter and reapplies savedPosition, the row just pressed.
            refreshList();

        }
        return true;
    }

    @Override
    public void onResume() {

        super.onResume();
        // Reads the position from AppData, so a row tapped since onCreate is restored here even
        // though savedPosition was not updated.
        currentPosition = settings.getSavedPosition();
        if (currentPosition != -1) {

            listView.setSelection(currentPosition);
            listView.requestFocus();

        }
    }

    @Override
    public void onStart() {

        super.onStart();

        refreshList();

    }

    private void refreshList() {
        // A new adapter is built on each call, and the click listeners are set again along with
        // it.
        SurahListAdapter adapter = new SurahListAdapter(getActivity(),
                surahs, surahImages);
        listView.setAdapter(adapter);
        this.adapter = adapter;

        if (savedPosition != -1) {
            listView.setSelection(savedPosition);
            listView.requestFocus();
        }
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
    }

}
