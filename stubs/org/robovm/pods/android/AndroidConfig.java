// Stand-in for RoboPods' org.robovm.pods.android.AndroidConfig: holds the application and the launch
// activity, set by the launcher (null until set).
package org.robovm.pods.android;

import android.app.Activity;
import android.app.Application;

public final class AndroidConfig {
	private static Application application;
	private static Activity launchActivity;

	private AndroidConfig() {
	}

	public static Application getApplication() {
		return application;
	}

	public static void setApplication(Application app) {
		application = app;
	}

	public static Activity getLaunchActivity() {
		return launchActivity;
	}

	public static void setLaunchActivity(Activity activity) {
		launchActivity = activity;
		if (application == null && activity != null)
			application = activity.getApplication();
	}
}
