/*
 * Only sets the screen_setting layout. Every settings view the tests click comes from that
 * inflated layout.
 */
package com.BraroTia.Quran_Pak_Urdu_Terjuma;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

/**
 * The settings screen: holds SettingFragment.
 */
public class SettingActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_setting);
    }
}
