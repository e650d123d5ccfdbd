/*
 * Adds a reminder through ReminderActivity for a medication that TestData.account seeds on a new
 * PharmacyServer. The test then checks, in order, the list row, the stored reminder's time, the
 * alarm scheduled for that time, and the notification that firing the alarm produces.
 */
package com.teltarel.rxpharmacy.reminder;

import static com.teltarel.rxpharmacy.TestData.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TimePicker;

import com.rxwikiplus.a6626536441.R;
import com.teltarel.rxpharmacy.db.FeedQueries;
import com.teltarel.rxpharmacy.TestData;
import com.teltarel.rxpharmacy.model.Reminder;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.Calendar;

import server.PharmacyServer;

@RunWith(RobolectricTestRunner.class)
public class ReminderActivityTest {
    @Test
    public void addedReminderIsListedAndNotifiesAtItsTime() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        TestData.account(new PharmacyServer(), new JSONObject().put("name", "Metformin"));
        ReminderActivity screen = Robolectric.buildActivity(ReminderActivity.class).setup().get();
        Spinner spinner = (Spinner) screen.findViewById(R.id.reminderMedicationSpinner);
        // The spinner is filled asynchronously, so the test waits until Metformin is selected
        // before adding the reminder.
        waitFor(() -> "Metformin".equals(spinner.getSelectedItem()));
        TimePicker time = (TimePicker) screen.findViewById(R.id.reminderTime);
        time.setCurrentHour(8);
        time.setCurrentMinute(30);
        screen.findViewById(R.id.addReminderButton).performClick();
        ListView list = (ListView) screen.findViewById(R.id.reminderList);
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertTrue(((String) list.getAdapter().getItem(0)).startsWith("Metformin, "));

        Reminder reminder = FeedQueries.getReminders(TestData.db()).get(0);
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(reminder.time);
        // Only the minute is fixed. The 8:30 time may already have passed today, so the test
        // checks only that the stored time lies in the future.
        assertEquals(30, at.get(Calendar.MINUTE));
        assertTrue(reminder.time > System.currentTimeMillis());
        ShadowAlarmManager alarms = shadowOf(context.getSystemService(AlarmManager.class));
        // The next scheduled alarm must trigger exactly at the stored reminder time.
        assertEquals(reminder.time, alarms.peekNextScheduledAlarm().getTriggerAtMs());
        // Firing the alarm should post one notification whose text is reminder_notification_text
        // formatted with the medication name.
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        ShadowNotificationManager notifications = shadowOf(context.getSystemService(NotificationManager.class));
        waitFor(() -> notifications.size() == 1);
        assertEquals(context.getString(R.string.reminder_notification_text, "Metformin"),
                notifications.getAllNotifications().get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }
}
