/*
 * Runs each time the scheduled alarm fires. It advances the stored verse number, posts that verse
 * as a notification when the notification switch is on, and schedules the next alarm. The verse
 * number cycles from 1 up to the database count and back, and the lookup uses the stored
 * translation preference. Rescheduling walks the same twelve slots and frequency lists as
 * AlarmBootReceiver, and sendNotification aims the alarm back at this receiver, so every firing
 * sets up the next one. onReceive must fill alarmIntent and frequencyPref before sendNotification
 * reads them.
 */
package com.fenvidex.sharetheword;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v7.preference.PreferenceManager;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Calendar;

//When notification time comes around, this will send verse out and reschedule timer
public class AlarmReceiver extends BroadcastReceiver {

    /**
     * Fixed id, so each new notification replaces the previous one still showing instead of
     * stacking.
     */
    private static final int NOTIFICATION_ID = 0;
    private NotificationManager mNotifyManager;
    private String frequencyPref;
    private Intent alarmIntent;
    /**
     * Static, but reassigned from the context on every broadcast.
     */
    private static FirebaseAnalytics mFirebaseAnalytics;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Every alarm is a broadcast back to this receiver; sendNotification wraps this intent.
        alarmIntent = new Intent(context, AlarmReceiver.class);
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Translation code passed to findVerse, default "1".
        String versionPref = sharedPreferences.getString("bible_translation", "1");
        frequencyPref = sharedPreferences.getString("frequency", "4");

        // Both timestamps default to 0 when never written, and they are used only in the log line
        // below.
        long firstOpened = sharedPreferences.getLong("FIRST_TIME_OPENED", 0);
        long settingsChanged = sharedPreferences.getLong("SETTINGS_CHANGED", 0);

        long currentTime = System.currentTimeMillis();
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        Log.i("MESSCHECK", "firstOpened: " + firstOpened + " settingsChanged: " + settingsChanged + " currentTime: " + currentTime + " " + "PASSED");
        DatabaseAccess databaseAccess = DatabaseAccess.getInstance(context);
        databaseAccess.open();
        int id = databaseAccess.getCurrentVerse();
        int numVerses = (int) databaseAccess.verseCount();
        // The wrap happens before the increment, so ids run 1..numVerses. With 100 verses, a
        // current id of 100 becomes 0 and then 1, while 5 becomes 6.
        if(id == numVerses){
            id = 0;
        }
        id +=1;
        // Saved before the notification switch is checked, so the sequence keeps advancing even
        // while notifications are off.
        databaseAccess.setCurrentVerse(id);
        Verse verse = databaseAccess.findVerse(id, versionPref);
        // Closed before the notification is built; nothing after this line queries the database.
        databaseAccess.close();
        String title = verse.getVerseText();
        String text = verse.getVerseTitle();

