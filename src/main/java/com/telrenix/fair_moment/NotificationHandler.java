/*
 * Turns a broadcast carrying an event's id, name and time into a notification whose tap opens
 * EventActivity with that id. The event id is both the PendingIntent request code and the
 * notification id. So another broadcast for the same event replaces its notification and, through
 * FLAG_UPDATE_CURRENT, refreshes the intent's extras.
 */
package com.telrenix.fair_moment;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

public class NotificationHandler extends BroadcastReceiver {

	int event_id;
	String event_time;
	String event_name;

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d(Constants.DEBUG_KEY,
				"Notification sent");
		Bundle b = intent.getExtras();
		// getInt returns 0 when the key is missing, so all such broadcasts share one notification
		// slot.
		event_id = b.getInt(Constants.K_EVENT_ID);
		Log.d(Constants.DEBUG_KEY,
				"EVENT ID IN NOTIFICATION:" + event_id);
		event_name = b.getString(Constants.K_EVENT_NAME);
		event_time = b.getString(Constants.K_EVENT_TIME);

		Intent event_intent = new Intent(context, EventActivity.class);
		event_intent.putExtra(Constants.K_EVENT_ID, event_id);
		PendingIntent pIntent = PendingIntent.getActivity(context, event_id,
				event_intent, PendingIntent.FLAG_UPDATE_CURRENT);

		// Vibration alternates wait and buzz in milliseconds: 1 s wait, 1 s buzz, 1 s wait, 1 s
		// buzz, 1 s wait; the light blinks red 3 s on, 3 s off.
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
				context).setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle("P\ufffdminnelse")
				.setContentText(event_time + " | " + event_name)
				.setContentIntent(pIntent)
				.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
				.setVibrate(new long[] { 1000, 1000, 1000, 1000, 1000 })
				.setAutoCancel(true).setLights(Color.RED, 3000, 3000);

		NotificationManager mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.notify(event_id, mBuilder.build());

	}
}
