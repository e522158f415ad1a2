/*
 * Notification kinds keyed by an id prefix; findById returns the first kind whose id starts the
 * given string, so "game3" gives GAME, and null or no match gives null.
 */
package com.drarebex.wordtales.prisonbreak.notifications;

public enum PushNotification {

	BONUS("bonus"),
	GAME("game"),
	VIDEO("video");

	public String id;

	PushNotification(String id) {
		this.id = id;
	}

	public static PushNotification findById(String id) {
		for (PushNotification value : PushNotification.values()) {
			if (id != null && id.startsWith(value.id)) {
				return value;
			}
		}
		return null;
	}

}
