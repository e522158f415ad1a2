package com.jalbevio.commons.graphics.drawables;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * Nine-patch whose borders are drawn scaled by a fixed factor, so corners keep their look at any
 * screen size.
 */
public class ScaledNinePatch extends NinePatch {

	private final float scale;

	public ScaledNinePatch(TextureRegion region, int left, int right, int top, int bottom, float scale) {
		super(region, left, right, top, bottom);
		this.scale = scale;
	}

	public float getScale() {
		return scale;
	}

	@Override
	public void draw(Batch batch, float x, float y, float width, float height) {
		draw(batch, x, y, 0, 0, width / scale, height / scale, scale, scale, 0);
	}
}
