/*
 * Main screen of a verse-reading app that shows one verse per page in a swipeable pager, with
 * buttons to share a verse or say amen, ads for unpaid users and a daily reminder alarm. onCreate
 * does the setup in order: notification channel, opening page from the local database,
 * preferences, ads, the next alarm, a rotating promo screen, first-run tip dialogs, then the
 * button and page listeners. The static preference fields and the static analytics instance are
 * filled in onCreate, and PlaceholderFragment reads them when it builds each page. Verse numbers
 * are 1-based, while pager positions are 0-based.
 */
package com.fenvidex.sharetheword;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.preference.PreferenceManager;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.robertlevonyan.views.customfloatingactionbutton.CustomFloatingActionButton;
import com.robertlevonyan.views.customfloatingactionbutton.OnFabClickListener;

import java.util.Calendar;
import java.util.Random;

public class MainActivity extends AppCompatActivity {

    /**
     * Pager adapter; its getCount also refreshes totalVerses, which the arrow visibility checks
     * read.
     */
    private SectionsPagerAdapter mSectionsPagerAdapter;
    private ViewPager mViewPager;
    private ImageView mLeftArrow;
    private ImageView mRightArrow;
    /**
     * Broadcast intent for AlarmReceiver, built once in onCreate and wrapped in a PendingIntent by
     * sendNotification.
     */
    private Intent alarmIntent;
    private AdView mAdView;
    private InterstitialAd mInterstitialAd;
    private ImageView giveHeart;
    private Menu mOptionsMenu;
    private static final String APP_ID = "ca-app-pub-0000000000000000~0000000000";
    private static final String AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";
    /**
     * Counts page selections between interstitial checks; starting at 10 makes the first page
     * change go over the limit and try to show an ad.
     */
    public static int pageCount = 10;
    /**
     * Request code for the share chooser, matched in onActivityResult so an ad can follow a share.
     */
    final int MY_REQUEST_CODE = 1;
    private static int px;
    /**
     * Static so the static PlaceholderFragment can read the chosen translation when it builds a
     * page.
     */
    public static String translationPref;
    /**
     * Frequency preference as a string of reminders per day ("1", "2", "3", "4", "6", "8" or
     * "12"); setNotifications picks slots from it.
     */
    public static String frequencyPref;
    public static boolean notificationPref;
    /**
     * Number of verses in the local database, written by SectionsPagerAdapter.getCount each time
     * the pager asks for the count.
     */
    public static int totalVerses;
    /**
     * Read once in onCreate from PAID_SUB; when true, every ad, the banner and the rotating promo
     * screens are skipped.
     */
    private boolean paid;
    private int award = 0;
    /**
     * Static so PlaceholderFragment can log page views; it is set in onCreate before the adapter
     * is attached, so pages never see it null.
     */
    private static FirebaseAnalytics mFirebaseAnalytics;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Converts 22 scaled pixels to device pixels, e.g. a scaledDensity of 2.0 gives 44.
        px = Math.round((22 * getResources().getDisplayMetrics().scaledDensity));
        setContentView(R.layout.activity_main);

        // Sign-in runs asynchronously, so the button handlers check getCurrentUser for null before
        // writing to the online database.
        FirebaseAuth.getInstance().signInAnonymously();

        createChannel();
        alarmIntent = new Intent(this, AlarmReceiver.class);

        // Opens the local database only long enough to read the saved current verse, then closes
        // it.
        final DatabaseAccess db = DatabaseAccess.getInstance(this);
        db.open();
        int SetVerse = db.getCurrentVerse();
        db.close();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        MobileAds.initialize(this, APP_ID);
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(AD_UNIT_ID);
        // An interstitial must be loaded before isLoaded returns true, so the first load starts
        // here and each close starts the next one.
        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

        mViewPager = (ViewPager) findViewById(R.id.container);
        mViewPager.setAdapter(mSectionsPagerAdapter);

        // The saved verse is 1-based and pager positions are 0-based, so verse 5 opens page 4.
        mViewPager.setCurrentItem(SetVerse-1);

