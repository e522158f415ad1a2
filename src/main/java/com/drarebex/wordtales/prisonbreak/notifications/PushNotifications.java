/*
 * Static helpers that connect NotificationManager to the notifications setting and the reward
 * bonus. setNotificationsOn registers or unregisters the device, and only on success stores the
 * setting and schedules or cancels notifications. scheduleNotifications clears everything, then
 * queues four GAME reminders in random order plus the bonus notification. The handler turns an
 * opened BONUS or GAME notification into a start action that shows the bonus.
 */
package com.drarebex.wordtales.prisonbreak.notifications;

import com.jalbevio.commons.events.EventManager;
import com.jalbevio.commons.localization.Localization;
import com.jalbevio.commons.notifications.NotificationManager;
import com.jalbevio.commons.notifications.NotificationRegistrationListener;
import com.badlogic.gdx.utils.IntArray;
import com.drarebex.wordtales.prisonbreak.localization.L;
import com.drarebex.wordtales.prisonbreak.status.RewardStatus;
import com.drarebex.wordtales.prisonbreak.status.Settings;

import java.util.Collections;

public final class PushNotifications {

	/**
	 * The step between GAME reminders; the four delays are 233280, 466560, 699840 and 933120, in
	 * whatever unit NotificationManager uses.
	 */
	private static final float GAME_NOTIF_TIME = 233280.0f;

	public static boolean areNotificationsOn() {
		return Settings.getInstance().areNotificationsOn();
	}

	public static void cancelAllNotifications() {
		NotificationManager.getInstance().cancelAllNotifications();
	}

	public static void cancelNotification(PushNotification notification) {
		NotificationManager.getInstance().cancelNotification(notification.id);
	}

	public static void registerNotificationHandler() {
		NotificationManager.getInstance().setNotificationHandler((String id) -> {
			PushNotification notification = PushNotification.findById(id);
			if (notification == null) {
				return;
			}
			// VIDEO leaves this null, and the null is still passed to registerStartAction.
			Runnable runnable = null;
			switch (notification) {
			case BONUS:
			case GAME : {
				runnable = () -> {
					RewardStatus.getInstance().getBonus().show();
				};
				break;
			}
			default:
				break;
			}
			EventManager.getInstance().registerStartAction(runnable);
		});
	}

	public static void scheduleNotification(PushNotification notification, int index, float delay) {
		// Nothing is scheduled while the setting is off.
		if (!areNotificationsOn()) {
			return;
		}
		// For GAME and index 3, the message key is "notification.game3" and the notification id is
		// "game3", which findById maps back to GAME.
		String message = L.loc(String.format("notification.%s%d", notification.id, index));
		NotificationManager.getInstance().scheduleNotification(notification.id + index,
				L.loc("app.name"), message, delay);
	}

	public static void scheduleNotifications() {
		// Scheduling waits for Localization setup because every text goes through L.loc.
		if (!Localization.getInstance().isSetup()) {
			return;
		}
		// Cancelling first stops repeated calls from stacking duplicate notifications.
		cancelAllNotifications();

		IntArray times = new IntArray();
		times.addAll(1, 2, 3, 4);
		// The shuffle decides which of the four messages arrives at each delay.
		times.shuffle();
		for (int i = 0; i < times.size; i++) {
			scheduleNotification(PushNotification.GAME, times.get(i), (i + 1) * GAME_NOTIF_TIME);
		}

		RewardStatus.getInstance().getBonus().scheduleBonusNotification();
	}

	public static void setNotificationsOn(boolean on, Runnable runnable) {
		// Registration happens only when the requested state differs from the stored one; in any
		// other case nothing is done and the runnable is not run.
		if (on && !Settings.getInstance().areNotificationsOn()) {
			NotificationManager.getInstance().registerDevice(Collections.singletonList("default"),
					new NotificationRegistrationListener() {
				@Override
				public void onCancel() {
					// The runnable runs on cancel, error and success alike, but the setting
					// changes only on success.
					if (runnable != null) {
						runnable.run();
					}
				}

				@Override
				public void onError() {
					if (runnable != null) {
						runnable.run();
					}
				}

				@Override
				public void onSuccess() {
					Settings.getInstance().setNotificationsOn(true);
					PushNotifications.scheduleNotifications();
					if (runnable != null) {
						runnable.run();
					}
				}
					});
		} else if (!on && Settings.getInstance().areNotificationsOn()) {
			NotificationManager.getInstance().unregisterDevice(new NotificationRegistrationListener() {
				@Override
				public void onCancel() {
					if (runnable != null) {
						runnable.run();
					}
				}

				@Override
				public void onError() {
					if (runnable != null) {
						runnable.run();
					}
				}

				@Override
				public void onSuccess() {
					Settings.getInstance().setNotificationsOn(false);
					PushNotifications.cancelAllNotifications();
					if (runnable != null) {
						runnable.run();
					}
				}
			});
		}
	}

}
