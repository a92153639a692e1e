/*
 * Robolectric tests of MainActivity's menu and its first-launch tip dialogs, using helpers from
 * MainActivityTest and NotificationTest to seed the stored current verse and the clock. The
 * compare test follows the intent MainActivity starts into CompareActivity and checks its ten
 * translation rows. The settings test edits preferences through SettingsFragment and checks that
 * MainActivity's static fields then change a later page and the next alarm. The tips test walks
 * several launches to check that each tip appears once, and only after ABOUT_ALERT is set.
 */
package com.fenvidex.sharetheword;

import static com.fenvidex.sharetheword.MainActivityTest.onPage;
import static com.fenvidex.sharetheword.MainActivityTest.open;
import static com.fenvidex.sharetheword.MainActivityTest.setCurrentVerse;
import static com.fenvidex.sharetheword.NotificationTest.nextAlarm;
import static com.fenvidex.sharetheword.NotificationTest.setTime;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.preference.ListPreference;
import android.support.v7.preference.PreferenceManager;
import android.support.v7.preference.SwitchPreferenceCompat;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Compare translations, settings, first-visit tips. */
@RunWith(RobolectricTestRunner.class)
public class CompareSettingsTipsTest {

    private SharedPreferences prefs;

    @Before
    public void setUp() {
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // Puts the stored current verse back to 1 so each test starts from the same verse unless
        // it sets another.
        setCurrentVerse(1);
    }

    @Test
    public void compareShowsTheCurrentVerseInAllTenTranslationsAndUpClosesIt() {
        setCurrentVerse(3);
        MainActivity main = open();
        shadowOf(main).clickMenuItem(R.id.action_compare);
        // The started intent is handed to CompareActivity unchanged, so it receives whatever
        // extras MainActivity put in it.
        Intent intent = shadowOf(main).getNextStartedActivity();
        CompareActivity compare = Robolectric.buildActivity(CompareActivity.class, intent).setup().get();

        assertEquals("Proverbs 3:5", text(compare, R.id.verse_title));
        // Row titles are expected in the order of the translation_names array, one per row id, so
        // the array and the layout must stay aligned.
        String[] names = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.translation_names);
        int[] titles = {R.id.verse_title_1, R.id.verse_title_2, R.id.verse_title_3, R.id.verse_title_4, R.id.verse_title_5,
                R.id.verse_title_6, R.id.verse_title_7, R.id.verse_title_8, R.id.verse_title_9, R.id.verse_title_10};
        for (int i = 0; i < titles.length; i++) {
            assertEquals(names[i], text(compare, titles[i]));
        }
        assertEquals("Trust in the LORD with all thine heart; and lean not unto thine own understanding.", text(compare, R.id.verse_1));
        assertEquals("Put all your hope in God, not looking to your reason for support.", text(compare, R.id.verse_4));
        assertEquals("Trust in the LORD with all your heart; and lean not to your own understanding.", text(compare, R.id.verse_10));

        // The Up button arrives as a menu click on android.R.id.home and must finish the activity.
        shadowOf(compare).clickMenuItem(android.R.id.home);
        assertTrue(compare.isFinishing());
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void settingsChangeTheTranslationOfLaterPagesAndTheAlarmSlots() {
        setTime(1, 9, 0);
        MainActivity main = open();
        shadowOf(main).clickMenuItem(R.id.action_settings);
        // Robolectric only records the started intent, so the settings screen is built separately
        // below.
        assertEquals(SettingsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        SettingsFragment fragment = (SettingsFragment) settings.getSupportFragmentManager().findFragmentById(android.R.id.content);
        ((ListPreference) fragment.findPreference(SettingsActivity.KEY_PREF_BIBLE_TRANSLATION)).setValue("8");
        ((ListPreference) fragment.findPreference(SettingsActivity.KEY_PREF_FREQUENCY)).setValue("1");
        ((SwitchPreferenceCompat) fragment.findPreference(SettingsActivity.KEY_PREF_NOTIFICATION_SWITCH)).setChecked(false);
        // The fragment's listener has already copied the switch into MainActivity's static field,
        // without MainActivity being recreated.
        assertFalse(MainActivity.notificationPref);

        ((ViewPager) main.findViewById(R.id.container)).setCurrentItem(4);
        // Page 4 is built after the change, so it already shows translation 8 in the activity that
        // was opened before the settings were edited.
        assertEquals("For God so loved the world, that he gave his one and only Son, that whoever believes in him should not perish, but have eternal life.",
                onPage(main, R.id.verse));

        // setNotifications is called by hand with the copied fields. With frequency 1 at 9:00 on
        // day 1, the single slot at 14:15 the same day is next.
        main.setNotifications(MainActivity.frequencyPref, MainActivity.notificationPref);
        assertEquals("1 14:15", nextAlarm());
    }

    @Test
    public void afterAboutTheSettingsTipShowsFirstAndTheMenuTipOnALaterLaunchEachOnce() {
        // With both visit flags false but ABOUT_ALERT not yet set, no tip shows; the tips wait
        // until AboutActivity has been seen.
        prefs.edit().putBoolean("HAS_VISITED_BEFORE", false).putBoolean("HAS_VISITED_BEFORE_2", false).apply();
        open();
        assertEquals(0, ShadowDialog.getShownDialogs().size());

        prefs.edit().putBoolean("ABOUT_ALERT", true).apply();
        // Each launch shows at most one tip: the settings tip on the first launch after
        // ABOUT_ALERT, the menu tip on the next, then none, so the shown count stays at 2.
        open();
        assertTip(1, "Tap top right corner to change Settings such as Bible translation and notifications.",
                "Welcome aboard! Enjoy our app. :)");
        open();
        assertTip(2, "There are 3 icons in the top menu. The left one are for Top Verses and the one in the middle to see all translations for one verse.",
                "Have a Blessed day. :)");
        open();
        assertEquals(2, ShadowDialog.getShownDialogs().size());
    }

    /**
     * Checks how many dialogs have been shown so far and the newest one's message. It then presses
     * the positive button and runs pending main-looper work, so the toast that the button posts is
     * recorded before it is read.
     */
    private static void assertTip(int shown, String message, String toast) {
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(message, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.findViewById(android.R.id.button1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }
}
