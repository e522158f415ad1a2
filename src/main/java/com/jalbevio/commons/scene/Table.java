package com.jalbevio.commons.scene;

import com.jalbevio.commons.graphics.AppSkin;
import com.jalbevio.commons.localization.Language;
import com.jalbevio.commons.localization.Localizable;

/**
 * libGDX table on the app skin, with the relative layout of {@link SceneLayout}.
 */
public class Table extends com.badlogic.gdx.scenes.scene2d.ui.Table implements SceneLayout, Localizable {

	protected AppSkin skin = AppSkin.getInstance();

	public Table() {
		super(AppSkin.getInstance());
	}

	@Override
	public void onLanguageChanged(Language language) {
		BaseGroup.notifyChildren(this, language);
	}
}
