package com.jalbevio.commons.account.firebase.firestore;

import com.jalbevio.commons.AppConfig;
import com.jalbevio.commons.account.AbstractAccountData;
import com.jalbevio.commons.account.AuthenticationData;
import com.jalbevio.commons.server.ServerError;
import com.jalbevio.commons.server.firebase.FirebaseCloudFunctions;

import java.util.HashMap;
import java.util.Map;

import org.robovm.pods.Callback2;

/**
 * Cloud Functions of the Firestore accounts.
 */
public final class FirebaseFirestoreAccountFunctions {

	/**
	 * Told the id of the user whose deletion was asked, the response and the error (null on success).
	 */
	public interface DeleteUserListener {
		void onComplete(String userId, Object response, Throwable error);
	}

	private FirebaseFirestoreAccountFunctions() {
	}

	/**
	 * Finds the account that the Facebook user is linked with; the callback gets its data, or null
	 * if there is none.
	 */
	public static void queryFacebookId(String facebookId, Callback2<AbstractAccountData, Throwable> callback) {
		Map<String, Object> body = new HashMap<>();
		body.put("facebookId", facebookId);
		FirebaseCloudFunctions.getInstance().postFunction("queryFacebookId", body, AppConfig.getInstance().getAccountClass(),
				(data, response, error) -> callback.invoke(data, error));
	}

	/**
	 * Deletes the signed-in user and the user's data on the server.
	 */
	public static void deleteUser(DeleteUserListener listener) {
		final String userId = AuthenticationData.getInstance().getUserId();
		if (userId == null) {
			listener.onComplete(null, null, new ServerError("No user to delete"));
			return;
		}
		Map<String, Object> body = new HashMap<>();
		body.put("userId", userId);
		FirebaseCloudFunctions.getInstance().postFunction("deleteUser", body, Object.class,
				(data, response, error) -> listener.onComplete(userId, response, error));
	}
}
