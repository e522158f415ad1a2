// Stand-in for Firebase Crashlytics (firebase-crashlytics is not served by a registry): the crash log,
// kept in memory.
package com.google.firebase.crashlytics;

import java.util.ArrayList;
import java.util.List;

public class FirebaseCrashlytics {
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
	}

	/** The lines logged so far. */
	public List<String> getLog() {
		synchronized (lines) {
			return new ArrayList<>(lines);
		}
	}
}
