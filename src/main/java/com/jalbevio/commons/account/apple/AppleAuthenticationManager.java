package com.jalbevio.commons.account.apple;

import com.jalbevio.commons.storage.StorageManager;
import com.badlogic.gdx.Gdx;

import org.robovm.pods.Callback2;
import org.robovm.pods.Platform;

/**
 * Sign in with Apple through the platform's AppleAuthenticationService. The signed-in user's id
 * is kept in the preferences.
 */
public final class AppleAuthenticationManager {

	/**
	 * What a sign-in gives: the user's stable id, and name and e-mail where shared.
	 */
	public static class Credentials {
		public String user;
		public String name;
		public String email;
		public String identityToken;
	}

	private static final String USER_KEY = "appleUser";

	private static AppleAuthenticationManager instance;

	private AppleAuthenticationService service;

	private AppleAuthenticationManager() {
	}

	public static AppleAuthenticationManager getInstance() {
		if (instance == null) {
			instance = new AppleAuthenticationManager();
		}
		return instance;
	}

	public boolean isAvailable() {
		return service() != null && service.isAvailable();
	}

	public boolean isLoggedIn() {
		return Gdx.app != null && StorageManager.getInstance().getPreferences().getString(USER_KEY, null) != null;
	}

	/**
	 * The callback gets the credentials, or null and the error; it runs in either case.
	 */
	public void login(Callback2<Credentials, Throwable> callback) {
		if (!isAvailable()) {
			callback.invoke(null, new IllegalStateException("Sign in with Apple is not available"));
			return;
		}
		service.login((credentials, error) -> {
			if (credentials != null && credentials.user != null) {
				StorageManager.getInstance().getPreferences().putString(USER_KEY, credentials.user).flush();
			}
			callback.invoke(credentials, error);
		});
	}

	public void logout() {
		if (Gdx.app != null) {
			StorageManager.getInstance().getPreferences().remove(USER_KEY);
			StorageManager.getInstance().getPreferences().flush();
		}
	}

	private AppleAuthenticationService service() {
		if (service == null) {
			service = Platform.getPlatform().getInstance(AppleAuthenticationService.class);
		}
		return service;
	}
}
