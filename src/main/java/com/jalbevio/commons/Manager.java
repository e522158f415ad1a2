package com.jalbevio.commons;

import com.jalbevio.commons.localization.Language;

/**
 * A part of the game that follows its lifecycle once registered with CommonsGame.registerManager.
 * Every hook does nothing unless overridden.
 */
public abstract class Manager {

	public void dispose() {
	}

	public void onLanguageChanged(Language language) {
	}

	public void pause() {
	}

	public void render(float delta) {
	}

	public void resize(int width, int height) {
	}

	public void resume() {
	}
}
