// Stand-in for RoboPods' org.robovm.pods.Platform: finds the platform implementation of a service
// interface. On Android (Robolectric included) that is <package>.Android<Name>, elsewhere
// <package>.Headless<Name>, falling back to the Android one where no headless class exists.
package org.robovm.pods;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;

import java.lang.reflect.Constructor;

public final class Platform {
	private static final Platform instance = new Platform();

	private Platform() {
	}

	public static Platform getPlatform() {
		return instance;
	}

	public boolean isAndroid() {
		if (Gdx.app != null)
			return Gdx.app.getType() == Application.ApplicationType.Android;
		try {
			return android.os.Looper.getMainLooper() != null;
		} catch (Throwable t) {
			return false;
		}
	}

	/** Runs the runnable at once on the calling thread (the game's thread). */
	public void runOnUIThread(Runnable runnable) {
		runnable.run();
	}

	/** Builds the platform class of the interface with the constructor matching args; null if none. */
	@SuppressWarnings("unchecked")
	public <T> T getInstance(Class<T> type, Object... args) {
		String pkg = type.getPackage().getName();
		String[] prefixes = isAndroid() ? new String[] {"Android"} : new String[] {"Headless", "Android"};
		for (String prefix : prefixes) {
			Class<?> impl;
			try {
				impl = Class.forName(pkg + "." + prefix + type.getSimpleName());
			} catch (ClassNotFoundException e) {
				continue;
			}
			for (Constructor<?> c : impl.getDeclaredConstructors()) {
				if (matches(c.getParameterTypes(), args)) {
					try {
						c.setAccessible(true);
						return (T) c.newInstance(args);
					} catch (ReflectiveOperationException e) {
						throw new RuntimeException("Cannot create " + impl.getName(), e);
					}
				}
			}
		}
		Log.err("No platform implementation of %s", type.getName());
		return null;
	}

	private static boolean matches(Class<?>[] params, Object[] args) {
		if (params.length != args.length)
			return false;
		for (int i = 0; i < params.length; i++) {
			if (args[i] != null && !box(params[i]).isInstance(args[i]))
				return false;
		}
		return true;
	}

	private static Class<?> box(Class<?> c) {
		if (!c.isPrimitive())
			return c;
		if (c == int.class)
			return Integer.class;
		if (c == boolean.class)
			return Boolean.class;
		if (c == long.class)
			return Long.class;
		if (c == float.class)
			return Float.class;
		return Double.class;
	}
}
