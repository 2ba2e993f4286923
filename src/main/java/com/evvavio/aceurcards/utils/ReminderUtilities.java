/*
 * Schedules and posts the daily study reminder. rescheduleReminder reads reminder_time and sets a
 * repeating wake-up alarm that broadcasts to ReminderReceiver. The receiver creates the channel
 * when needed and posts a notification that opens MainActivity. Calling rescheduleReminder again
 * after the time setting changes moves the alarm.
 */
package com.evvavio.aceurcards.utils;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;

import com.evvavio.aceurcards.MainActivity;
import com.evvavio.aceurcards.R;

import java.util.Calendar;

/**
 * The daily study reminder: an alarm at the reminder_time setting ("HH:mm") whose receiver posts
 * a notification that opens the home screen.
 */
public class ReminderUtilities {
    private static final String CHANNEL_ID = "study_reminder";
    private static final int REMINDER_ID = 1;

    /**
     * Schedules the reminder for the next reminder_time, repeating daily. It replaces any earlier
     * one, since the alarm's PendingIntent is always the same.
     */
    public static void rescheduleReminder(Context context) {
        String time = PreferenceManager.getDefaultSharedPreferences(context)
                .getString("reminder_time", context.getString(R.string.pref_reminder_default));
        // "07:30" splits into hour 7 and minute 30; seconds and milliseconds are zeroed so the
        // alarm falls exactly on that minute.
        String[] hourAndMinute = time.split(":");
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hourAndMinute[0]));
        calendar.set(Calendar.MINUTE, Integer.parseInt(hourAndMinute[1]));
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // A time already past today fires first tomorrow.
        if (calendar.getTimeInMillis() <= System.currentTimeMillis()) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        Intent intent = new Intent(context, ReminderReceiver.class);
        PendingIntent reminder = PendingIntent.getBroadcast(context, REMINDER_ID, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP wakes the device at that wall-clock time, and INTERVAL_DAY repeats it every
        // day.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
                AlarmManager.INTERVAL_DAY, reminder);
    }

    /**
     * Posts the study reminder when the alarm fires.
     */
    public static class ReminderReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            NotificationManager notificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Channels exist only from Android O; creating one that already exists changes
            // nothing, so this can run on each alarm.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                        context.getString(R.string.reminder_channel), NotificationManager.IMPORTANCE_DEFAULT));
            }
            PendingIntent openApp = PendingIntent.getActivity(context, REMINDER_ID,
                    new Intent(context, MainActivity.class),
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            // The fixed id replaces an earlier reminder still showing instead of adding another;
            // auto-cancel removes it once tapped.
            notificationManager.notify(REMINDER_ID, new NotificationCompat.Builder(context, CHANNEL_ID)
                    .setSmallIcon(R.drawable.ic_notification)
                    .setContentTitle(context.getString(R.string.app_name))
                    .setContentText(context.getString(R.string.reminder_text))
                    .setContentIntent(openApp)
                    .setAutoCancel(true)
                    .build());
        }
    }
}
