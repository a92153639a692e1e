/*
 * Shows the activity_about2 layout and closes when its close view is tapped. Unlike AboutActivity,
 * it writes no preference, so seeing this screen does not enable MainActivity's first-visit tips.
 */
package com.fenvidex.sharetheword;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

/**
 * About the verse notifications, third in MainActivity's rotation for unpaid users.
 */
public class AboutActivity2 extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about2);
        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
