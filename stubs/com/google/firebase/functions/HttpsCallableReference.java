// Stand-in for Cloud Functions for Firebase's HttpsCallableReference (not served by a registry).
package com.google.firebase.functions;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class HttpsCallableReference {
	private final FirebaseFunctions functions;
	private final String name;

	HttpsCallableReference(FirebaseFunctions functions, String name) {
		this.functions = functions;
		this.name = name;
	}

	public Task<HttpsCallableResult> call(Object data) {
		try {
			return Tasks.forResult(new HttpsCallableResult(functions.run(name, data)));
		} catch (Exception e) {
			return Tasks.forException(e);
		}
	}
}
