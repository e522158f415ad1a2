package com.jalbevio.commons.graphics.drawables;

import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;

/**
 * Drawable of a {@link ScaledNinePatch}; its minimum size is the scaled border size.
 */
public class ScaledNinePatchDrawable extends NinePatchDrawable {

	public ScaledNinePatchDrawable(ScaledNinePatch patch) {
		super(patch);
		setMinWidth(patch.getTotalWidth() * patch.getScale());
		setMinHeight(patch.getTotalHeight() * patch.getScale());
	}

	@Override
	public ScaledNinePatch getPatch() {
		return (ScaledNinePatch) super.getPatch();
	}
}
