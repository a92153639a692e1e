/*
 * Robolectric tests of MainActivity's pager, arrows, ad counter and startup screen rotation. Also
 * holds static helpers that other test classes import: setCurrentVerse writes the stored verse
 * through DatabaseAccess, open builds MainActivity through setup, and onPage reads a view from the
 * fragment of the pager's current page. The tests read state the app keeps in default shared
 * preferences, such as VISIT_COUNT, ADS_LAUNCHED and PAID_SUB.
 */
package com.fenvidex.sharetheword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.view.ViewPager;
import android.support.v7.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Open the app, browse verses, the rotation screens. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private Context context;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        setCurrentVerse(3);
    }

    /**
     * Call this before open(), since MainActivity reads the stored verse when it is created; as
     * the first test shows, verse 3 puts the pager on item 2.
     */
    static void setCurrentVerse(int id) {
        DatabaseAccess db = DatabaseAccess.getInstance(RuntimeEnvironment.getApplication());
        db.open();
        db.setCurrentVerse(id);
        db.close();
    }

    static MainActivity open() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The text of a view on the page that the pager shows. */
    static String onPage(MainActivity activity, int id) {
        // FragmentPagerAdapter tags each page fragment "android:switcher:" plus the container id,
        // a colon and the position, so this finds the fragment of the current item. It only works
        // for pages the adapter has already created.
        ViewPager pager = activity.findViewById(R.id.container);
        View page = activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.container + ":" + pager.getCurrentItem()).getView();
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void openShowsStoredVerseInChosenTranslationAndSchedulesAlarm() {
        prefs.edit().putString("bible_translation", "8").apply();
        MainActivity activity = open();
        ViewPager pager = activity.findViewById(R.id.container);
        // Stored verse 3 maps to zero-based item 2 of six pages, one per verse.
        assertEquals(2, pager.getCurrentItem());
        assertEquals(6, pager.getAdapter().getCount());
        assertEquals("Proverbs 3:5", onPage(activity, R.id.verse_title));
        assertEquals("Trust in Yahweh with all your heart, and don't lean on your own understanding.",
                onPage(activity, R.id.verse));
        assertNotNull(shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());
        assertNotNull(((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotificationChannel(Constants.CHANNEL_ID));
        // Without PAID_SUB the banner ad stays visible.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.adView).getVisibility());
    }

    @Test
    public void arrowsAndSwipesMoveOneVerseAndHideAtBothEnds() {
        setCurrentVerse(1);
        MainActivity activity = open();
        ViewPager pager = activity.findViewById(R.id.container);
        View left = activity.findViewById(R.id.left_arrow);
        View right = activity.findViewById(R.id.right_arrow);
        // On item 0 only the right arrow shows; on the last item, 5, only the left arrow shows.
        assertEquals(View.INVISIBLE, left.getVisibility());
        assertEquals(View.VISIBLE, right.getVisibility());

        right.performClick();
        assertEquals(1, pager.getCurrentItem());
        assertEquals("Psalm 23:1", onPage(activity, R.id.verse_title));
        assertEquals(View.VISIBLE, left.getVisibility());

        pager.setCurrentItem(5);
        assertEquals(View.INVISIBLE, right.getVisibility());
        left.performClick();
        assertEquals(4, pager.getCurrentItem());
        assertEquals(View.VISIBLE, right.getVisibility());
        pager.setCurrentItem(0);
        assertEquals(View.INVISIBLE, left.getVisibility());
    }

    @Test
    public void everySixthPageChangeShowsTheInterstitialToUnpaidUsers() {
        setCurrentVerse(1);
        // Presetting the static counter to 10 makes the first page change launch an ad at once.
        // The next launch comes six changes later, on change 7.
        MainActivity.pageCount = 10;
        ViewPager pager = open().findViewById(R.id.container);
        int[] pages = {1, 2, 3, 4, 5, 4, 3};
        int[] adsAfter = {1, 1, 1, 1, 1, 1, 2};
        for (int i = 0; i < pages.length; i++) {
            pager.setCurrentItem(pages[i]);
            assertEquals("after change " + (i + 1), adsAfter[i], prefs.getInt("ADS_LAUNCHED", 0));
        }
    }

    @Test
    public void visitCountStartsAboutPromoAbout2AndSupportInTurnForUnpaidUsers() {
        // With VISIT_COUNT at 0, the first open starts AboutActivity and each later open starts
        // the next screen; the fifth open wraps back to AboutActivity.
        prefs.edit().putInt("VISIT_COUNT", 0).apply();
        Class<?>[] expected = {AboutActivity.class, PromoActivity.class, AboutActivity2.class, SupportActivity.class, AboutActivity.class};
        for (Class<?> screen : expected) {
            assertEquals(screen.getName(), shadowOf(open()).getNextStartedActivity().getComponent().getClassName());
        }
        // A paid subscription starts no rotation screen at all.
        prefs.edit().putBoolean("PAID_SUB", true).apply();
        assertNull(shadowOf(open()).getNextStartedActivity());
    }

    @Test
    public void rotationScreensCloseAndAboutEnablesTheTips() {
        Class<?>[] screens = {AboutActivity.class, PromoActivity.class, AboutActivity2.class};
        for (Class<?> screen : screens) {
            // Each screen is built and closed in turn. Only AboutActivity writes ABOUT_ALERT, and
            // the final check relies on that.
            android.app.Activity activity = Robolectric.buildActivity(screen.asSubclass(android.app.Activity.class)).setup().get();
            activity.findViewById(R.id.close).performClick();
            assertTrue(activity.isFinishing());
        }
        assertTrue(prefs.getBoolean("ABOUT_ALERT", false));
    }
}
