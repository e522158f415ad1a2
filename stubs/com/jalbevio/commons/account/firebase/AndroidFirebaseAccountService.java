// Stand-in for the Firebase Authentication SDK behind FirebaseAccountService (firebase-auth is not
// served by a registry): an in-memory user table shared by the process. Unknown e-mail or wrong
// password fails with Firebase's code 17004, a taken e-mail with 17007.
package com.jalbevio.commons.account.firebase;

import com.jalbevio.commons.server.ServerError;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.robovm.pods.Callback1;

class AndroidFirebaseAccountService implements FirebaseAccountService {
	private static final Map<String, String[]> users = new HashMap<>();

	private FirebaseUserData current;

	AndroidFirebaseAccountService() {
	}

	@Override
	public boolean isAuthenticated() {
		return current != null;
	}

	@Override
	public void loginWithEmailAndPassword(String email, String password, Callback1<FirebaseUserData> callback, Callback1<Throwable> errorCallback) {
		String[] user;
		synchronized (AndroidFirebaseAccountService.class) {
			user = users.get(email);
		}
		if (user == null || !user[0].equals(password)) {
			errorCallback.invoke(new ServerError(17004, "The supplied auth credential is incorrect."));
			return;
		}
		callback.invoke(signIn(email, user[1]));
	}

	@Override
	public void registerWithEmailAndPassword(String email, String password, Callback1<FirebaseUserData> callback, Callback1<Throwable> errorCallback) {
		String uid = UUID.randomUUID().toString().replace("-", "").substring(0, 28);
		synchronized (AndroidFirebaseAccountService.class) {
			// A null e-mail or password is reported here as a taken e-mail, and any password is
			// accepted, unlike Firebase Authentication, which rejects null or empty arguments and
			// passwords under six characters.
			if (email == null || password == null || users.containsKey(email)) {
				errorCallback.invoke(new ServerError(17007, "The email address is already in use by another account."));
				return;
			}
			users.put(email, new String[] {password, uid});
		}
		callback.invoke(signIn(email, uid));
	}

	@Override
	public void logout() {
		current = null;
	}

	private FirebaseUserData signIn(String email, String uid) {
		current = new FirebaseUserData();
		current.uid = uid;
		current.email = email;
		current.token = UUID.randomUUID().toString();
		return current;
	}
}
