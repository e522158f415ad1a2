/*
 * Android entry activity for the game. On each creation it records itself as the launch activity,
 * clears the static singletons that an earlier activity in the same process left behind, registers
 * the crash reporter and then gives a new WordGame to libGDX. The reset comes before initialize.
 * That way, getInstance calls made after the game starts build new objects instead of reusing ones
 * that hold a destroyed activity, its screens or GL objects.
 */
package com.jalbevio.commons;

import android.os.Bundle;

import com.jalbevio.commons.account.AbstractAccountData;
import com.jalbevio.commons.account.AccountManager;
import com.jalbevio.commons.account.AuthenticationData;
import com.jalbevio.commons.account.apple.AppleAuthenticationManager;
import com.jalbevio.commons.audio.AudioManager;
import com.jalbevio.commons.billing.CouponManager;
import com.jalbevio.commons.events.CrashReporter;
import com.jalbevio.commons.events.EventManager;
import com.jalbevio.commons.facebook.FacebookManager;
import com.jalbevio.commons.facebook.FacebookSettings;
import com.jalbevio.commons.gamecenter.GameCenterManager;
import com.jalbevio.commons.graphics.AppSkin;
import com.jalbevio.commons.graphics.Assets;
import com.jalbevio.commons.localization.Localization;
import com.jalbevio.commons.notifications.NotificationManager;
import com.jalbevio.commons.privacy.PrivacyManager;
import com.jalbevio.commons.scene.AppNotification;
import com.jalbevio.commons.scene.dialogs.DialogManager;
import com.jalbevio.commons.screens.Navigation;
import com.jalbevio.commons.screens.ScreenManager;
import com.jalbevio.commons.storage.StorageManager;
import com.jalbevio.commons.util.AppInstallTracker;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.drarebex.wordtales.prisonbreak.WordGame;

import java.lang.reflect.Field;

import org.robovm.pods.android.AndroidConfig;

/**
 * The Android activity that runs the game.
 */
public abstract class AndroidCommonsLauncher extends AndroidApplication {

	/**
	 * Resets the singletons of an earlier run in this process, then starts libGDX with WordGame.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before initialize so that code reading the launch activity from AndroidConfig sees
		// this activity and not one stored by an earlier onCreate.
		AndroidConfig.setLaunchActivity(this);
		resetSingletons();
		CrashReporter.registerCrashReporter();
		// initialize sets up the GL surface and later calls WordGame.create, so the singletons
		// must already be cleared at this point.
		initialize(new WordGame(), new AndroidApplicationConfiguration());
	}

	/**
	 * Singletons that hold the screens, the GL objects, the activity, state read from storage or
	 * what an earlier run registered. Subclasses add their own.
	 */
	protected void resetSingletons() {
		resetSingleton(ScreenManager.class);
		resetSingleton(Navigation.class);
		resetSingleton(DialogManager.class);
		resetSingleton(AppNotification.class);
		resetSingleton(AppSkin.class);
		resetSingleton(Assets.class);
		resetSingleton(AudioManager.class);
		resetSingleton(Localization.class);
		resetSingleton(EventManager.class);
		resetSingleton(NotificationManager.class);
		resetSingleton(GameCenterManager.class);
		resetSingleton(StorageManager.class);
		resetSingleton(PrivacyManager.class);
		resetSingleton(AccountManager.class);
		resetSingleton(AuthenticationData.class);
		resetSingleton(AbstractAccountData.class);
		resetSingleton(FacebookManager.class);
		resetSingleton(FacebookSettings.class);
		resetSingleton(AppleAuthenticationManager.class);
		resetSingleton(CouponManager.class);
		resetSingleton(AppInstallTracker.class);
		// Once its instance is cleared, ServerConfig.getInstance builds the app's RemoteConfig
		// again and fetches the server's values anew.
		resetSingleton(ServerConfig.class);
	}

	/**
	 * Clears the class's static "instance" field, so that its getInstance() makes a new one.
	 */
	protected void resetSingleton(Class<?> type) {
		try {
			// getDeclaredField does not search superclasses, so the class passed must be the one
			// that declares "instance", such as AbstractAccountData rather than the app's account
			// subclass.
			Field field = type.getDeclaredField("instance");
			field.setAccessible(true);
			// A null receiver addresses the static field.
			field.set(null, null);
		} catch (ReflectiveOperationException e) {
			// A class without such a field is only logged, so the remaining resets in
			// resetSingletons still run.
			e.printStackTrace();
		}
	}
}
