package com.fenvidex.sharetheword;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.preference.PreferenceManager;
import android.view.View;

/**
 * About the app, first in MainActivity's rotation for unpaid users.
 */
public class AboutActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        // MainActivity shows its first-visit tips only once this has been seen.
        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("ABOUT_ALERT", true).apply();
        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
