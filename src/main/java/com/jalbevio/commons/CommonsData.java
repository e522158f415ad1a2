package com.jalbevio.commons;

import com.jalbevio.commons.storage.StorageManager;

/**
 * Facts about this install kept in the preferences.
 */
public final class CommonsData {

	private static final String REGISTERED_KEY = "registered";

	private static CommonsData instance;

	private CommonsData() {
	}

	public static CommonsData getInstance() {
		if (instance == null) {
			instance = new CommonsData();
		}
		return instance;
	}

	/**
	 * Whether an account was ever registered from this install.
	 */
	public boolean isRegistered() {
		return StorageManager.getInstance().getPreferences().getBoolean(REGISTERED_KEY, false);
	}

	public void setRegistered() {
		StorageManager.getInstance().getPreferences().putBoolean(REGISTERED_KEY, true).flush();
	}
}
