package com.jalbevio.commons;

import android.app.Application;

import org.robovm.pods.android.AndroidConfig;

/**
 * The Android application; makes itself known to the platform code.
 */
public class AndroidCommonsApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		AndroidConfig.setApplication(this);
	}
}
