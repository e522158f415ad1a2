package com.jalbevio.commons.scene;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.jalbevio.commons.localization.Language;
import com.jalbevio.commons.localization.Localizable;

/**
 * Plain widget group that passes language changes on to its children.
 */
public class BaseGroup extends WidgetGroup implements Localizable {

	/**
	 * Untransformed unless set otherwise, as a table is: a {@link LabelDrawLayer} places its labels
	 * at their stage positions only in an untransformed parent.
	 */
	public BaseGroup() {
		setTransform(false);
	}

	@Override
	public void onLanguageChanged(Language language) {
		notifyChildren(this, language);
	}

	/**
	 * A group sizes itself, so it prefers the size it has: a table keeps it, and a scroll pane
	 * scrolls over it.
	 */
	@Override
	public float getPrefWidth() {
		return getWidth();
	}

	@Override
	public float getPrefHeight() {
		return getHeight();
	}

	/**
	 * Tells every localizable child of the group about the new language.
	 */
	public static void notifyChildren(Group group, Language language) {
		for (Actor child : group.getChildren().toArray()) {
			if (child instanceof Localizable) ((Localizable) child).onLanguageChanged(language);
		}
	}
}
