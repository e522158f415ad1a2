package com.jalbevio.commons.notifications;

import java.util.List;

/**
 * Local and push notifications of one platform; NotificationManager finds it through Platform.
 */
public interface NotificationService {
	void cancelAllNotifications();

	void cancelNotification(String id);

	void registerDevice(List<String> channels, NotificationRegistrationListener listener);

	void scheduleNotification(String id, String title, String message, float seconds);

	void unregisterDevice(NotificationRegistrationListener listener);
}
