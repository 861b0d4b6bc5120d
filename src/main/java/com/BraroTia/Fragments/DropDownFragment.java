/*
 * Shows a drop-down menu with settings, rate, more-apps, like and update entries, and reports each
 * tap to the hosting activity through DropDownListener. onAttach casts the activity to that
 * listener, onCreate opens the preferences and the database, and onCreateView inflates the menu
 * and binds its buttons. onClick relies on all three having run. The update entries are shown only
 * when the database lists pending updates or the stored update status is non-empty.
 */
package com.BraroTia.Fragments;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.quran.data.AppData;
import app.model.PromotedApp;
import app.db.AppDatabaseHelper;

import com.BraroTia.Quran_Pak_Urdu_Terjuma.DataUpdater;
import com.BraroTia.Quran_Pak_Urdu_Terjuma.R;

import java.util.ArrayList;

public class DropDownFragment extends Fragment  implements View.OnClickListener {
    private AppData prefs;
    private View likeUsButton,rateUsButton,moreAppsButton, settingsButton,updateButton,simpleUpdateView;
    private DropDownListener listener;
    private AppDatabaseHelper database;
    private ArrayList<PromotedApp> items;

    private void bindViews(View v) {
        settingsButton = v.findViewById(R.id.dropdown_Settings_btn);
        rateUsButton = v.findViewById(R.id.dropdown_Rate_us_btn);
        moreAppsButton = v.findViewById(R.id.dropdown_moreapp_btn);
        likeUsButton = v.findViewById(R.id.dropdown_Like_us_btn);
        updateButton = v.findViewById(R.id.update_btn);
        simpleUpdateView = v.findViewById(R.id.simple_update);

        TextView updateus = v.findViewById(R.id.update_usTextview);

        // Show the update entries when updates are pending
        if (database.getUpdates().size() > 0 || !prefs.getUpdateStatus().equalsIgnoreCase(""))
        {
            // Nothing in this method hides these views, so when no update is pending they keep the
            // visibility set in the layout.
            simpleUpdateView.setVisibility(View.VISIBLE);
            updateButton.setVisibility(View.VISIBLE);

        }
        settingsButton.setOnClickListener(this);
        rateUsButton.setOnClickListener(this);
        moreAppsButton.setOnClickListener(this);
        likeUsButton.setOnClickListener(this);
        updateButton.setOnClickListener(this);

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the host activity does not implement DropDownListener.
        // onClick calls listener without checking it.
        listener = (DropDownListener) activity;
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity against those bound in bindViews. In the first four
        // branches the listener is told only after startActivity returns. A market link that no
        // app handles is skipped; for the Facebook link ActivityNotFoundException is thrown and
        // the callback is not reached.
        if (v == settingsButton) {
            listener.onSettings();
        }
        else if (v == rateUsButton) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // Opens this app's own store page, found by its package name.
            intent.setData(Uri.parse("market://details?id=" + getActivity().getPackageName()));
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
            }
            listener.onRateUs();
        }
        else if (v == moreAppsButton) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://search?q=pub:ExamplePublisher"));
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
            }
            listener.onMoreApps();
        }
        else if (v == likeUsButton) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/examplepublisher")));
            listener.onLikeUs();
        }
        else if (v == updateButton) {
            DataUpdater dataUpdater=new DataUpdater(getActivity());
            // Case order, for example: an empty status with 0 database updates shows a toast. A
            // non-empty status fetches the update list even when database updates also exist. Only
            // database updates with an empty status go to processNextUpdate.
            if(prefs.getUpdateStatus().equalsIgnoreCase("") && database.getUpdates().size()==0)
            {
                Toast.makeText(getActivity(), "No update available", Toast.LENGTH_SHORT).show();
            }
            else if(!prefs.getUpdateStatus().equalsIgnoreCase("")){
                dataUpdater.fetchUpdateList(dataUpdater.updateUrl);
            }
            else{
                dataUpdater.processNextUpdate();
            }

            // Reached in all three cases, including the no-update toast.
            listener.onUpdate();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        prefs = new AppData(getActivity());
        database = new AppDatabaseHelper(getActivity());
        items = database.getPromotedApps();
        if(items != null && items.size() > 0)
        {
            items.get(0).getLink();
        }


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The final argument false leaves attaching the view to the container to the fragment
        // machinery.
        View v = inflater.inflate(R.layout.drop_down_menu, container, false);

        bindViews(v);

        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Implemented by the host activity. Each method is called after this fragment has handled the
     * matching tap.
     */
    public interface DropDownListener {
        public void onSettings();
        public void onRateUs();
        public void onMoreApps();
        public void onLikeUs();
        public void onUpdate();
    }
}
