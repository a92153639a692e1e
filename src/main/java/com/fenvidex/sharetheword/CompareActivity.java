/*
 * Shows one verse side by side in ten translations. onCreate reads the verse id from the launching
 * intent and looks the verse up once for each translation code from "1" to "10". It fills a title
 * view and a text view for each, and takes the shared heading from the first lookup. The PAID_SUB
 * preference decides whether a banner ad is loaded or hidden. The pause, resume and destroy
 * callbacks pass lifecycle events to the ad only when it was loaded.
 */
package com.fenvidex.sharetheword;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.analytics.FirebaseAnalytics;

public class CompareActivity extends AppCompatActivity {

    /**
     * Found in both branches of onCreate, so it is non-null afterwards.
     */
    private AdView mAdView;
    /**
     * Read once in onCreate; the lifecycle methods use it to skip the hidden ad view.
     */
    private boolean paid;
    /**
     * Static, but reassigned on every onCreate.
     */
    private static FirebaseAnalytics mFirebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_compare);
        SharedPreferences SP = PreferenceManager.getDefaultSharedPreferences(this);
        // PAID_SUB defaults to false, so ads show unless the preference has been set to true.
        paid = SP.getBoolean("PAID_SUB", false);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        if (!paid){
            // Initializes the ads SDK before the banner request is built and loaded.
            MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
            mAdView = (AdView) findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        } else {
            mAdView = (AdView) findViewById(R.id.adView);
            // GONE, so the hidden ad view takes no layout space.
            mAdView.setVisibility(View.GONE);
        }


        ActionBar actionBar = getSupportActionBar();
        // Null when the theme has no action bar. The up arrow enabled here is handled in
        // onOptionsItemSelected.
        if (actionBar != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The default of 1 applies only when the intent has no extras. Extras without a verseId
        // key give 0, because Bundle.getInt defaults to 0.
        int id = 1;
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            id = extras.getInt("verseId");
        }

        TextView verseTitle1 = (TextView) findViewById(R.id.verse_title_1);
        TextView verseArticle1 = (TextView) findViewById(R.id.verse_1);
        TextView verseTitle = (TextView) findViewById(R.id.verse_title);

        //Obtain verse
        DatabaseAccess databaseAccess = DatabaseAccess.getInstance(this);
        // Each translation block opens the database, runs one findVerse and closes it again before
        // the next block.
        databaseAccess.open();
        // Code "1" is labeled King James Version. Its title also supplies the shared heading, so
        // the other nine lookups use only their text.
        Verse verse = databaseAccess.findVerse(id, "1");
        databaseAccess.close();

        verseTitle.setText(verse.getVerseTitle());
        verseTitle1.setText("King James Version");
        verseArticle1.setText(verse.getVerseText());

        TextView verseTitle2 = (TextView) findViewById(R.id.verse_title_2);
        TextView verseArticle2 = (TextView) findViewById(R.id.verse_2);

        // Codes "2" through "10" follow the same pattern, each labeled with the fixed translation
        // name set beside it.
        DatabaseAccess databaseAccess1 = DatabaseAccess.getInstance(this);
        databaseAccess1.open();
        Verse verse1 = databaseAccess1.findVerse(id, "2");
        databaseAccess1.close();
        verseTitle2.setText("American Standard Version");
        verseArticle2.setText(verse1.getVerseText());

        TextView verseTitle3 = (TextView) findViewById(R.id.verse_title_3);
        TextView verseArticle3 = (TextView) findViewById(R.id.verse_3);

        DatabaseAccess databaseAccess2 = DatabaseAccess.getInstance(this);
        databaseAccess2.open();
        Verse verse2 = databaseAccess2.findVerse(id, "3");
        databaseAccess2.close();
        verseTitle3.setText("Douay-Rheims Bible");
        verseArticle3.setText(verse2.getVerseText());

        TextView verseTitle4 = (TextView) findViewById(R.id.verse_title_4);
        TextView verseArticle4 = (TextView) findViewById(R.id.verse_4);

        DatabaseAccess databaseAccess3 = DatabaseAccess.getInstance(this);
        databaseAccess3.open();
        Verse verse3 = databaseAccess3.findVerse(id, "4");
        databaseAccess3.close();
        verseTitle4.setText("Basic English Bible");
        verseArticle4.setText(verse3.getVerseText());

        TextView verseTitle5 = (TextView) findViewById(R.id.verse_title_5);
        TextView verseArticle5 = (TextView) findViewById(R.id.verse_5);

        DatabaseAccess databaseAccess4 = DatabaseAccess.getInstance(this);
        databaseAccess4.open();
        Verse verse4 = databaseAccess4.findVerse(id, "5");
        databaseAccess4.close();
        verseTitle5.setText("Darby Bible Translation");
        verseArticle5.setText(verse4.getVerseText());

        TextView verseTitle6 = (TextView) findViewById(R.id.verse_title_6);
        TextView verseArticle6 = (TextView) findViewById(R.id.verse_6);

        DatabaseAccess databaseAccess5 = DatabaseAccess.getInstance(this);
        databaseAccess5.open();
        Verse verse5 = databaseAccess5.findVerse(id, "6");
        databaseAccess5.close();
        verseTitle6.setText("English Revised Version");
        verseArticle6.setText(verse5.getVerseText());

        TextView verseTitle7 = (TextView) findViewById(R.id.verse_title_7);
        TextView verseArticle7 = (TextView) findViewById(R.id.verse_7);

        DatabaseAccess databaseAccess6 = DatabaseAccess.getInstance(this);
        databaseAccess6.open();
        Verse verse6 = databaseAccess6.findVerse(id, "7");
        databaseAccess6.close();
        verseTitle7.setText("Webster's Bible Translation");
        verseArticle7.setText(verse6.getVerseText());

        TextView verseTitle8 = (TextView) findViewById(R.id.verse_title_8);
        TextView verseArticle8 = (TextView) findViewById(R.id.verse_8);

        DatabaseAccess databaseAccess7 = DatabaseAccess.getInstance(this);
        databaseAccess7.open();
        Verse verse7 = databaseAccess7.findVerse(id, "8");
        databaseAccess7.close();
        verseTitle8.setText("World English Bible");
        verseArticle8.setText(verse7.getVerseText());

        TextView verseTitle9 = (TextView) findViewById(R.id.verse_title_9);
        TextView verseArticle9 = (TextView) findViewById(R.id.verse_9);

        DatabaseAccess databaseAccess8 = DatabaseAccess.getInstance(this);
        databaseAccess8.open();
        Verse verse8 = databaseAccess8.findVerse(id, "9");
        databaseAccess8.close();
        verseTitle9.setText("Young's Literal Translation");
        verseArticle9.setText(verse8.getVerseText());

        TextView verseTitle10 = (TextView) findViewById(R.id.verse_title_10);
        TextView verseArticle10 = (TextView) findViewById(R.id.verse_10);

        DatabaseAccess databaseAccess9 = DatabaseAccess.getInstance(this);
        databaseAccess9.open();
        Verse verse9 = databaseAccess9.findVerse(id, "10");
        databaseAccess9.close();
        verseTitle10.setText("American King James Version");
        verseArticle10.setText(verse9.getVerseText());

    }

    /**
     * Only the home (up) item is handled: it finishes this activity and returns to the one below
     * it on the stack. Other items go to the superclass.
     */
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        // Pause runs before super.onPause and destroy before super.onDestroy, while resume runs
        // after super.onResume. The hidden view of a paid user receives none of these calls.
        if (mAdView != null) {
            if(!paid)
            mAdView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mAdView != null) {
            if(!paid)
            mAdView.resume();
        }
    }

    @Override
    public void onDestroy() {
        // Releases the loaded ad's resources when the activity ends.
        if (mAdView != null) {
            if(!paid)
            mAdView.destroy();
        }
        super.onDestroy();
    }
}
