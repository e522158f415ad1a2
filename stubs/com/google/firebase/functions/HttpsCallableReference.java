// Stand-in for Cloud Functions for Firebase's HttpsCallableReference (not served by a registry). As
// with the real service, the answer arrives later on the main thread, never inside the call.
package com.google.firebase.functions;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

public class HttpsCallableReference {
	private final FirebaseFunctions functions;
	private final String name;

	HttpsCallableReference(FirebaseFunctions functions, String name) {
		this.functions = functions;
		this.name = name;
	}

	public Task<HttpsCallableResult> call(Object data) {
		TaskCompletionSource<HttpsCallableResult> source = new TaskCompletionSource<>();
		new Handler(Looper.getMainLooper()).post(() -> {
			try {
				source.setResult(new HttpsCallableResult(functions.run(name, data)));
			} catch (Exception e) {
				source.setException(e);
			}
		});
		return source.getTask();
	}
}
