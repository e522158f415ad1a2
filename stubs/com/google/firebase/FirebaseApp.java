// Stand-in for Firebase's com.google.firebase.FirebaseApp (not served by a registry): named apps,
// the default one always there. As in the real SDK, a name can be initialized only once.
package com.google.firebase;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public final class FirebaseApp {
	public static final String DEFAULT_APP_NAME = "[DEFAULT]";

	private static final Map<String, FirebaseApp> apps = new HashMap<>();

	private final String name;

	private FirebaseApp(String name) {
		this.name = name;
	}

	/** The context may be null here. */
	public static synchronized FirebaseApp initializeApp(Context context, FirebaseOptions options, String name) {
		if (apps.containsKey(name))
			throw new IllegalStateException("FirebaseApp name " + name + " already exists!");
		FirebaseApp app = new FirebaseApp(name);
		apps.put(name, app);
		return app;
	}

	public static synchronized FirebaseApp getInstance() {
		FirebaseApp app = apps.get(DEFAULT_APP_NAME);
		if (app == null) {
			app = new FirebaseApp(DEFAULT_APP_NAME);
			apps.put(DEFAULT_APP_NAME, app);
		}
		return app;
	}

	public static synchronized FirebaseApp getInstance(String name) {
		if (DEFAULT_APP_NAME.equals(name))
			return getInstance();
		FirebaseApp app = apps.get(name);
		if (app == null)
			throw new IllegalStateException("FirebaseApp with name " + name + " doesn't exist.");
		return app;
	}

	public String getName() {
		return name;
	}
}
