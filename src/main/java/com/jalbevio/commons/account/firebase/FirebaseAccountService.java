package com.jalbevio.commons.account.firebase;

import org.robovm.pods.Callback1;

/**
 * Firebase sign-in by e-mail and password on one platform. Errors are ServerErrors with Firebase's
 * codes (17004: credentials invalid, 17007: e-mail already in use).
 */
public interface FirebaseAccountService {
	boolean isAuthenticated();

	void loginWithEmailAndPassword(String email, String password, Callback1<FirebaseUserData> callback, Callback1<Throwable> errorCallback);

	void registerWithEmailAndPassword(String email, String password, Callback1<FirebaseUserData> callback, Callback1<Throwable> errorCallback);

	void logout();
}
