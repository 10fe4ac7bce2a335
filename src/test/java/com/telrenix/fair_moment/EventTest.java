/*
 * Robolectric tests for the event screen, run against events stored under fair_all_events before
 * each test. They cover the shown fields and description page, booking through the checkbox
 * together with its reminder alarm, the booked list on the schedule's second page, and the
 * notification that the fired alarm posts. Screens are opened with the event id in the
 * fair_specific_event_id extra, and alarms are read through the AlarmManager shadow.
 */
package com.telrenix.fair_moment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class EventTest {

    /**
     * The shadow of the app's AlarmManager; tests read scheduled alarms from it.
     */
    private ShadowAlarmManager alarms;

    @Before
    public void storedEvents() throws Exception {
        AppHost.store("fair_all_events", "events-5.json");
        alarms = shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
    }

    private static EventActivity open(int id) {
        // setup runs create, start and resume, so the event is loaded before the test reads any
        // view.
        return Robolectric.buildActivity(EventActivity.class, new Intent().putExtra("fair_specific_event_id", id)).setup().get();
    }

    private static String text(EventActivity event, int view) {
        return ((TextView) event.findViewById(view)).getText().toString();
    }

    @Test
    public void showsTheEventAndItsReminderBoxBooksAndSetsTheAlarmAndUncheckingUndoesBoth() throws Exception {
        EventActivity event = open(1);
        assertEquals("Invigning", text(event, R.id.txtCompanyName));
        assertEquals("Stora scenen", text(event, R.id.txtLocation));
        assertEquals("09:30 - 10:00", text(event, R.id.txtTime));
        assertEquals("http://admin.fair-portal.example/events/view/1",
                shadowOf((WebView) event.findViewById(R.id.wvEventDescription)).getLastLoadedUrl());

        // The first click checks the box, which books event 1 and schedules its alarm.
        event.findViewById(R.id.chkBook).performClick();
        assertTrue(BookingHandler.isBooked(event, 1));
        long start = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).parse("2027-03-01 09:30:00").getTime();
        // The alarm triggers 30 minutes before the start: 09:30 minus 1,800,000 ms gives a 09:00
        // trigger time, both taken in the default time zone.
        assertEquals(start - 30 * 60 * 1000, alarms.peekNextScheduledAlarm().triggerAtTime);

        // The second click unchecks the box and undoes both the booking and the alarm, leaving no
        // alarm scheduled.
        event.findViewById(R.id.chkBook).performClick();
        assertFalse(BookingHandler.isBooked(event, 1));
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void aBookedEventIsListedOnTheBookedPageAfterAReturn() {
        ActivityController<ScheduleActivity> schedule = Robolectric.buildActivity(ScheduleActivity.class).setup();
        // Page 1 is the booked list, and it starts with one row.
        ListView booked = ScheduleTest.page(schedule.get(), 1);
        assertEquals(1, booked.getAdapter().getCount());

        // The schedule is stopped before event 2 is booked and restarted afterwards, so the booked
        // list is expected to refresh on this return.
        schedule.pause().stop();
        open(2).findViewById(R.id.chkBook).performClick();
        schedule.restart().start().resume();
        // The new booking appears as the second row, index 1.
        assertEquals(2, booked.getAdapter().getCount());
        assertEquals("CV-granskning", ScheduleTest.text(booked, 1, R.id.event_name));
    }

    @Test
    public void theFiredAlarmPostsANotificationThatOpensTheEvent() throws Exception {
        open(3).findViewById(R.id.chkBook).performClick();
        // Sending the alarm's PendingIntent makes it fire; idling the main looper lets the posted
        // work run.
        alarms.peekNextScheduledAlarm().operation.send();
        shadowOf(Looper.getMainLooper()).idle();

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification id is the event id, 3.
        Notification reminder = shadowOf(manager).getNotification(3);
        // The text is the time span, then " | ", then the event name.
        assertEquals("11:05 - 12:00 | Paneldebatt", shadowOf(reminder).getContentText().toString());
        // The content intent reopens EventActivity with the same id extra.
        Intent opens = shadowOf(reminder.contentIntent).getSavedIntent();
        assertEquals(EventActivity.class.getName(), opens.getComponent().getClassName());
        assertEquals(3, opens.getIntExtra("fair_specific_event_id", -1));
    }
}
