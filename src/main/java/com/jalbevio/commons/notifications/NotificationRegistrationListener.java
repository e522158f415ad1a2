package com.jalbevio.commons.notifications;

/**
 * Told how registering (or unregistering) for push notifications ended.
 */
public interface NotificationRegistrationListener {
	void onCancel();

	void onError();

	void onSuccess();
}
