/*
 * Reschedules the verse alarm after the device boots, because alarms set through AlarmManager do
 * not survive a reboot. onReceive acts only on the two boot actions. It stamps SETTINGS_CHANGED
 * with the current time, then walks twelve daily slots from 07:15 to 20:05, spaced 70 minutes
 * apart, and picks the first slot that is still ahead today and belongs to the stored frequency.
 * If none is left today, it picks the frequency's first slot, which sendNotification moves to
 * tomorrow. sendNotification turns that hour and minute into a wall-clock alarm that fires
 * AlarmReceiver, and it reads the alarmIntent and frequencyPref fields that onReceive must set
 * first.
 */
package com.fenvidex.sharetheword;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.support.v7.preference.PreferenceManager;
import android.util.Log;

import java.util.Calendar;

public class AlarmBootReceiver extends BroadcastReceiver {

    /**
     * Stored frequency preference, default "4". It is read in onReceive and repeated in
     * sendNotification's log line.
     */
    private String frequencyPref;
    /**
     * Target of every alarm this receiver sets. It is built in onReceive, so sendNotification is
     * only ready after onReceive has run.
     */
    private Intent alarmIntent;

    @Override
    public void onReceive(Context context, Intent intent) {

        // Accepts both BOOT_COMPLETED and QUICKBOOT_POWERON; any other action leaves the schedule
        // untouched.
        if (intent.getAction().equals("android.intent.action.QUICKBOOT_POWERON") || intent.getAction().equals("android.intent.action.BOOT_COMPLETED")) {

            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            sharedPreferences.getBoolean("notification_switch", true);
            // The value is the number of alarms per day. Across the slots below, "12" appears
            // twelve times, "8" eight, "6" six, "4" four, "3" three, "2" two and "1" once (14:15
            // only). A value outside these seven matches no branch and schedules nothing.
            frequencyPref = sharedPreferences.getString("frequency", "4");
            alarmIntent = new Intent(context, AlarmReceiver.class);

            SharedPreferences.Editor editor = sharedPreferences.edit();
            // Records the reboot time under SETTINGS_CHANGED; AlarmReceiver reads this key and
            // logs it.
            editor.putLong("SETTINGS_CHANGED", System.currentTimeMillis());
            editor.apply();

            // Set by the first branch that schedules, so each later branch skips and at most one
            // alarm is set per boot.
            boolean midnightAlarm = false;
            //Timer function that sends notifications according to frequency pref and times pref
            final Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());

            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int minute = calendar.get(Calendar.MINUTE);
            // The slot thresholds below use this same scale: 435 is 7*60+15, and each next slot is
            // 70 minutes later, up to 1205 for 20:05.
            int minutesSinceMidnight = (hour * 60) + minute;

            // The strict < skips a slot whose minute has already arrived, so booting at 07:15 with
            // "4" goes on to 10:45. Example: booting at 09:00 (540) with "6" fails 435 and 575
            // (their lists lack "6") and 505 (540 is not below it), then matches 645 and sets
            // 10:45 today.
            if (minutesSinceMidnight < 435 && (frequencyPref.equals("12") || frequencyPref.equals("8") || frequencyPref.equals("4"))) {
                sendNotification(7, 15, context);
                midnightAlarm= true;
            }
            if (minutesSinceMidnight < 505 && !midnightAlarm && (frequencyPref.equals("12") || frequencyPref.equals("6") || frequencyPref.equals("3"))){
                sendNotification(8, 25, context);
                midnightAlarm = true;
            }
            if (minutesSinceMidnight < 575 && !midnightAlarm && (frequencyPref.equals("12") || frequencyPref.equals("8") || frequencyPref.equals("2"))){
                sendNotification(9, 35, context);
                midnightAlarm = true;
            }
            if (minutesSinceMidnight < 645 && !midnightAlarm && (frequencyPref.equals("12") || frequencyPref.equals("8") || frequencyPref.equals("6") || frequencyPref.equals("4"))){
                sendNotification(10, 45, context);
                midnightAlarm = true;
            }
            if (minutesSinceMidnight < 715 && !midnightAlarm && (frequencyPref.equals("12") || frequencyPref.equals("8") || frequencyPref.equals("3"))){
                sendNotification(11, 55, context);
                midnightAlarm= true;
            }
            if (minutesSinceMidnight < 785 && !midnightAlarm && (frequencyPref.equals("12") || frequencyPref.equals("8") || frequencyPref.equals("6"))){
                sendNotification(13, 5, context);
                midnightAlarm= true;
            }
            if (minutesSinceMidnight < 855 && !midnightAlarm && (frequencyPref.equals("12") || frequencyPref.equals("4") || frequencyPref.equals("2") || frequencyPref.equals("1"))) {
                sendNotification(14, 15, context);
                midnightAlarm= true;
            }
            if (minutesSinceMidnight < 925 && !midnightAlarm && (frequencyPref.equals("12") || frequencyPref.equals("8") || frequencyPref.equals("6"))){
                sendNotification(15, 25, context);
                midnightAlarm= true;
            }
            if (minutesSinceMidnight < 995 && !midnightAlarm && (frequencyPref.equals("12") || frequencyPref.equals("3"))){
                sendNotification(16, 35, context);
                midnightAlarm= true;
            }
            if (minutesSinceMidnight < 1065 && !midnightAlarm && (frequencyPref.equals("12") || frequencyPref.equals("8") || frequencyPref.equals("6"))){
                sendNotification(17, 45, context);
                midnightAlarm= true;
            }
            if (minutesSinceMidnight < 1135 && !midnightAlarm && (frequencyPref.equals("12") || frequencyPref.equals("4"))){
                sendNotification(18, 55, context);
                midnightAlarm= true;
            }
            if (minutesSinceMidnight < 1205 && !midnightAlarm && (frequencyPref.equals("12") || frequencyPref.equals("8") || frequencyPref.equals("6"))) {
                sendNotification(20, 5, context);
                midnightAlarm= true;
            }
            /////Following schedules the first notification of the next day after the final notification of the day
            if (!midnightAlarm && (frequencyPref.equals("12") || frequencyPref.equals("8") || frequencyPref.equals("4"))) {
                // Reached only when every slot of the frequency has passed today. The list ends at
                // 14:15 because that is the only slot of "1", and every other value has an earlier
                // first slot. Example: "4" at 19:00 (1140) fails 1135 above, so 07:15 is chosen
                // here and sendNotification puts it on tomorrow.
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
                // At this point only frequency "1" can still reach this call, and no branch
                // follows, so the flag is not set.
                sendNotification(14, 15, context);
            }
        }
    }

    /**
     * Targets today's hour:minute, or tomorrow's when that minute has already passed. Only the
     * hour and minute fields are replaced, so seconds and milliseconds keep their current values:
     * called at 10:50:30 for 11:55, it targets 11:55:30 today.
     */
    public void sendNotification(int hour, int minute, Context context) {
        final Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        int hourCurrent = calendar.get(Calendar.HOUR_OF_DAY);
        int minuteCurrent = calendar.get(Calendar.MINUTE);
        int currentTimeMinutes = (hourCurrent * 60) + minuteCurrent;
        int notificationTimeMinutes = (hour * 60) + minute;
        // With a strict >, a target equal to the current minute stays on today rather than moving
        // a day ahead.
        if (currentTimeMinutes > notificationTimeMinutes){
            // Adding to DAY_OF_MONTH rolls over into the next month or year, for example from the
            // 31st to the 1st.
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }

        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);

        // Request code 1 with the same target intent gives the same PendingIntent on every call,
        // so the alarm set below replaces any earlier one instead of adding a second.
        // AlarmReceiver uses the same code, so both receivers share one pending alarm.
        PendingIntent alarmPendingIntent = PendingIntent.getBroadcast(context, 1, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        //Set alarm with pending intent alarmPendingIntent
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // From API 23 this call also fires while the device is in Doze. From API 19, setExact is
        // needed because plain set became inexact there; before 19, set is already exact.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), alarmPendingIntent);
        }
        else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), alarmPendingIntent);
        }
        else{
            alarmManager.set(AlarmManager.RTC_WAKEUP,  calendar.getTimeInMillis(), alarmPendingIntent);
        }
        Log.i("MESSCHECK", "Scheduled: " + frequencyPref + " " + calendar.get(Calendar.DAY_OF_MONTH)+ " " +hour + ":" + minute);
    }
}
