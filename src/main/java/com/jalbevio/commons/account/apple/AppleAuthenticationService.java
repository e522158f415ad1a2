package com.jalbevio.commons.account.apple;

import org.robovm.pods.Callback2;

/**
 * Sign in with Apple on one platform; AppleAuthenticationManager finds it through Platform.
 */
public interface AppleAuthenticationService {
	boolean isAvailable();

	/**
	 * The callback gets the credentials, or null and the error (both null when cancelled).
	 */
	void login(Callback2<AppleAuthenticationManager.Credentials, Throwable> callback);
}
