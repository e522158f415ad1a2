package com.jalbevio.commons.screens;

/**
 * Bar shown over the screens that display it (see {@link AbstractScreen#displaysNavigationBar()}).
 */
public interface NavigationBar {

	void show();

	void hide();

	void showBackButton();

	void hideBackButton();
}
