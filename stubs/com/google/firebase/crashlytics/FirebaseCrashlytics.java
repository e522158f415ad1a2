// Stand-in for Firebase Crashlytics (firebase-crashlytics is not served by a registry): the crash log.
// Lines are kept in memory and, once the app's "company" Firebase app exists, stored into that app's
// Firestore stand-in (collection "crashlog").
package com.google.firebase.crashlytics;

import com.google.firebase.FirebaseApp;
import com.google.firebase.firestore.FirebaseFirestore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FirebaseCrashlytics {
	static final String STORE_APP = "company";

	private static final FirebaseCrashlytics instance = new FirebaseCrashlytics();

	private final List<String> lines = new ArrayList<>();

	private FirebaseCrashlytics() {
	}

	public static FirebaseCrashlytics getInstance() {
		return instance;
	}

	public void log(String message) {
		synchronized (lines) {
			lines.add(message);
		}
		if (FirebaseApp.exists(STORE_APP)) {
			Map<String, Object> line = new HashMap<>();
			line.put("message", message);
			line.put("time", System.currentTimeMillis());
			FirebaseFirestore.getInstance(FirebaseApp.getInstance(STORE_APP)).collection("crashlog").add(line);
		}
	}

	/** The lines logged so far. */
	public List<String> getLog() {
		synchronized (lines) {
			return new ArrayList<>(lines);
		}
	}
}
