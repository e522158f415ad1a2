/*
 * Handles the broadcast of a scheduled notification. Subclasses supply the launcher activity and
 * the small icon; the notification id travels on to that activity under
 * NotificationManager.EXTRA_NOTIFICATION_ID, where NotificationManager.setNotificationHandler
 * picks it up. One value derived from the id keys both the pending intent and the shown
 * notification.
 */
package com.jalbevio.commons.notifications;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * Receives the alarm of a scheduled notification (extras id, title, message) and shows it with
 * the app's icon. Tapping it opens the launcher class with the notification's id.
 */
public abstract class CommonsAlarm extends BroadcastReceiver {

	private static final String CHANNEL_ID = "default";

	public abstract Class<?> getLauncherClass();

	public abstract int getIcon();

	@Override
	public void onReceive(Context context, Intent intent) {
		String id = intent.getStringExtra("id");
		String title = intent.getStringExtra("title");
		String message = intent.getStringExtra("message");
		// A broadcast without a message shows nothing, even when it has a title.
		if (message == null) {
			return;
		}
		// The id's hash is both the pending intent's request code and the notification number, so
		// a later alarm with the same id replaces the earlier notification. A null id shares code
		// 0 with every other null id.
		int code = id != null ? id.hashCode() : 0;

		Intent open = new Intent(context, getLauncherClass());
		open.putExtra(NotificationManager.EXTRA_NOTIFICATION_ID, id);
		open.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// FLAG_UPDATE_CURRENT puts this alarm's extras on a pending intent that already has this
		// code. FLAG_IMMUTABLE is added only from API 23, where it exists.
		int flags = PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0);
		PendingIntent contentIntent = PendingIntent.getActivity(context, code, open, flags);

		android.app.NotificationManager manager = (android.app.NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		// From Android 8 a notification needs a channel, so the channel is created on each alarm.
		// Its visible name is the title, or the channel id when there is no title.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, title != null ? title : CHANNEL_ID,
					android.app.NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(context);
		}
		builder.setSmallIcon(getIcon())
				.setContentTitle(title)
				.setContentText(message)
				.setContentIntent(contentIntent)
				.setAutoCancel(true);
		manager.notify(code, builder.build());
	}
}
