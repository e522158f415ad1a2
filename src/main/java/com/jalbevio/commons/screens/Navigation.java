package com.jalbevio.commons.screens;

import com.jalbevio.commons.scene.BaseWidgetGroup;

/**
 * Holds the app's navigation bar; {@link ScreenManager#setupStages()} puts it on the screen
 * manager's stage.
 */
public class Navigation {

	private static Navigation instance;

	private BaseWidgetGroup navigationBar;

	public static Navigation getInstance() {
		if (instance == null) {
			instance = new Navigation();
		}
		return instance;
	}

	@SuppressWarnings("unchecked")
	public <T extends BaseWidgetGroup & NavigationBar> T getNavigationBar() {
		return (T) navigationBar;
	}

	public <T extends BaseWidgetGroup & NavigationBar> void setNavigationBar(T navigationBar) {
		this.navigationBar = navigationBar;
	}
}
