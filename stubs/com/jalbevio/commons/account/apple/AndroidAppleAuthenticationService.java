// Stand-in for Sign in with Apple behind AppleAuthenticationService (no SDK is served): sign-in is
// available and gives a local user at once.
package com.jalbevio.commons.account.apple;

import org.robovm.pods.Callback2;

class AndroidAppleAuthenticationService implements AppleAuthenticationService {
	static final String LOCAL_USER = "local-apple-user";

	AndroidAppleAuthenticationService() {
	}

	@Override
	public boolean isAvailable() {
		return true;
	}

	@Override
	public void login(Callback2<AppleAuthenticationManager.Credentials, Throwable> callback) {
		AppleAuthenticationManager.Credentials credentials = new AppleAuthenticationManager.Credentials();
		credentials.user = LOCAL_USER;
		callback.invoke(credentials, null);
	}
}