        mLeftArrow = (ImageView) findViewById(R.id.left_arrow);
        mRightArrow = (ImageView) findViewById(R.id.right_arrow);
        giveHeart = (ImageView) findViewById(R.id.heart_give);

        final Context applicationContext = this;

        // With readAgain false, defaults from the preferences XML are written only if they were
        // never applied before, so user choices survive.
        PreferenceManager.setDefaultValues(this, R.xml.preferences, false);
        final SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        notificationPref = sharedPref.getBoolean("notification_switch", true);
        translationPref = sharedPref.getString("bible_translation", "1");
        frequencyPref = sharedPref.getString("frequency", "4");

        final boolean hasVisitedBefore = sharedPref.getBoolean("HAS_VISITED_BEFORE", false);
        final boolean hasVisitedBefore2 = sharedPref.getBoolean("HAS_VISITED_BEFORE_2", false);
        final boolean hasVisitedBefore4 = sharedPref.getBoolean("HAS_VISITED_BEFORE_4", false);
        final boolean hasVisitedBefore5 = sharedPref.getBoolean("HAS_VISITED_BEFORE_5", false);
        final boolean aboutAlrt = sharedPref.getBoolean("ABOUT_ALERT", false);
        paid = sharedPref.getBoolean("PAID_SUB", false);

