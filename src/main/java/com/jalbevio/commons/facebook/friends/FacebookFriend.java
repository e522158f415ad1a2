/*
 * Holds a friend's id and name; both stay null when built with the no-argument constructor.
 */
package com.jalbevio.commons.facebook.friends;

/**
 * A Facebook friend of the player.
 */
public class FacebookFriend {
	private String id;
	private String name;

	public FacebookFriend() {
	}

	public FacebookFriend(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
