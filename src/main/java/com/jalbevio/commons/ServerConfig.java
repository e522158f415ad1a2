package com.jalbevio.commons;

/**
 * Settings the server may change. The app's subclass, <package>.RemoteConfig, holds them with
 * their defaults; no remote config service is part of this build, so the defaults apply.
 */
public abstract class ServerConfig {

	private static ServerConfig instance;

	protected ServerConfig() {
	}

	/**
	 * The app's RemoteConfig, made once through its no-argument constructor.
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
		}
		return instance;
	}
}
