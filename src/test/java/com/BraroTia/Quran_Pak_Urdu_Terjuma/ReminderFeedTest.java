/*
 * Starts the app and reads the repeating alarms it registers from the shadow alarm manager, keyed
 * by the service each alarm starts. The first test runs each service with the intent its alarm
 * would deliver. The reminder posts notification 1, which leads to the splash screen. The feed
 * stores notifications, ads and an update status, and the next start of the surah list turns that
 * status into an update dialog and a visible update button. The second test fixes the clock
 * through a static mock of Calendar.getInstance and checks where the reminder's first trigger
 * lands.
 */
package com.BraroTia.Quran_Pak_Urdu_Terjuma;

import static org.junit.Assert.assertEquals;
import static org.mockito.Mockito.CALLS_REAL_METHODS;
import static org.mockito.Mockito.mockStatic;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import app.db.AppDatabaseHelper;
import app.quran.data.AppData;

import com.BraroTia.ReminderNotification.ReminderService;
import com.BraroTia.broadcast.RSSPullService;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.MockedStatic;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ReminderFeedTest {

    @BeforeClass
    public static void startServer() {
        TestSupport.startServer();
    }

    /** The alarms the surah list sets, by the service each starts. */
    static Map<String, ScheduledAlarm> alarms() {
        // The key is the target class name of the intent saved in each alarm's pending intent; if
        // two alarms start the same service, the one later in the shadow's list replaces the
        // earlier entry.
        Map<String, ScheduledAlarm> byService = new HashMap<>();
        AlarmManager am = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        for (ScheduledAlarm a : shadowOf(am).getScheduledAlarms()) {
            byService.put(shadowOf(a.operation).getSavedIntent().getComponent().getClassName(), a);
        }
        return byService;
    }

    /**
     * Reads the hour in the default time zone, the zone Calendar.getInstance uses, so 16 means
     * 16:00 local time.
     */
    private static int hourOf(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        return c.get(Calendar.HOUR_OF_DAY);
    }

    @Test
    public void alarmsStartReminderAndFeedWhoseUpdateIsOfferedAtNextStart() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestSupport.startApp();
        ScheduledAlarm reminder = alarms().get(ReminderService.class.getName());
        ScheduledAlarm feed = alarms().get(RSSPullService.class.getName());
        // The reminder repeats every three days, 3 × 86,400,000 = 259,200,000 ms, while the feed
        // repeats daily.
        assertEquals(3 * AlarmManager.INTERVAL_DAY, reminder.interval);
        assertEquals(16, hourOf(reminder.triggerAtTime));
        assertEquals(AlarmManager.INTERVAL_DAY, feed.interval);
        assertEquals(21, hourOf(feed.triggerAtTime));

        // Building the service from the alarm's own saved intent runs it as the alarm would;
        // startCommand(0, 1) passes flags 0 and start id 1.
        Robolectric.buildService(ReminderService.class, shadowOf(reminder.operation).getSavedIntent())
                .create().startCommand(0, 1);
        Notification note = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(1);
        assertEquals(SplashActivity.class.getName(),
                shadowOf(note.contentIntent).getSavedIntent().getComponent().getClassName());

        Robolectric.buildService(RSSPullService.class, shadowOf(feed.operation).getSavedIntent())
                .create().startCommand(0, 1);
        // The feed's result is not read at once: the test waits until the stored size reaches 3,
        // and only then reads the database and the update status.
        TestSupport.waitUntil(() -> app.getSharedPreferences("mypref", Context.MODE_PRIVATE).getInt("size", 0) == 3);
        AppDatabaseHelper db = new AppDatabaseHelper(app);
        assertEquals(1, db.getNotificationCount());
        assertEquals("http://softhouse.example/ads/2.png", db.getInterstitialAds(1).get(1).getImageUrl());
        assertEquals("1", new AppData(app).getUpdateStatus());

        QuranSurahListActivity next = Robolectric.buildActivity(QuranSurahListActivity.class).setup().get();
        assertEquals("Update Required", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        assertEquals(View.VISIBLE, next.findViewById(R.id.update_btn).getVisibility());
        assertEquals("", new AppData(app).getPendingAction());
    }

    /** Today -> the reminder's first day (year, month from 0, day), with a fixed clock at 09:41. */
    @Test
    public void reminderComesThreeDaysLaterAcrossMonthAndYearEnds() throws Exception {
        QuranSurahListActivity list = TestSupport.startApp();
        // Each row holds today's year, month from 0 and day, then the expected first day. For
        // example, {2027, 1, 27} is 27 February 2027, and 27 + 3 in a 28-day month lands on 2
        // March.
        int[][] todayAndFirst = {{2027, 0, 10, 2027, 0, 13}, {2027, 0, 30, 2027, 1, 2},
                {2027, 1, 27, 2027, 2, 2}, {2026, 11, 30, 2027, 0, 2}, {2026, 11, 31, 2027, 0, 3}};
        for (int[] t : todayAndFirst) {
            // CALLS_REAL_METHODS keeps the other statics of Calendar real. Each pass must close
            // its mock, because Mockito refuses a second static mock of the same class on one
            // thread while the first is still open.
            try (MockedStatic<Calendar> clock = mockStatic(Calendar.class, CALLS_REAL_METHODS)) {
                clock.when(Calendar::getInstance).thenAnswer(i -> new GregorianCalendar(t[0], t[1], t[2], 9, 41));
                list.scheduleReminder();
            }
            // The expected trigger keeps minute 41 from the fixed clock, with the hour set to 16,
            // three days later.
            assertEquals(new GregorianCalendar(t[3], t[4], t[5], 16, 41).getTimeInMillis(),
                    alarms().get(ReminderService.class.getName()).triggerAtTime);
        }
    }
}
