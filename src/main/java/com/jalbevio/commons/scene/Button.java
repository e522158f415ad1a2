package com.jalbevio.commons.scene;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.jalbevio.commons.graphics.AppSkin;
import com.jalbevio.commons.localization.Language;
import com.jalbevio.commons.localization.Localizable;

/**
 * Button base: a libGDX button (states, click and change events, state backgrounds) with the
 * relative layout of {@link SceneLayout}. Its content child is centred in the button, or in the
 * area the style's padding leaves free.
 */
public class Button extends com.badlogic.gdx.scenes.scene2d.ui.Button implements SceneLayout, Localizable {

	protected AppSkin skin = AppSkin.getInstance();
	protected ButtonStyle style;
	/** Mirrors the libGDX checked state for the state styles of subclasses. */
	protected boolean isChecked;
	private Actor child;

	public Button() {
		this(AppSkin.getInstance().get(ButtonStyle.class));
	}

	public Button(String styleName) {
		this(AppSkin.getInstance().get(styleName, ButtonStyle.class));
	}

	public Button(ButtonStyle style) {
		super(style);
		this.style = style;
	}

	@Override
	public ButtonStyle getStyle() {
		return style;
	}

	public void setStyle(ButtonStyle style) {
		super.setStyle(style);
		this.style = style;
		invalidate();
	}

	/**
	 * A button keeps the aspect ratio of its up drawable, as an image keeps its drawable's.
	 */
	@Override
	public float getAutoWidth(float height) {
		return SceneLayout.autoWidth(style != null ? style.up : null, height);
	}

	@Override
	public float getAutoHeight(float width) {
		return SceneLayout.autoHeight(style != null ? style.up : null, width);
	}

	public void addActors(Actor... actors) {
		for (Actor actor : actors) addActor(actor);
	}

	/**
	 * Replaces the content child.
	 */
	public void setChild(Actor child) {
		if (this.child != null) this.child.remove();
		this.child = child;
		if (child != null) addActor(child);
		invalidate();
	}

	@Override
	public void setChecked(boolean checked) {
		super.setChecked(checked);
		isChecked = super.isChecked();
	}

	@Override
	public void act(float delta) {
		isChecked = super.isChecked();
		super.act(delta);
	}

	@Override
	public void layout() {
		super.layout();
		if (child == null) return;
		float left = 0, right = 0, top = 0, bottom = 0;
		if (style != null && style.padding) {
			left = style.left * getWidth();
			right = style.right * getWidth();
			top = style.top * getHeight();
			bottom = style.bottom * getHeight();
		}
		child.setPosition(left + (getWidth() - left - right) / 2, bottom + (getHeight() - top - bottom) / 2, Align.center);
	}

	@Override
	public void onLanguageChanged(Language language) {
		BaseGroup.notifyChildren(this, language);
	}

	/**
	 * Button style whose padding insets are fractions of the button size.
	 */
	public static class ButtonStyle extends com.badlogic.gdx.scenes.scene2d.ui.Button.ButtonStyle {
		/** When true, the content is centred in the area left by the insets. */
		public boolean padding;
		public float left, right, top, bottom;
		/** Content offset while disabled, as a fraction of the button size (see LabelDrawLayer). */
		public float disabledOffsetX, disabledOffsetY;

		public ButtonStyle() {
		}

		public ButtonStyle(Drawable up, Drawable down, Drawable checked) {
			super(up, down, checked);
		}

		public ButtonStyle(ButtonStyle style) {
			super(style);
			padding = style.padding;
			left = style.left;
			right = style.right;
			top = style.top;
			bottom = style.bottom;
			disabledOffsetX = style.disabledOffsetX;
			disabledOffsetY = style.disabledOffsetY;
		}
	}
}
