package com.jalbevio.commons.scene;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Widget;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Align;
import com.jalbevio.commons.graphics.AppSkin;

/**
 * Leaf widget base with the relative layout of {@link SceneLayout} and alpha.
 */
public class BaseWidget extends Widget implements SceneLayout, Pool.Poolable {

	protected boolean ignoresParentAlpha;

	protected AppSkin skin = AppSkin.getInstance();

	public BaseWidget() {
		setOrigin(Align.center);
	}

	public boolean ignoresParentAlpha() {
		return ignoresParentAlpha;
	}

	public void setIgnoresParentAlpha(boolean ignoresParentAlpha) {
		this.ignoresParentAlpha = ignoresParentAlpha;
	}

	/**
	 * Restores the constructor's defaults, so a pooled widget starts like a new one.
	 */
	@Override
	public void reset() {
		setColor(Color.WHITE);
		setBounds(0, 0, 0, 0);
		ignoresParentAlpha = false;
		setName(null);
		setTouchable(Touchable.enabled);
		setVisible(true);
		setOrigin(Align.center);
		setScale(1);
		setRotation(0);
		clear();
	}
}
