/*
 * Holds the sign-in credentials and user identity of this install's account. The instance is read
 * once through StorageManager, and every setter writes it back at once with store().
 * AccountManager.isRegistered treats a non-null e-mail as having sign-in data.
 */
package com.jalbevio.commons.account;

import com.jalbevio.commons.storage.Storage;
import com.jalbevio.commons.storage.StorageManager;

/**
 * The sign-in data of this install's account, kept in the preferences.
 */
public final class AuthenticationData extends Storage<AuthenticationData> {

	private static AuthenticationData instance;

	private String email;
	private String password;
	private String userId;
	private String userToken;
	private String username;

	public static AuthenticationData getInstance() {
		if (instance == null) {
			// Built from the stored data, so the fields hold what the last store() saved. The
			// launcher clears this field so that the data is read afresh.
			instance = StorageManager.getInstance().get(AuthenticationData.class);
		}
		return instance;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
		// Each setter stores on its own, so setting several fields in a row means several writes.
		store();
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
		store();
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
		store();
	}

	public String getUserToken() {
		return userToken;
	}

	public void setUserToken(String userToken) {
		this.userToken = userToken;
		store();
	}

	public void setUsername(String username) {
		this.username = username;
		store();
	}
}
