// Stand-in for Cloud Functions for Firebase's HttpsCallableResult (not served by a registry).
package com.google.firebase.functions;

public class HttpsCallableResult {
	private final Object data;

	HttpsCallableResult(Object data) {
		this.data = data;
	}

	/** Plain maps, lists, strings, numbers and booleans, as the functions return them. */
	public Object getData() {
		return data;
	}
}
