/*
 * Schedules and cancels a one-shot broadcast to NotificationHandler 30 minutes before an event
 * starts, keyed by event id.
 */
package com.telrenix.fair_moment;

import static com.telrenix.fair_moment.Constants.K_EVENT_ID;
import static com.telrenix.fair_moment.Constants.K_EVENT_NAME;
import static com.telrenix.fair_moment.Constants.K_EVENT_TIME;

import Models.Event;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.Calendar;
import java.util.Date;

public class AlarmHandler {

	Context c;

	public AlarmHandler(Context c) {
		this.c = c;
	}

	public void createReminder(Event e) {

		Log.d(Constants.DEBUG_KEY, "in CreateReminder");

		Intent intent = new Intent(c, NotificationHandler.class);

		intent.putExtra(K_EVENT_ID, e.id);
		intent.putExtra(K_EVENT_NAME, e.name);
		intent.putExtra(K_EVENT_TIME, e.getFormattedDate());

		// Request code e.id gives each event its own pending intent; FLAG_UPDATE_CURRENT refreshes
		// the extras if one already exists.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(c, e.id,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);

		// 30 * 60 * 1000 is 1,800,000 ms, so a 10:00 start fires at 09:30.
		Calendar cal = Calendar.getInstance();
		// Remind 30 minutes before
		Date notificationTime = new Date(e.dtStart.getTime() - 30 * 60 * 1000);

		cal.setTime(notificationTime);

		AlarmManager alarmManager = (AlarmManager) c
				.getSystemService(Context.ALARM_SERVICE);

		// RTC uses wall-clock time and does not wake a sleeping device.
		alarmManager.set(AlarmManager.RTC, cal.getTimeInMillis(),
				pendingIntent);

		Log.d(Constants.DEBUG_KEY, "done CreateReminder");

	}

	public void cancelReminder(Event e) {

		Log.d(Constants.DEBUG_KEY, "in CancelReminder");

		Intent intent = new Intent(c, NotificationHandler.class);
		// Extras are ignored when pending intents are matched, so the same target class and
		// request code find the alarm that createReminder set.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(c, e.id,
				intent, 0);

		AlarmManager alarmManager = (AlarmManager) c
				.getSystemService(Context.ALARM_SERVICE);

		alarmManager.cancel(pendingIntent);
	}

}
