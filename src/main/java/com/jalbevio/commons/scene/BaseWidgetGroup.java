package com.jalbevio.commons.scene;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.Layout;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Align;
import com.jalbevio.commons.graphics.AppSkin;

/**
 * Group base with the relative layout of {@link SceneLayout}, alpha, and an optional background
 * drawable drawn behind the children.
 */
public class BaseWidgetGroup extends BaseGroup implements SceneLayout, Pool.Poolable {

	protected boolean ignoresParentAlpha;

	protected AppSkin skin = AppSkin.getInstance();

	private Drawable background;

	/** The size it was given, so that a scroll pane scrolls over all of a group set larger than the pane. */
	@Override
	public float getPrefWidth() {
		return getWidth();
	}

	@Override
	public float getPrefHeight() {
		return getHeight();
	}

	/**
	 * A group with a background keeps the background's aspect ratio, as an image keeps its drawable's.
	 */
	@Override
	public float getAutoWidth(float height) {
		return SceneLayout.autoWidth(background, height);
	}

	@Override
	public float getAutoHeight(float width) {
		return SceneLayout.autoHeight(background, width);
	}

	public void addActors(Actor... actors) {
		for (Actor actor : actors) addActor(actor);
	}

	public Drawable getBackground() {
		return background;
	}

	public void setBackground(String drawableName) {
		setBackground(drawableName == null ? null : skin.getDrawable(drawableName));
	}

	public void setBackground(Drawable background) {
		this.background = background;
	}

	public void setIgnoresParentAlpha(boolean ignoresParentAlpha) {
		this.ignoresParentAlpha = ignoresParentAlpha;
	}

	/**
	 * Draws the background, then the children. A group that ignores its parent's alpha draws with
	 * its own alpha only.
	 */
	@Override
	public void draw(Batch batch, float parentAlpha) {
		validate();
		float alpha = ignoresParentAlpha ? 1 : parentAlpha;
		if (isTransform()) {
			applyTransform(batch, computeTransform());
			drawBackground(batch, alpha, 0, 0);
			drawChildren(batch, alpha);
			resetTransform(batch);
		} else {
			drawBackground(batch, alpha, getX(), getY());
			// Children lay out (and may place themselves) before drawChildren offsets them by this
			// group's position and puts back the positions they had.
			for (Actor child : getChildren()) if (child instanceof Layout) ((Layout) child).validate();
			drawChildren(batch, alpha);
		}
	}

	protected void drawBackground(Batch batch, float parentAlpha, float x, float y) {
		if (background == null) return;
		Color color = getColor();
		batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
		background.draw(batch, x, y, getWidth(), getHeight());
	}

	/**
	 * Restores the constructor's defaults, so a pooled group starts like a new one; it keeps its
	 * children.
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
		clearActions();
	}
}
