/*
 * Robolectric tests of the alarm chain. MainActivity or a boot broadcast schedules one
 * AlarmManager alarm; firing it runs AlarmReceiver, which advances the stored verse, posts a
 * notification when the switch is on and schedules the next slot of the chosen frequency. setTime
 * fixes the clock through SystemClock, and nextAlarm turns the pending alarm back into a day
 * offset and clock time, so expectations read as slot times. CompareSettingsTipsTest also imports
 * setTime and nextAlarm.
 */
package com.fenvidex.sharetheword;

import static com.fenvidex.sharetheword.MainActivityTest.open;
import static com.fenvidex.sharetheword.MainActivityTest.setCurrentVerse;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.preference.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/** Verse notifications, and rescheduling after a reboot. */
@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

    private Context context;
    private SharedPreferences prefs;
    private NotificationManager notifications;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** Sets the clock to hour:minute on day 5 + day of January 2026. */
    static void setTime(int day, int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        // clear() leaves seconds and milliseconds at zero, so alarm times compare exactly with
        // slot times.
        calendar.clear();
        // The day is an offset from a fixed base that nextAlarm subtracts again. For example, an
        // alarm at 7:15 on the day after day 1 reads "2 7:15".
        calendar.set(2026, Calendar.JANUARY, 5 + day, hour, minute);
        SystemClock.setCurrentTimeMillis(calendar.getTimeInMillis());
    }

    private static ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
    }

    /** The one pending alarm as "day hour:minute", in the days of setTime. */
    static String nextAlarm() {
        // Reads the last alarm in the shadow's list and appends " and more" when several alarms
        // are pending, so a test expecting one string also catches duplicates.
        List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms().getScheduledAlarms();
        if (scheduled.isEmpty()) {
            return null;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(scheduled.get(scheduled.size() - 1).getTriggerAtMs());
        // Minutes are zero-padded but hours are not, matching slots written like "9:35".
        return (calendar.get(Calendar.DAY_OF_MONTH) - 5) + " " + calendar.get(Calendar.HOUR_OF_DAY) + ":"
                + String.format("%02d", calendar.get(Calendar.MINUTE)) + (scheduled.size() > 1 ? " and more" : "");
    }

    /** The system fires the pending alarm at the current time. */
    private static void fireAlarm() throws Exception {
        // Sends the alarm's PendingIntent as the system would; getNextScheduledAlarm also removes
        // that alarm from the shadow's list. Idling the main looper then lets the broadcast reach
        // the receiver before any checks.
        alarms().getNextScheduledAlarm().operation.send();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int currentVerse() {
        DatabaseAccess db = DatabaseAccess.getInstance(context);
        db.open();
        int id = db.getCurrentVerse();
        db.close();
        return id;
    }

    @Test
    public void alarmAdvancesTheVersePostsItAndSchedulesTheNextSlot() throws Exception {
        setCurrentVerse(1);
        prefs.edit().putString("bible_translation", "2").apply();
        setTime(1, 7, 0);
        open();
        // At 7:00, with the default frequency of four slots, 7:15 is next; the alarm is then fired
        // late, at 8:00.
        assertEquals("1 7:15", nextAlarm());
        setTime(1, 8, 0);
        fireAlarm();

        // The receiver moved the stored verse from 1 to 2 and posted it in translation 2, with the
        // verse text as the title and the reference as the text.
        assertEquals(2, currentVerse());
        assertEquals(1, notifications.getActiveNotifications().length);
        Notification notification = notifications.getActiveNotifications()[0].getNotification();
        assertEquals("Jehovah is my shepherd; I shall not want.", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Psalm 23:1", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(Constants.CHANNEL_ID, notification.getChannelId());
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());
        // The next slot is chosen from the clock at firing time, 8:00, so it is 10:45.
        assertEquals("1 10:45", nextAlarm());
    }

    @Test
    public void lastVerseWrapsToTheFirstAndTheSwitchOnlyStopsPosting() throws Exception {
        // Verse 6 is the last verse, so advancing wraps back to 1.
        setCurrentVerse(6);
        prefs.edit().putBoolean("notification_switch", false).apply();
        setTime(1, 19, 0);
        // The receiver is called directly, with no alarm pending. At 19:00 the last default slot,
        // 18:55, has passed, so the next alarm is 7:15 on day 2.
        new AlarmReceiver().onReceive(context, new Intent(context, AlarmReceiver.class));

        assertEquals(1, currentVerse());
        assertEquals(0, notifications.getActiveNotifications().length);
        assertEquals("2 7:15", nextAlarm());
    }

    @Test
    public void bootReschedulesTheNextSlotForTheStoredFrequency() {
        // With frequency 3 at 12:00, the 8:25 and 11:55 slots have passed, so 16:35 is next.
        prefs.edit().putString("frequency", "3").apply();
        setTime(1, 12, 0);
        context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1 16:35", nextAlarm());

        // Removes the alarm scheduled at boot, so the next check sees only what the quick-boot
        // broadcast schedules.
        alarms().getNextScheduledAlarm();
        prefs.edit().putString("frequency", "5").apply();
        // Under frequency "5", the quick-boot action leaves no alarm pending.
        new AlarmBootReceiver().onReceive(context, new Intent("android.intent.action.QUICKBOOT_POWERON"));
        assertNull(nextAlarm());
    }

    /** Each frequency's chain of alarms from midnight, firing at each slot's own minute. */
    @Test
    public void eachFrequencyFiresInItsOwnSlotsAndRollsOverToTheNextDay() throws Exception {
        // Each row is a frequency followed by its expected slot times, in order.
        String[][] slots = {
                {"1", "14:15"},
                {"2", "9:35", "14:15"},
                {"3", "8:25", "11:55", "16:35"},
                {"4", "7:15", "10:45", "14:15", "18:55"},
                {"6", "8:25", "10:45", "13:05", "15:25", "17:45", "20:05"},
                {"8", "7:15", "9:35", "10:45", "11:55", "13:05", "15:25", "17:45", "20:05"},
                {"12", "7:15", "8:25", "9:35", "10:45", "11:55", "13:05", "14:15", "15:25", "16:35", "17:45", "18:55", "20:05"},
        };
        int day = 1;
        for (String[] frequency : slots) {
            prefs.edit().putString("frequency", frequency[0]).apply();
            // Each frequency starts at midnight on its own day, so its alarms cannot be confused
            // with the previous frequency's.
            setTime(day, 0, 0);
            new AlarmBootReceiver().onReceive(context, new Intent(Intent.ACTION_BOOT_COMPLETED));
            List<String> fired = new ArrayList<>();
            String next = nextAlarm();
            // The loop stops when the next alarm falls on a later day. The cap of 13, one above
            // the largest slot count, ends a chain that never reaches the next day.
            while (next.startsWith(day + " ") && fired.size() < 13) {
                // substring(2) drops the one-digit day and the space, leaving "H:MM".
                String[] at = next.substring(2).split(":");
                fired.add(next.substring(2));
                setTime(day, Integer.parseInt(at[0]), Integer.parseInt(at[1]));
                fireAlarm();
                next = nextAlarm();
            }
            assertEquals(Arrays.asList(frequency).subList(1, frequency.length), fired);
            day++;
            // After the day's last slot, the chain rolls over to the first slot of the next day.
            assertEquals(day + " " + frequency[1], next);
        }
    }
}
