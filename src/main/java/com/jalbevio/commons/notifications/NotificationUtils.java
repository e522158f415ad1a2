/*
 * Shows in-game notifications through AppNotification's shared instance. The shorter overloads
 * fill in no click action and the default duration. The credits helper picks a localized text by
 * count.
 */
package com.jalbevio.commons.notifications;

import com.jalbevio.commons.localization.Localization;
import com.jalbevio.commons.scene.AppNotification;

/**
 * Shows in-game notifications (toasts) through AppNotification.
 */
public final class NotificationUtils {

	private static final float DEFAULT_DURATION = 3f;

	private NotificationUtils() {
	}

	public static void showNotification(AppNotification.NotificationType type, String text) {
		showNotification(type, text, null, DEFAULT_DURATION);
	}

	public static void showNotification(AppNotification.NotificationType type, String text, Runnable clickAction) {
		showNotification(type, text, clickAction, DEFAULT_DURATION);
	}

	public static void showNotification(AppNotification.NotificationType type, String text, Runnable clickAction, float duration) {
		AppNotification.getInstance().show(type, text, clickAction, duration);
	}

	/**
	 * "You earned n credits" (texts notification.shop.incentive.earn.single / .multiple).
	 */
	public static void showCreditsNotification(int credits) {
		// Exactly one credit takes the single text with no arguments. Any other count, 0 or
		// negative included, takes the multiple text with the count passed as its argument. A key
		// missing from Localization shows as the key itself.
		String text = credits == 1 ? Localization.getInstance().get("notification.shop.incentive.earn.single")
				: Localization.getInstance().get("notification.shop.incentive.earn.multiple", credits);
		showNotification(AppNotification.NotificationType.Credits, text);
	}
}
