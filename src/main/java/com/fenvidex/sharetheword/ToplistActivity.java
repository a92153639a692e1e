package com.fenvidex.sharetheword;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.preference.PreferenceManager;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ToplistActivity extends AppCompatActivity {

    // Ads
    private boolean paid;
    private AdView mAdView;

    // Setup array
    private int[] topVerseIds = new int[1000];

    // Init the hashmap
    private Map<Integer, Integer> hm = new HashMap<>();

    // Analytics
    private static FirebaseAnalytics mFirebaseAnalytics;

    /**
     * On Create
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Get layout
        setContentView(R.layout.activity_toplist);

        // Paid
        SharedPreferences sharedPreferences;
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        paid = sharedPreferences.getBoolean("PAID_SUB", false);

        // Instantiate Firebase Authentication
        FirebaseAuth auth = FirebaseAuth.getInstance();
        auth.signInAnonymously().addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
        @Override
        public void onComplete(@NonNull Task<AuthResult> task) {
            if (task.isSuccessful()) {
                // Sign in success
                // Instantiate Firebase Database
                FirebaseDatabase database = FirebaseDatabase.getInstance();
                Query lastQuery = database.getReference("amens").limitToLast(500);
                lastQuery.addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        for (DataSnapshot child : dataSnapshot.getChildren()) {
                            Amens hearts = child.getValue(Amens.class);
                            if (hearts == null) {
                                continue;
                            }
                            int verseId = hearts.getVerseId();
                            if (verseId < 0 || verseId >= topVerseIds.length) {
                                continue;
                            }
                            // Count amens for each verse
                            topVerseIds[verseId]+=1;
                        }
                        // Add Verse Ids and number of amens into hashmap
                        for (int i=0; i < topVerseIds.length; i++){
                            hm.put(i,topVerseIds[i]);
                        }
                        // Create a list from elements of HashMap
                        List<Map.Entry<Integer, Integer> > list =
                                new LinkedList<>(hm.entrySet());
                        // Sort the list
                        Collections.sort(list, new Comparator<Map.Entry<Integer, Integer> >() {
                            public int compare(Map.Entry<Integer, Integer> o1,
                                               Map.Entry<Integer, Integer> o2)
                            {
                                return (o2.getValue()).compareTo(o1.getValue());
                            }
                        });

                        // put data from sorted list to hashmap
                        HashMap<Integer, Integer> temp = new LinkedHashMap<>();
                        for (Map.Entry<Integer, Integer> aa : list) {
                            temp.put(aa.getKey(), aa.getValue());
                        }
                        hm = temp;
                        // Hide progress bar
                        ProgressBar progressBar = (ProgressBar) findViewById(R.id.progressBar4);
                        progressBar.setVisibility((View.INVISIBLE));

                        // Draw the toplist
                        fixList();
                    }
                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        ProgressBar progressBar = (ProgressBar) findViewById(R.id.progressBar4);
                        progressBar.setVisibility((View.INVISIBLE));
                        Toast.makeText(getApplicationContext(), "Unable to connect to database!", Toast.LENGTH_LONG).show();
                    }
                });

            } else {
                // If sign in fails, display a message to the user.
                Context context = getApplicationContext();
                CharSequence text = "Unable to connect to database!";
                int duration = Toast.LENGTH_LONG;
                Toast toast = Toast.makeText(context, text, duration);
                toast.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL, 0, 0);
                ViewGroup group = (ViewGroup) toast.getView();
                TextView messageTextView = (TextView) group.getChildAt(0);
                messageTextView.setTextSize(18);
                toast.show();
                }
            }
        });

        // Firebase Analytics
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // Load AdMob Ad if NOT paid
        if (!paid) {
            // Init Ads
            MobileAds.initialize(this,
                    "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");
            // Create the adView
            mAdView = findViewById(R.id.adView);
            // Request an updated ad for banner adView
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        }
        else{
            // Do not load ads
            mAdView = findViewById(R.id.adView);
            mAdView.setVisibility(View.GONE);
        }
    }

    /**
     * Fix the list of the toplist
     */
    public void fixList(){

        int counter;
        int count;

        // Create set preferences
        PreferenceManager.setDefaultValues(this, R.xml.preferences, false);
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        String translation = sharedPref.getString("bible_translation", "1");

        // Instantiate list
        ListView simpleList;
        simpleList = (ListView) findViewById(R.id.custom_list);

        // Create an array list to hold the data
        ArrayList<TopListItem> arrayList = new ArrayList<TopListItem>();

        // Get the number of verses in the database
        counter = 0;
        DatabaseAccess databaseAccess = DatabaseAccess.getInstance(this);
        databaseAccess.open();
        int vs_cnt = (int) databaseAccess.verseCount();

        // Format the list
        for (Map.Entry<Integer, Integer> singleValue: hm.entrySet()) {
            // Do not return a 0 id or more than days verses or 50 entries
            if (singleValue.getKey() != 0 && counter < 50 && singleValue.getKey() <= vs_cnt) {

                // Get the quote
                Verse verse = databaseAccess.findVerse(singleValue.getKey(), translation);

                // Instantiate toplist object and add verse data
                TopListItem topListItem = new TopListItem();
                topListItem.setTitle(verse.getVerseTitle());
                topListItem.setText(verse.getVerseText());
                topListItem.setCount(" (" + singleValue.getValue() + ")");
                count = counter + 1;
                topListItem.setRank(count + ". ");
                arrayList.add(topListItem);
                counter++;
            }
        }
        // done with db
        databaseAccess.close();

        // Display the list
        CustomListAdapter customListAdapter = new CustomListAdapter(this, arrayList);
        simpleList.setAdapter(customListAdapter);
    }

    /**
     * On Options Item Selected
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to a click on the "Up" arrow button in the app bar
            case android.R.id.home:
                // Navigate back to parent activity
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * On Pause
     */
    @Override
    public void onPause() {
        // Pause the ad
        if (mAdView != null && !paid) {
            mAdView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        // Resume the ad
        super.onResume();
        if (mAdView != null && !paid) {
            mAdView.resume();
        }
    }

    @Override
    public void onDestroy() {
        // Destroy the ad
        if (mAdView != null && !paid) {
            mAdView.destroy();
        }
        super.onDestroy();
    }
}