        // Only the notification depends on this switch (default on); the rescheduling below runs
        // either way, so alarms continue while notifications are off.
        if (sharedPreferences.getBoolean("notification_switch", true)){
        //Send notification to user
        logUnlockedAchievementEvent("NotificationSent");
        // Logs a SELECT_CONTENT analytics event tagged as a sent notification.
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "Notification Sent");
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "NOTIFICATION_SENT");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
        mNotifyManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Tapping the notification opens MainActivity. The request code is the current time cast
        // to int.
        Intent notificationIntent = new Intent(context, MainActivity.class);
        //Pending intent for notification to open main activity
        PendingIntent contentIntent = PendingIntent.getActivity(
                context, (int) System.currentTimeMillis(), notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

            // The channel id comes from Constants; on Android 8 and later, the channel must
            // already exist for the notification to show.
            Notification notification = new NotificationCompat.Builder(context, Constants.CHANNEL_ID)
                    .setContentTitle(title)
                    .setContentText(text)
                    .setContentIntent(contentIntent)
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setSmallIcon(R.drawable.ic_stat_name)
                    .build();
            mNotifyManager.notify(NOTIFICATION_ID, notification);
        }

        //Timer function that sends notifications according to frequency pref and times pref
        boolean midnightAlarm = false;
        // Same slot walk as AlarmBootReceiver. A firing slot's minute fails its own < test, so the
        // next slot wins: "4" firing at 07:15 (435) skips 435 and sets 10:45 (645). A late firing
        // at 07:20 (440) gives the same result.
        final Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int queryTime = (hour * 60) + minute;
        // Slot minutes run from 435 (07:15) in steps of 70 up to 1205 (20:05). Each frequency
        // string names how many of these slots it uses per day.
        if (queryTime < 435 && (frequencyPref.equals("12") || frequencyPref.equals("8") || frequencyPref.equals("4"))) {
            sendNotification(7, 15, context);
            midnightAlarm= true;
        }
        if (queryTime < 505 && !midnightAlarm && (frequencyPref.equals("12") || frequencyPref.equals("6") || frequencyPref.equals("3"))){
            sendNotification(8, 25, context);
            midnightAlarm = true;
        }
        if (queryTime < 575 && !midnightAlarm && (frequencyPref.equals("12") || frequencyPref.equals("8") || frequencyPref.equals("2"))){
            sendNotification(9, 35, context);
            midnightAlarm = true;
        }
        if (queryTime < 645 && !midnightAlarm && (frequencyPref.equals("12") || frequencyPref.equals("8") || frequencyPref.equals("6") || frequencyPref.equals("4"))){
            sendNotification(10, 45, context);
            midnightAlarm = true;
        }
        if (queryTime < 715 && !midnightAlarm && (frequencyPref.equals("12") || frequencyPref.equals("8") || frequencyPref.equals("3"))){
            sendNotification(11, 55, context);
            midnightAlarm= true;
        }
        if (queryTime < 785 && !midnightAlarm && (frequencyPref.equals("12") || frequencyPref.equals("8") || frequencyPref.equals("6"))){
            sendNotification(13, 5, context);
            midnightAlarm= true;
        }
        if (queryTime < 855 && !midnightAlarm && (frequencyPref.equals("12") || frequencyPref.equals("4") || frequencyPref.equals("2") || frequencyPref.equals("1"))) {
            sendNotification(14, 15, context);
            midnightAlarm= true;
        }
        if (queryTime < 925 && !midnightAlarm && (frequencyPref.equals("12") || frequencyPref.equals("8") || frequencyPref.equals("6"))){
            sendNotification(15, 25, context);
            midnightAlarm= true;
        }
        if (queryTime < 995 && !midnightAlarm && (frequencyPref.equals("12") || frequencyPref.equals("3"))){
            sendNotification(16, 35, context);
            midnightAlarm= true;
        }
        if (queryTime < 1065 && !midnightAlarm && (frequencyPref.equals("12") || frequencyPref.equals("8") || frequencyPref.equals("6"))){
            sendNotification(17, 45, context);
            midnightAlarm= true;
        }
        if (queryTime < 1135 && !midnightAlarm && (frequencyPref.equals("12") || frequencyPref.equals("4"))){
            sendNotification(18, 55, context);
            midnightAlarm= true;
        }
        if (queryTime < 1205 && !midnightAlarm && (frequencyPref.equals("12") || frequencyPref.equals("8") || frequencyPref.equals("6"))) {
            sendNotification(20, 5, context);
            midnightAlarm= true;
        }
        /////Following schedules the first notification of the next day after the final notification of the day
        if (!midnightAlarm && (frequencyPref.equals("12") || frequencyPref.equals("8") || frequencyPref.equals("4"))) {
            // Reached once today's last slot for the frequency has passed. Example: "8" firing at
            // 20:05 (1205) fails every test above and lands here on 07:15, which sendNotification
            // moves to tomorrow.
            sendNotification(7, 15, context);
            midnightAlarm= true;
        }
        if (!midnightAlarm && (frequencyPref.equals("12") || frequencyPref.equals("6") || frequencyPref.equals("3"))){
            sendNotification(8, 25, context);
            midnightAlarm = true;
        }
        if (!midnightAlarm && (frequencyPref.equals("12") || frequencyPref.equals("8") || frequencyPref.equals("2"))){
            sendNotification(9, 35, context);
            midnightAlarm = true;
        }
        if (!midnightAlarm && (frequencyPref.equals("12") || frequencyPref.equals("8") || frequencyPref.equals("6") || frequencyPref.equals("4"))){
            sendNotification(10, 45, context);
            midnightAlarm = true;
        }
        if (!midnightAlarm && (frequencyPref.equals("12") || frequencyPref.equals("8") || frequencyPref.equals("3"))){
            sendNotification(11, 55, context);
            midnightAlarm= true;
        }
        if (!midnightAlarm && (frequencyPref.equals("12") || frequencyPref.equals("8") || frequencyPref.equals("6"))){
            sendNotification(13, 5, context);
            midnightAlarm= true;
        }
        if (!midnightAlarm && (frequencyPref.equals("12") || frequencyPref.equals("4") || frequencyPref.equals("2") || frequencyPref.equals("1"))) {
            // Here only frequency "1" remains. Any value other than the seven listed sets no
            // further alarm, so the chain of firings ends.
            sendNotification(14, 15, context);
        }
    }
    /**
     * The next hour:minute, replacing the single pending alarm through request code 1. Unlike
     * AlarmBootReceiver.sendNotification, the alarm's own minute goes to tomorrow too: with
     * frequency "1" the 14:15 alarm picks 14:15 again, which must not fire again at once.
     */
    public void sendNotification(int hour, int minute, Context context) {
        final Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());

        int hourCurrent = calendar.get(Calendar.HOUR_OF_DAY);
        int minuteCurrent = calendar.get(Calendar.MINUTE);
        int currentTimeMinutes = (hourCurrent * 60) + minuteCurrent;
        int notificationTimeMinutes = (hour * 60) + minute;

        // Example: at 09:00 (540), a 10:45 target (645) stays on today; at 20:30 (1230), a 07:15
        // target (435) moves to tomorrow.
        if (currentTimeMinutes >= notificationTimeMinutes){
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }

        // Seconds and milliseconds keep their current values, so the alarm lands inside the target
        // minute at the same second offset as now.
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);

        // Same request code and target as AlarmBootReceiver, so this replaces whichever pending
        // alarm either receiver set.
        PendingIntent alarmPendingIntent = PendingIntent.getBroadcast(context, 1, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        //Set alarm with pending intent alarmPendingIntent
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Exact wake-up alarm on every API level; the API 23 branch also fires during Doze.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), alarmPendingIntent);
        }
        else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), alarmPendingIntent);
        }
        else{
            alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), alarmPendingIntent);
        }
        Log.i("MESSCHECK", "Scheduled: " + frequencyPref + " " + calendar.get(Calendar.DAY_OF_MONTH)+ " " +hour + ":" + minute);
    }
    public void logUnlockedAchievementEvent(String achievementName) {
    }
}
