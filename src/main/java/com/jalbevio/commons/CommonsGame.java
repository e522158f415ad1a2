package com.jalbevio.commons;

import com.jalbevio.commons.audio.AudioManager;
import com.jalbevio.commons.localization.Language;
import com.jalbevio.commons.localization.Localizable;
import com.jalbevio.commons.localization.Localization;
import com.jalbevio.commons.scene.dialogs.DialogManager;
import com.jalbevio.commons.storage.StorageManager;
import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;

/**
 * The libGDX game. ScreenManager shows screens through it (setScreen); each frame it plays audio,
 * renders the active screen, then the registered managers, then the dialogs on top. Lifecycle calls
 * and language changes go on to the managers and the DialogManager.
 */
public abstract class CommonsGame extends Game implements Localizable {

	private final Array<Manager> managers = new Array<Manager>();

	/**
	 * Subclasses call super.create() first.
	 */
	@Override
	public void create() {
		Localization.getInstance().registerLocalizable(this);
	}

	@Override
	public void dispose() {
		super.dispose();
		for (Manager manager : managers) {
			manager.dispose();
		}
		DialogManager.getInstance().dispose();
	}

	@Override
	public void onLanguageChanged(Language language) {
		for (Manager manager : managers) {
			manager.onLanguageChanged(language);
		}
		DialogManager.getInstance().onLanguageChanged(language);
	}

	@Override
	public void pause() {
		super.pause();
		for (Manager manager : managers) {
			manager.pause();
		}
		// No frame runs while the game is paused, and the app may end meanwhile.
		StorageManager.getInstance().storePending();
	}

	public void registerManager(Manager manager) {
		if (!managers.contains(manager, true)) {
			managers.add(manager);
		}
	}

	@Override
	public void render() {
		float delta = Gdx.graphics.getDeltaTime();
		AudioManager.getInstance().update(delta);
		super.render();
		for (Manager manager : managers) {
			manager.render(delta);
		}
		DialogManager.getInstance().render(delta);
	}

	@Override
	public void resize(int width, int height) {
		super.resize(width, height);
		for (Manager manager : managers) {
			manager.resize(width, height);
		}
		DialogManager.getInstance().resize(width, height);
	}

	@Override
	public void resume() {
		super.resume();
		for (Manager manager : managers) {
			manager.resume();
		}
	}
}
