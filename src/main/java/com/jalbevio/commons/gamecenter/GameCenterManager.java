/*
 * Sends game-center calls (enable, login, login state, achievement list, unlock and progress) to
 * one platform service that is looked up on first use. Callers reach it through a single instance
 * created lazily in getInstance. The achievement methods pick the Android or the iOS achievement
 * id from the running libGDX application type. Neither the instance nor the service lookup holds a
 * lock.
 */
package com.jalbevio.commons.gamecenter;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;

import org.robovm.pods.Callback1;
import org.robovm.pods.Platform;

public final class GameCenterManager {

	static final String TAG = "GameCenterManager";

	// ----------------------------------------
	// private members
	// ----------------------------------------
	private static GameCenterManager instance;

	/**
	 * Set by service() on first use and reused for every later call.
	 */
	private GameCenterService service;

	// ----------------------------------------
	// constructors
	// ----------------------------------------
	private GameCenterManager() {
	}

	// ----------------------------------------
	// public methods
	// ----------------------------------------
	public static GameCenterManager getInstance() {
		if (instance == null) {
			instance = new GameCenterManager();
		}

		return instance;
	}

	public void enable(final Callback1<Boolean> callback) {
		service().enable(callback);
	}

	public boolean isLoggedIn() {
		return service().isLoggedIn();
	}

	public void login(final Callback1<Boolean> callback) {
		service().login(callback);
	}
	
	public void showAchievements() {
		service().showAchievements();
	}

	public void unlockAchievement(final String androidId, final String iosId) {
		// Android and iOS use different achievement IDs
		if (Gdx.app.getType() == Application.ApplicationType.Android) {
			service().unlockAchievement(androidId);
		} else {
			service().unlockAchievement(iosId);
		}
	}

	public void updateAchievement(final String androidId, final String iosId, final int amount, final int target) {
		// Android and iOS use different achievement IDs
		if (Gdx.app.getType() == Application.ApplicationType.Android) {
			// amount and target are passed through unchanged; what they mean is up to the service.
			service().updateAchievement(androidId, amount, target);
		} else {
			service().updateAchievement(iosId, amount, target);
		}
	}

	// ----------------------------------------
	// private methods
	// ----------------------------------------
	private GameCenterService service()
	{
		if (service == null)
		{
			// Platform.getPlatform() supplies the implementation for the running platform. The
			// result is cached, so a null result leads to a new lookup on the next call.
			service = Platform.getPlatform().getInstance(GameCenterService.class);
		}

		return service;
	}
}
