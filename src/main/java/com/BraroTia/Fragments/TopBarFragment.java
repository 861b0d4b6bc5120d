/*
 * Top bar with bookmark, qari and more buttons that forwards each click to the TopBarListener
 * given through setListener. The fragment is the click handler for all three views and tells them
 * apart by identity, and a click before any listener is set does nothing.
 */
package com.BraroTia.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.fragment.app.Fragment;

import com.BraroTia.Quran_Pak_Urdu_Terjuma.R;

public class TopBarFragment extends Fragment implements View.OnClickListener {

    private TopBarListener listener;
    private ImageButton bookmarkButton, qariButton;

    private View moreButton;

    /**
     * Implemented by whoever hosts the bar; one method per button.
     */
    public interface TopBarListener {
         void onBookmarkClick();

        void onMoreClick();

        void onQariClick();
    }

    public TopBarFragment() {
    }

    /**
     * Finds the three buttons in the inflated layout and makes this fragment the click handler for
     * each.
     */
    private void bindViews(View v) {
        bookmarkButton = v.findViewById(R.id.topbar_bookmark_btn);
        qariButton = v.findViewById(R.id.qari_icon);
        moreButton = v.findViewById(R.id.topbar_more_btn);

        bookmarkButton.setOnClickListener(this);
        qariButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);

    }

    /**
     * May be called before or after the view is created; onClick reads the listener at click time.
     */
    public void setListener(TopBarListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // The clicked view is compared by reference with the stored buttons, so only these three
        // views reach the listener.
        if (v == bookmarkButton) {
            if (listener != null)
                listener.onBookmarkClick();
        } else if (v == moreButton) {
            if (listener != null)
                listener.onMoreClick();
        } else if (v == qariButton) {
            if (listener != null)
                listener.onQariClick();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.frag_topbar, container, false);
        bindViews(v);

        return v;
    }
}
