/*
 * Calls Firebase callable functions by name and passes the outcome to a FirebaseDataResponse. One
 * Gson instance converts in both directions: the request body is turned into generic JSON values
 * before the call, and the answer is turned into the requested type after it.
 */
package com.jalbevio.commons.server.firebase;

import com.google.firebase.functions.FirebaseFunctions;
import com.google.firebase.functions.HttpsCallableResult;
import com.google.gson.Gson;

/**
 * Calls the app's Cloud Functions. Bodies and answers are converted with Gson.
 */
public final class FirebaseCloudFunctions {

	private static FirebaseCloudFunctions instance;

	private final Gson gson = new Gson();

	private FirebaseCloudFunctions() {
	}

	public static FirebaseCloudFunctions getInstance() {
		if (instance == null) {
			instance = new FirebaseCloudFunctions();
		}
		return instance;
	}

	/**
	 * Calls the function with the body; the callback gets the answer as responseType.
	 */
	public <T> void postFunction(String name, Object body, Class<T> responseType, FirebaseDataResponse<T> callback) {
		// A JSON round trip into Object yields Gson's generic maps, lists, strings, booleans and
		// doubles, which the callable API can send. A null body sends null data.
		Object data = body != null ? gson.fromJson(gson.toJson(body), Object.class) : null;
		FirebaseFunctions.getInstance().getHttpsCallable(name).call(data).addOnCompleteListener(task -> {
			// On failure the callback gets no data and no response, only the task's exception.
			if (!task.isSuccessful()) {
				callback.onResponse(null, null, task.getException());
				return;
			}
			HttpsCallableResult result = task.getResult();
			T value = null;
			try {
				// Null answer data leaves value null and is still reported as success, with the
				// raw result.
				if (result.getData() != null) {
					value = gson.fromJson(gson.toJson(result.getData()), responseType);
				}
			} catch (RuntimeException e) {
				callback.onResponse(null, result, e);
				return;
			}
			callback.onResponse(value, result, null);
		});
	}
}
