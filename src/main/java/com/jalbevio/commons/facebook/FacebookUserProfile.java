/*
 * Holds a Facebook user's id, name, email and access token; the no-argument constructor leaves the
 * id null, which FacebookManager reads as not logged in.
 */
package com.jalbevio.commons.facebook;

/**
 * The signed-in Facebook user.
 */
public class FacebookUserProfile {
	private String id;
	private String name;
	private String email;
	private String accessToken;

	public FacebookUserProfile() {
	}

	public FacebookUserProfile(String id, String name, String email, String accessToken) {
		this.id = id;
		this.name = name;
		this.email = email;
		this.accessToken = accessToken;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getEmail() {
		return email;
	}

	public String getAccessToken() {
		return accessToken;
	}
}
