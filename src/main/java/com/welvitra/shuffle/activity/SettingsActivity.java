/*
 * Builds the settings screen from R.xml.preferences; the preference framework saves each change to
 * the default shared preferences, the same store TinyDB reads and writes.
 */
package com.welvitra.shuffle.activity;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.welvitra.shuffle.R;

/**
 * Shows the preference screen with the vibrations switch, kept in the default shared preferences
 * that MainActivity reads on every resume.
 */
public class SettingsActivity extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }
}
