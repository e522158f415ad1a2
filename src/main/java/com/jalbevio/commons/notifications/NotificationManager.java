package com.jalbevio.commons.notifications;

import android.app.Activity;
import android.content.Intent;

import com.jalbevio.commons.util.Debug;

import java.util.List;

import org.robovm.pods.Callback1;
import org.robovm.pods.Platform;
import org.robovm.pods.android.AndroidConfig;

/**
 * Schedules local notifications and registers for push notifications through the platform's
 * NotificationService. Without one (no activity yet, or no platform support) the calls do
 * nothing and registration reports an error.
 */
public final class NotificationManager {

	static final String TAG = "NotificationManager";

	/**
	 * The extra of the launch intent that names the notification the app was opened from.
	 */
	public static final String EXTRA_NOTIFICATION_ID = "notificationId";

	private static NotificationManager instance;

	private NotificationService service;
	private Callback1<String> notificationHandler;

	private NotificationManager() {
	}

	public static NotificationManager getInstance() {
		if (instance == null) {
			instance = new NotificationManager();
		}
		return instance;
	}

	public void cancelAllNotifications() {
		if (service() != null) {
			service.cancelAllNotifications();
		}
	}

	public void cancelNotification(String id) {
		if (service() != null) {
			service.cancelNotification(id);
		}
	}

	public void registerDevice(List<String> channels, NotificationRegistrationListener listener) {
		if (service() != null) {
			service.registerDevice(channels, listener);
		} else if (listener != null) {
			listener.onError();
		}
	}

	public void unregisterDevice(NotificationRegistrationListener listener) {
		if (service() != null) {
			service.unregisterDevice(listener);
		} else if (listener != null) {
			listener.onError();
		}
	}

	/**
	 * Shows the notification after the given number of seconds.
	 */
	public void scheduleNotification(String id, String title, String message, float seconds) {
		if (service() != null) {
			service.scheduleNotification(id, title, message, seconds);
		}
	}

	/**
	 * The handler gets the id of the notification the app was opened from; if the launch
	 * activity was started from one, it gets that id at once.
	 */
	public void setNotificationHandler(Callback1<String> handler) {
		notificationHandler = handler;
		Activity activity = AndroidConfig.getLaunchActivity();
		Intent intent = activity != null ? activity.getIntent() : null;
		if (intent != null && intent.hasExtra(EXTRA_NOTIFICATION_ID)) {
			String id = intent.getStringExtra(EXTRA_NOTIFICATION_ID);
			intent.removeExtra(EXTRA_NOTIFICATION_ID);
			handleNotification(id);
		}
	}

	/**
	 * Passes the id of an opened notification to the handler.
	 */
	public void handleNotification(String id) {
		if (notificationHandler != null && id != null) {
			notificationHandler.invoke(id);
		}
	}

	private NotificationService service() {
		if (service == null) {
			try {
				service = Platform.getPlatform().getInstance(NotificationService.class);
			} catch (RuntimeException e) {
				Debug.err(TAG, "No notification service: " + e);
			}
		}
		return service;
	}
}