        // Each time an interstitial closes, the close count is stored. A milestone count such as
        // 10 or 250 is logged to analytics, and a fresh ad is requested, because a shown
        // interstitial cannot be shown again.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                final int adsLaunch = sharedPref.getInt("ADS_LAUNCHED", 0) + 1;
                sharedPref.edit().putInt("ADS_LAUNCHED", adsLaunch).apply();
                if (adsLaunch == 10 || adsLaunch == 25 || adsLaunch == 50 || adsLaunch == 100 || adsLaunch == 250 || adsLaunch == 500 || adsLaunch == 1000) {
                    Bundle params = new Bundle();
                    params.putString(FirebaseAnalytics.Param.ITEM_ID, "ads launch " + adsLaunch);
                    params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "ADS_LAUNCH_" + adsLaunch);
                    mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
                }
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });

        // Schedules the next reminder right away, so one alarm is pending after each launch.
        setNotifications(frequencyPref, notificationPref);

        final DatabaseAccess db3 = DatabaseAccess.getInstance(applicationContext);

        db3.open();
        // The result is not used here; the call only runs the database lookup.
        db3.getGracePoints();
        db3.close();

        // The launch count cycles through four screens for unpaid users: 1 gives About, 2 Promo, 3
        // About2, 0 Support, so launch 6 (6 % 4 = 2) opens Promo. The four checks exclude one
        // another, so at most one screen opens.
        int visitCount = sharedPref.getInt("VISIT_COUNT", 0) + 1;
        sharedPref.edit().putInt("VISIT_COUNT", visitCount).apply();
        if (!paid && visitCount%4 == 1) {
            mFirebaseAnalytics.logEvent("StartAbout",null);
            startActivity(new Intent(this, AboutActivity.class));
        }
        if (!paid && visitCount%4 == 2) {
            mFirebaseAnalytics.logEvent("StartPromo",null);
            startActivity(new Intent(this, PromoActivity.class));
        }
        if (!paid && visitCount%4 == 3) {
            mFirebaseAnalytics.logEvent("StartAbout2",null);
            startActivity(new Intent(this, AboutActivity2.class));
        }
        if (!paid && visitCount%4 == 0) {
            mFirebaseAnalytics.logEvent("StartSupport",null);
            startActivity(new Intent(this, SupportActivity.class));
        }

        // The second tip needs the first to have been seen on an earlier launch. Both flags are
        // read before either dialog runs, so the first and second tips never appear on the same
        // launch, and both need ABOUT_ALERT to be true.
        if (!hasVisitedBefore2 && hasVisitedBefore && aboutAlrt) {
            logAchievedLevelEvent("2");
            new AlertDialog.Builder(this)
                    .setMessage("There are 3 icons in the top menu. The left one are for Top Verses and the one in the middle to see all translations for one verse.")
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int whichButton) {
                            Toast toast = Toast.makeText(getApplicationContext(), "Have a Blessed day. :)", Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            ViewGroup toastLayout = (ViewGroup) toast.getView();
                            TextView toastTV = (TextView) toastLayout.getChildAt(0);
                            toastTV.setTextSize(18);
                            toast.show();
                        }
                    })
                    .setNegativeButton(android.R.string.no, null).show();
            // The flag is written as soon as the dialog is shown, so the tip appears once
            // whichever button is pressed.
            sharedPref.edit().putBoolean("HAS_VISITED_BEFORE_2", true).apply();
            Bundle params = new Bundle();
            params.putString(FirebaseAnalytics.Param.ITEM_ID, "has visited 2");
            params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "HAS_VISITED_2");
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
        }
        // First-run tip; it also stores the first-open and settings-changed times as the current
        // epoch milliseconds.
        if (!hasVisitedBefore && aboutAlrt) {
            logAchievedLevelEvent("1");
            new AlertDialog.Builder(this)
                    .setMessage("Tap top right corner to change Settings such as Bible translation and notifications.")
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int whichButton) {
                            Toast toast = Toast.makeText(getApplicationContext(), "Welcome aboard! Enjoy our app. :)", Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            ViewGroup toastLayout = (ViewGroup) toast.getView();
                            TextView toastTV = (TextView) toastLayout.getChildAt(0);
                            toastTV.setTextSize(18);
                            toast.show();
                        }
                    })
                    .setNegativeButton(android.R.string.no, null).show();
            sharedPref.edit().putBoolean("HAS_VISITED_BEFORE", true).apply();
            sharedPref.edit().putLong("SETTINGS_CHANGED",System.currentTimeMillis()).apply();
            sharedPref.edit().putLong("FIRST_TIME_OPENED",System.currentTimeMillis()).apply();
            Bundle params = new Bundle();
            params.putString(FirebaseAnalytics.Param.ITEM_ID, "has visited 1");
            params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "HAS_VISITED_1");
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
        }

        // Share button: it looks up the verse on the current page in the chosen translation, adds
        // a fixed footer to the text, logs the share and opens the system share chooser.
        CustomFloatingActionButton fabShare = (CustomFloatingActionButton) findViewById(R.id.fab);
        fabShare.setOnFabClickListener(new OnFabClickListener() {
            @Override
            public void onFabClick(View view) {
                final DatabaseAccess db = DatabaseAccess.getInstance(MainActivity.this);

                db.open();
                // Page position plus one gives the verse number used by the local database.
                final Verse verse = db.findVerse(mViewPager.getCurrentItem()+1, translationPref);
                db.close();

                final String verseText = String.format("%s\n\n† Share The Word: http://goo.gl/Y4cCL1", verse.getVerseText());

                final String suggestedSubject = verse.getVerseTitle();

                final int verseID = verse.getVerseId();

                Bundle params = new Bundle();
                params.putString(FirebaseAnalytics.Param.ITEM_ID, verse.getVerseTitle());
                params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "SHARE");
                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);

                // When signed in, the share is recorded twice. The "shares" list gets a new
                // push-keyed child for every share, while "share-<verseId>" is keyed by user id,
                // so repeated shares by one user overwrite a single child.
                if (FirebaseAuth.getInstance().getCurrentUser() != null) {
                    DatabaseReference shareRef = FirebaseDatabase.getInstance().getReference("shares");
                    final String userId = FirebaseAuth.getInstance().getCurrentUser().getUid();

                    String key = shareRef.push().getKey();

                    String shareId = userId+"-"+verseID;

                    Shares shares = new Shares(shareId, verseID);
                    shareRef.child(key).setValue(shares);

                    DatabaseReference shareVerseRef = FirebaseDatabase.getInstance().getReference("share-"+verseID);
                    ShareVerses shareVerses = new ShareVerses(userId);
                    shareVerseRef.child(userId).setValue(shareVerses);
                }
                Intent sendIntent = new Intent(android.content.Intent.ACTION_SEND);
                sendIntent.setType("text/plain");

                sendIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, suggestedSubject);
                sendIntent.putExtra(android.content.Intent.EXTRA_TEXT, verseText);
                // Started for result so onActivityResult can show an interstitial once the chooser
                // returns.
                startActivityForResult(Intent.createChooser(sendIntent, "Share via"), MY_REQUEST_CODE);
            }
        });

        // Amen button: it records the amen like a share, shows a random praise toast and may show
        // an interstitial.
        CustomFloatingActionButton fabCustomAmen = (CustomFloatingActionButton) findViewById(R.id.amen);
        fabCustomAmen.setOnFabClickListener(new OnFabClickListener() {
            @Override
            public void onFabClick(View view) {
                final DatabaseAccess db = DatabaseAccess.getInstance(MainActivity.this);

                db.open();
                final Verse verse = db.findVerse(mViewPager.getCurrentItem()+1, translationPref);
                db.close();

                final String suggestedSubject = verse.getVerseTitle();

                final int verseID = verse.getVerseId();

                Bundle params = new Bundle();
                params.putString(FirebaseAnalytics.Param.ITEM_ID, verse.getVerseTitle());
                params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "AMEN");
                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);

                if (FirebaseAuth.getInstance().getCurrentUser() != null) {
                    DatabaseReference amenRef = FirebaseDatabase.getInstance().getReference("amens");
                    final String userId = FirebaseAuth.getInstance().getCurrentUser().getUid();

                    String key = amenRef.push().getKey();

                    // The per-verse "amen-<verseId>" node below is keyed by user id, so each user
                    // counts once in the counter that PlaceholderFragment reads.
                    String amenId = userId+"-"+verseID;

                    Amens amens = new Amens(amenId, verseID);
                    amenRef.child(key).setValue(amens);

                    DatabaseReference amenVerseRef = FirebaseDatabase.getInstance().getReference("amen-"+verseID);
                    AmenVerses amenVerses = new AmenVerses(userId);
                    amenVerseRef.child(userId).setValue(amenVerses);
                }

                final Context applicationContext = getApplicationContext();
                Random rand = new Random();
                // nextInt(5) gives 0 to 4, so amenTextInt is 1 to 5, and the final else covers 5.
                int amenTextInt = rand.nextInt(5)+1;
                String amenText;
                if (amenTextInt == 4) amenText = "Give Him a shout! †";
                else if (amenTextInt == 3) amenText = "God is good! †";
                else if (amenTextInt == 2) amenText = "God is great! †";
                else if (amenTextInt == 1) amenText = "Praise God! †";
                else amenText = "Hallelujah! †";

                Toast toast = Toast.makeText(applicationContext, amenText, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                // The toast's default view is a layout whose first child is its text view;
                // enlarging that text to 18 makes the message stand out.
                ViewGroup toastLayout = (ViewGroup) toast.getView();
                TextView toastTV = (TextView) toastLayout.getChildAt(0);
                toastTV.setTextSize(18);
                toast.show();
                award = 3;
                if (mInterstitialAd.isLoaded() && !paid) {
                    mInterstitialAd.show();
                }
            }
        });


        mRightArrow.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (mViewPager.getCurrentItem() < mViewPager.getRight()) {
                    mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1, true);
                }
            }
        });

        mLeftArrow.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (mViewPager.getCurrentItem() > mViewPager.getLeft()) {
                    mViewPager.setCurrentItem(mViewPager.getCurrentItem() - 1, true);
                }
            }
        });

        // Arrow visibility is set for the opening page here; later changes happen in
        // onPageSelected.
        if (mViewPager.getCurrentItem() == 0) {
            mLeftArrow.setVisibility(View.INVISIBLE);
        }

        // totalVerses is already set here because attaching the adapter and choosing the page make
        // the pager call getCount.
        if (mViewPager.getCurrentItem() + 1 == totalVerses) {
            mRightArrow.setVisibility(View.INVISIBLE);
        }

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
            @Override
            public void onPageSelected(int position) {
                pageCount+=1;

                if (pageCount > 10) {
                    pageCount = 0;
                    award = 3;
                    if (mInterstitialAd.isLoaded() && !paid) {
                        mInterstitialAd.show();
                    }
                }

                // The right arrow hides on the last verse (position + 1 == totalVerses) and shows
                // everywhere before it; the left arrow hides only on position 0.
                if ((mViewPager.getCurrentItem() + 1) == totalVerses) {
                    mRightArrow.setVisibility(View.INVISIBLE);
                }
                if ((mViewPager.getCurrentItem() + 1) < (totalVerses)) {
                    mRightArrow.setVisibility(View.VISIBLE);
                }
                if (mViewPager.getCurrentItem() == 0) {
                    mLeftArrow.setVisibility(View.INVISIBLE);
                }
                if (mViewPager.getCurrentItem() > 0) {
                    mLeftArrow.setVisibility(View.VISIBLE);
                    pageCount+=1;
                }
            }
            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Unpaid users get a banner request; paid users get the banner view removed from layout
        // with GONE.
        if (!paid) {
            // Load the banner ad.

            mAdView = (AdView) findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        } else {
            mAdView = (AdView) findViewById(R.id.adView);
            mAdView.setVisibility(View.GONE);
        }
    }

    /**
     * Schedules one alarm for the next reminder slot later today, or else for tomorrow's first
     * slot. The 12 slots run from 7:15 to 20:05 in minutes after midnight (435 = 7:15, 1205 =
     * 20:05). The static frequencyPref chooses which slots apply: "8" uses 7:15, 9:35, 10:45,
     * 11:55, 13:05, 15:25, 17:45 and 20:05, and "1" uses only 14:15.
     */
    public void setNotifications(String frequency, boolean enabled) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // Current time in minutes after midnight, e.g. 9:40 gives 580.
        int timeNow = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
        boolean notificationCreated = false;
        // Slots are checked in time order and the first one still ahead wins. The test is strict,
        // so at exactly 7:15 (435) that slot is skipped and the next matching one is used.
        if (timeNow < 435 && (frequencyPref.equals("12") || frequencyPref.equals("8") || frequencyPref.equals("4"))) {
            sendNotification(7, 15);
            notificationCreated = true;
        }
        if (timeNow < 505 && !notificationCreated && (frequencyPref.equals("12") || frequencyPref.equals("6") || frequencyPref.equals("3"))) {
            sendNotification(8, 25);
            notificationCreated = true;
        }
        if (timeNow < 575 && !notificationCreated && (frequencyPref.equals("12") || frequencyPref.equals("8") || frequencyPref.equals("2"))) {
            sendNotification(9, 35);
            notificationCreated = true;
        }
        if (timeNow < 645 && !notificationCreated && (frequencyPref.equals("12") || frequencyPref.equals("8") || frequencyPref.equals("6") || frequencyPref.equals("4"))) {
            sendNotification(10, 45);
            notificationCreated = true;
        }
        if (timeNow < 715 && !notificationCreated && (frequencyPref.equals("12") || frequencyPref.equals("8") || frequencyPref.equals("3"))) {
            sendNotification(11, 55);
            notificationCreated = true;
        }
        if (timeNow < 785 && !notificationCreated && (frequencyPref.equals("12") || frequencyPref.equals("8") || frequencyPref.equals("6"))) {
            sendNotification(13, 5);
            notificationCreated = true;
        }
        if (timeNow < 855 && !notificationCreated && (frequencyPref.equals("12") || frequencyPref.equals("4") || frequencyPref.equals("2") || frequencyPref.equals("1"))) {
            sendNotification(14, 15);
            notificationCreated = true;
        }
        if (timeNow < 925 && !notificationCreated && (frequencyPref.equals("12") || frequencyPref.equals("8") || frequencyPref.equals("6"))) {
            sendNotification(15, 25);
            notificationCreated = true;
        }
        if (timeNow < 995 && !notificationCreated && (frequencyPref.equals("12") || frequencyPref.equals("3"))) {
            sendNotification(16, 35);
            notificationCreated = true;
        }
        if (timeNow < 1065 && !notificationCreated && (frequencyPref.equals("12") || frequencyPref.equals("8") || frequencyPref.equals("6"))) {
            sendNotification(17, 45);
            notificationCreated = true;
        }
        if (timeNow < 1135 && !notificationCreated && (frequencyPref.equals("12") || frequencyPref.equals("4"))) {
            sendNotification(18, 55);
            notificationCreated = true;
        }
        if (timeNow < 1205 && !notificationCreated && (frequencyPref.equals("12") || frequencyPref.equals("8") || frequencyPref.equals("6"))) {
            sendNotification(20, 5);
            notificationCreated = true;
        }
        // No slot is left today, so the earliest slot of the chosen frequency is used. These slots
        // are earlier than now, so sendNotification moves them to tomorrow. For example, "4" at
        // 19:30 (1170) matches nothing above and gets 7:15 tomorrow.
        if (!notificationCreated && (frequencyPref.equals("12") || frequencyPref.equals("8") || frequencyPref.equals("4"))) {
            sendNotification(7, 15);
            notificationCreated = true;
        }
        if (!notificationCreated && (frequencyPref.equals("12") || frequencyPref.equals("6") || frequencyPref.equals("3"))) {
            sendNotification(8, 25);
            notificationCreated = true;
        }
        if (!notificationCreated && (frequencyPref.equals("12") || frequencyPref.equals("8") || frequencyPref.equals("2"))) {
            sendNotification(9, 35);
            notificationCreated = true;
        }
        if (!notificationCreated && (frequencyPref.equals("12") || frequencyPref.equals("8") || frequencyPref.equals("6") || frequencyPref.equals("4"))) {
            sendNotification(10, 45);
            notificationCreated = true;
        }
        if (!notificationCreated && (frequencyPref.equals("12") || frequencyPref.equals("8") || frequencyPref.equals("3"))) {
            sendNotification(11, 55);
            notificationCreated = true;
        }
        if (!notificationCreated && (frequencyPref.equals("12") || frequencyPref.equals("8") || frequencyPref.equals("6"))) {
            sendNotification(13, 5);
            notificationCreated = true;
        }
        if (!notificationCreated && (frequencyPref.equals("12") || frequencyPref.equals("4") || frequencyPref.equals("2") || frequencyPref.equals("1"))) {
            sendNotification(14, 15);
        }

    }

    /**
     * Builds a calendar for the given hour and minute, today or tomorrow, and registers the alarm.
     */
    public void sendNotification(int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        int timeNow = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
        int waitTime = hour * 60 + minute;
        // If the target minute has passed, the date moves one day forward before the hour and
        // minute are set. At the same minute it stays today, and seconds keep the current value.
        if (timeNow > waitTime) calendar.add(Calendar.DATE, 1);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);

        // With request code 1 and FLAG_UPDATE_CURRENT the same PendingIntent is reused.
        // AlarmManager replaces an alarm set with an equal PendingIntent, so only one reminder is
        // pending at a time.
        PendingIntent alarmPendingIntent = PendingIntent.getBroadcast(this, 1, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager scheduler = (AlarmManager) getSystemService(ALARM_SERVICE);
        // API 23 and up can fire the exact alarm during Doze; API 19 to 22 needs setExact because
        // plain set became inexact there; older versions use set, which is already exact.
        if (Build.VERSION.SDK_INT >= 23) {
            scheduler.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), alarmPendingIntent);
        } else if (Build.VERSION.SDK_INT >= 19) {
            scheduler.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), alarmPendingIntent);
        } else {
            scheduler.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), alarmPendingIntent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Runs when the share chooser returns, whatever its result, and shows an interstitial if
        // one is loaded and the user has not paid.
        if (requestCode == MY_REQUEST_CODE) {

            if (mInterstitialAd.isLoaded() && !paid) {
                award = 7;
                mInterstitialAd.show();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        mOptionsMenu = menu;
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_settings) {
            startActivity(new Intent(this, SettingsActivity.class));
            return true;
        }

        // The ad is shown before the next screen starts, so it appears first and the new screen
        // lies under it when the ad closes.
        if (id == R.id.action_toplist) {
            Intent intent = new Intent(this, ToplistActivity.class);
            award = 3;
            if (mInterstitialAd.isLoaded() && !paid) {
                mInterstitialAd.show();
            }
            startActivity(intent);
            return true;
        }

        if (id == R.id.action_compare) {
            // The current page as a 1-based verse number, passed to CompareActivity under the
            // "verseId" extra.
            int verseID = mViewPager.getCurrentItem()+1;
            Intent intent = new Intent(this, CompareActivity.class);
            intent.putExtra("verseId", verseID);
            award = 3;
            if (mInterstitialAd.isLoaded() && !paid) {
                mInterstitialAd.show();
            }
            startActivity(intent);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Notification channels exist only from API 26. Creating a channel with an existing ID does
     * not reset the user's importance or light and vibration settings, so calling this on every
     * launch is harmless.
     */
    private void createChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager mNotificationManager =
                    (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
            CharSequence name = Constants.CHANNEL_NAME;
            String description = "http://www.app-author.example";
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = new NotificationChannel(Constants.CHANNEL_ID, name, importance);
            mChannel.setDescription(description);
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.RED);
            mChannel.enableVibration(true);
            // Alternating off and on times in milliseconds, starting with a 100 ms delay.
            mChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            mNotificationManager.createNotificationChannel(mChannel);
        }
    }


    public void logAchievedLevelEvent(String level) {
    }

    /**
     * Creates one page per verse in the local database; position p shows verse p + 1.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {
        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }
        @Override
        public Fragment getItem(int position) {
            return PlaceholderFragment.newInstance(position + 1);
        }
        @Override
        public int getCount() {
            // Opens the database for each count query and stores the result in totalVerses as a
            // side effect, so arrow checks see the latest count.
            final DatabaseAccess db = DatabaseAccess.getInstance(MainActivity.this);
            db.open();
            final int verseCount = (int) db.verseCount();
            db.close();
            totalVerses = verseCount;
            return verseCount;
        }
    }

    /**
     * One verse page; it holds only its 1-based verse number and reads the text from the database
     * when its view is built.
     */
    public static class PlaceholderFragment extends Fragment {
        private static final String ARG_SECTION_NUMBER = "section_number";
        public PlaceholderFragment() {
        }

        /**
         * The verse number goes in the arguments bundle, not a field, because the system recreates
         * fragments with the empty constructor and restores their arguments.
         */
        public static PlaceholderFragment newInstance(int sectionNumber) {
            PlaceholderFragment fragment = new PlaceholderFragment();
            Bundle args = new Bundle();
            args.putInt(ARG_SECTION_NUMBER, sectionNumber);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_main, container, false);
            final TextView VerseTitle = (TextView) rootView.findViewById(R.id.verse_title);
            final TextView VerseText = (TextView) rootView.findViewById(R.id.verse);
            final TextView AmenCounterText = (TextView) rootView.findViewById(R.id.amen_counter);
            final ImageView amen_count = (ImageView) rootView.findViewById(R.id.amen_count);
            amen_count.setColorFilter(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.colorRedDark));

            final DatabaseAccess db = DatabaseAccess.getInstance(getActivity());
            db.open();
            // Reads the verse in the translation chosen at the last MainActivity launch;
            // translationPref is static and set in onCreate.
            Verse verse = db.findVerse(getArguments().getInt(ARG_SECTION_NUMBER), translationPref);

            db.close();
            VerseTitle.setText(verse.getVerseTitle());
            VerseText.setText(verse.getVerseText());
            final int verseID = verse.getVerseId();
            // One entry per user who said amen, read once when the page is built.
            FirebaseDatabase.getInstance().getReference("amen-" + verseID).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // Child count equals the number of distinct users, since amens are stored
                    // under user ids; on a read error the counter stays unchanged.
                    AmenCounterText.setText(String.valueOf(dataSnapshot.getChildrenCount()));
                }
                @Override
                public void onCancelled(DatabaseError databaseError) {
                }
            });
            // Logs a view each time the page view is built, including when the pager rebuilds a
            // page that was swiped away and back.
            Bundle params = new Bundle();
            params.putString(FirebaseAnalytics.Param.ITEM_NAME, verse.getVerseTitle());
            params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "VIEW_ITEM");
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
            return rootView;
        }
    }
}
