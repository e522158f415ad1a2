// Stand-in for Google Play Games behind GameCenterService (not served by a registry): sign-in gives
// a local player; achievements are kept in memory, and there is no achievements screen to show.
package com.jalbevio.commons.gamecenter;

import java.util.HashMap;
import java.util.Map;

import org.robovm.pods.Callback1;

class AndroidGameCenterService implements GameCenterService {
	private static boolean signedInBefore;
	private static final Map<String, Integer> achievements = new HashMap<>();

	private boolean loggedIn;

	AndroidGameCenterService() {
	}

	@Override
	public void enable(Callback1<Boolean> callback) {
		loggedIn = signedInBefore;
		if (callback != null)
			callback.invoke(loggedIn);
	}

	@Override
	public boolean isLoggedIn() {
		return loggedIn;
	}

	@Override
	public void login(Callback1<Boolean> callback) {
		loggedIn = signedInBefore = true;
		if (callback != null)
			callback.invoke(true);
	}

	@Override
	public void showAchievements() {
	}

	@Override
	public void unlockAchievement(String id) {
		if (loggedIn)
			achievements.put(id, -1);
	}

	@Override
	public void updateAchievement(String id, int amount, int target) {
		if (loggedIn && achievements.getOrDefault(id, 0) != -1)
			achievements.put(id, amount >= target ? -1 : amount);
	}

	/** Progress of an achievement: -1 unlocked, else the steps reached (0 if none). */
	static int getProgress(String id) {
		return achievements.getOrDefault(id, 0);
	}
}
