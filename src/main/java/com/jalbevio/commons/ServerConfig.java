package com.jalbevio.commons;

import com.google.firebase.firestore.FirebaseFirestore;
import com.google.gson.Gson;

/**
 * Settings the server may change. The app's subclass, <package>.RemoteConfig, holds them with
 * their defaults; the Firestore document "config/remote" gives the server's values for the fields
 * of the same name, taken when the instance is made (once per start).
 */
public abstract class ServerConfig {

	private static ServerConfig instance;

	protected ServerConfig() {
	}

	/**
	 * The app's RemoteConfig, made once through its no-argument constructor, with the server's values.
	 */
	public static ServerConfig getInstance() {
		if (instance == null) {
			try {
				Class<?> type = Class.forName(AppConfig.getInstance().getPackageName() + ".RemoteConfig");
				java.lang.reflect.Constructor<?> constructor = type.getDeclaredConstructor();
				constructor.setAccessible(true);
				instance = (ServerConfig) constructor.newInstance();
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException("No RemoteConfig in " + AppConfig.getInstance().getPackageName(), e);
			}
			FirebaseFirestore.getInstance().document("config/remote").get().addOnCompleteListener(task -> {
				if (task.isSuccessful() && task.getResult().exists()) {
					Gson gson = new Gson();
					instance = gson.fromJson(gson.toJsonTree(task.getResult().getData()), instance.getClass());
				}
			});
		}
		return instance;
	}
}
