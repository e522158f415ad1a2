package com.jalbevio.commons.facebook;

import com.jalbevio.commons.facebook.friends.FacebookFriend;
import com.jalbevio.commons.storage.Storage;
import com.jalbevio.commons.storage.StorageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The Facebook state kept in the preferences: the user, the friends and the invited friends.
 */
public final class FacebookSettings extends Storage<FacebookSettings> {

	private static FacebookSettings instance;

	private FacebookUserProfile userProfile;
	private List<FacebookFriend> friends;
	private List<String> invitedFriends;
	private boolean registered;

	public static FacebookSettings getInstance() {
		if (instance == null) {
			instance = StorageManager.getInstance().get(FacebookSettings.class);
		}
		return instance;
	}

	/**
	 * The signed-in user, or an empty profile.
	 */
	public FacebookUserProfile getUserProfile() {
		return userProfile != null ? userProfile : new FacebookUserProfile();
	}

	void setUserProfile(FacebookUserProfile userProfile) {
		this.userProfile = userProfile;
		if (userProfile != null) {
			registered = true;
		}
		storeNow();
	}

	public List<FacebookFriend> getFriends() {
		if (friends == null) {
			friends = new ArrayList<>();
		}
		return friends;
	}

	void setFriends(List<FacebookFriend> friends) {
		this.friends = new ArrayList<>(friends);
		store();
	}

	/**
	 * The ids of the friends invited so far.
	 */
	public List<String> getInvitedFriends() {
		if (invitedFriends == null) {
			invitedFriends = new ArrayList<>();
		}
		return invitedFriends;
	}

	/**
	 * Whether a Facebook user ever signed in on this install.
	 */
	public boolean isRegistered() {
		return registered;
	}
}
