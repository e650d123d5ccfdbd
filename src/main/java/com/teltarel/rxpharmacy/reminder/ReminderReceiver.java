package com.teltarel.rxpharmacy.reminder;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.teltarel.rxpharmacy.model.Reminder;
import com.rxwikiplus.a6626536441.R;

/**
 * Posts a reminder's notification, naming the medication, when the alarm set by schedule goes off.
 */
public class ReminderReceiver extends BroadcastReceiver {
    private static final String EXTRA_ID = "rxpharmacy.reminder.EXTRA_ID";
    private static final String EXTRA_MEDICATION_NAME = "rxpharmacy.reminder.EXTRA_MEDICATION_NAME";
    private static final String CHANNEL_ID = "reminders";

    /** Sets the alarm of the saved reminder with the given row id. */
    static void schedule(Context context, long id, Reminder reminder) {
        Intent intent = new Intent(context, ReminderReceiver.class)
                .putExtra(EXTRA_ID, (int) id)
                .putExtra(EXTRA_MEDICATION_NAME, reminder.medicationName);
        PendingIntent alarm = PendingIntent.getBroadcast(context, (int) id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).set(AlarmManager.RTC_WAKEUP, reminder.time, alarm);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.reminders_title), NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(android.R.drawable.ic_popup_reminder)
                .setContentTitle(context.getString(R.string.reminder_notification_title))
                .setContentText(context.getString(R.string.reminder_notification_text,
                        intent.getStringExtra(EXTRA_MEDICATION_NAME)))
                .setAutoCancel(true);
        manager.notify(intent.getIntExtra(EXTRA_ID, 0), builder.build());
    }
}
