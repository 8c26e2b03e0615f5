/*
 * Checks the daily reminder. With the setting on, opening the home screen schedules a repeating
 * alarm whose operation posts the notification. With the setting off, setup cancels an alarm left
 * from before. Alarms are read from the activity's own AlarmManager, and the posted notification
 * from the application's NotificationManager.
 */
package com.learn.language;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.language.learnvietnamese.R;
import com.learn.language.core.AppUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class ReminderTest extends AppTestBase {

    @Test
    public void dailyReminderIsScheduledAndPostsNotification() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean("notication_from", true).putString("notication_time", "1440").commit();
        MainActivity main = start(MainActivity.class, new Intent(app, MainActivity.class));
        // Robolectric gives each activity context its own AlarmManager.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(main.getSystemService(AlarmManager.class)).peekNextScheduledAlarm();
        // 1440 × 60 × 1000 = 86,400,000 ms, one day.
        assertEquals(1440 * 60 * 1000L, alarm.getIntervalMs());
        Calendar first = Calendar.getInstance();
        first.setTimeInMillis(alarm.getTriggerAtMs());
        // The first alarm falls at 07:00 local time.
        assertEquals(7, first.get(Calendar.HOUR_OF_DAY));
        assertEquals(0, first.get(Calendar.MINUTE));
        assertTrue(alarm.operation.isImmutable());

        // Sending the operation does what the alarm would do; idle runs the resulting work before
        // the notification is read.
        alarm.operation.send();
        shadowOf(getMainLooper()).idle();
        Notification notification = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        assertEquals(app.getString(R.string.app_name), notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(app.getString(R.string.label_reminder), notification.extras.getString(Notification.EXTRA_TEXT));
        // Tapping the notification opens the splash screen.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), open.getComponent().getClassName());
    }

    @Test
    public void reminderOffCancelsAlarm() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class));
        // An alarm left from a run with the reminder on.
        AppUtils.scheduleDailyReminder(controller.get(), 1440);
        ShadowAlarmManager alarms = shadowOf(controller.get().getSystemService(AlarmManager.class));
        assertNotNull(alarms.peekNextScheduledAlarm());
        // Setup, with the reminder setting not turned on, removes the alarm.
        controller.setup();
        assertNull(alarms.peekNextScheduledAlarm());
    }
}
