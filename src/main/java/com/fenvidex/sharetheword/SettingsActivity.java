/*
 * Shows the settings screen by placing a SettingsFragment over the activity's whole content area,
 * and declares the preference keys. ToplistActivity reads the translation key as a literal, with
 * "1" as its default.
 */
package com.fenvidex.sharetheword;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.google.firebase.analytics.FirebaseAnalytics;

public class SettingsActivity extends AppCompatActivity {

    /**
     * The stored value must be an integer string, because DatabaseAccess.findVerse parses it into
     * a column offset.
     */
    public static final String KEY_PREF_BIBLE_TRANSLATION = "bible_translation";
    public static final String KEY_PREF_FREQUENCY = "frequency";
    public static final String KEY_PREF_NOTIFICATION_SWITCH = "notification_switch";

    // Analytics
    private static FirebaseAnalytics mFirebaseAnalytics;
    /**
     * On Create
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Firebase Analytics
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // Replacing into android.R.id.content fills the window without a layout file of its own.
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content,
                new SettingsFragment()).commit();
    }
}
