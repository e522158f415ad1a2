package com.jalbevio.commons.gamecenter;

import org.robovm.pods.Callback1;

/**
 * Achievements and sign-in of the platform's game service (Play Games, Game Center);
 * GameCenterManager finds it through Platform.
 */
public interface GameCenterService {
	/**
	 * Signs in silently if the player signed in before; the callback tells whether signed in.
	 */
	void enable(Callback1<Boolean> callback);

	boolean isLoggedIn();

	void login(Callback1<Boolean> callback);

	void showAchievements();

	void unlockAchievement(String id);

	void updateAchievement(String id, int amount, int target);
}
