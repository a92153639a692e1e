/*
 * Shows the preferences from R.xml.preferences and, while the fragment is resumed, listens for
 * changes to the shared preferences. It copies the translation, frequency and notification switch
 * values into MainActivity's static fields. The listener is registered in onResume and removed in
 * onPause, so a change made while the fragment is paused never reaches those fields.
 */
package com.fenvidex.sharetheword;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.preference.PreferenceFragmentCompat;

/**
 * The preferences of R.xml.preferences. A change is also handed to MainActivity's fields, so
 * pages built afterwards use it.
 */
public class SettingsFragment extends PreferenceFragmentCompat
        implements SharedPreferences.OnSharedPreferenceChangeListener {

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.preferences, rootKey);
    }

    @Override
    public void onResume() {
        super.onResume();
        getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onPause() {
        getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        super.onPause();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // The defaults "1", "4" and true are used only when the key has no stored value; keys
        // other than these three are ignored.
        if (key.equals(SettingsActivity.KEY_PREF_BIBLE_TRANSLATION)) {
            MainActivity.translationPref = sharedPreferences.getString(key, "1");
        }
        if (key.equals(SettingsActivity.KEY_PREF_FREQUENCY)) {
            MainActivity.frequencyPref = sharedPreferences.getString(key, "4");
        }
        if (key.equals(SettingsActivity.KEY_PREF_NOTIFICATION_SWITCH)) {
            MainActivity.notificationPref = sharedPreferences.getBoolean(key, true);
        }
    }
}
