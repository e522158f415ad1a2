/*
 * A Button that holds a centered Label as its child and recolors that label from the button's
 * state each frame. Constructors take a TextButtonStyle from the AppSkin singleton, either the
 * default or a named one, build the label from its labelStyle, and then size the button to its
 * preferred size. setSize and setStyle keep the label in step with later size and style changes.
 * draw picks the font color before handing drawing to Button.
 */
package com.jalbevio.commons.scene;

import com.jalbevio.commons.graphics.AppSkin;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;

public class TextButton extends Button {
	private final Label label;

	public TextButton() {
		this("", AppSkin.getInstance().get(TextButtonStyle.class));
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		Color fontColor;
		// With a plain ButtonStyle the label's color is left untouched.
		if (this.style instanceof TextButtonStyle) {
			TextButtonStyle textButtonStyle = (TextButtonStyle) this.style;

			// Priority is disabled, pressed, checked, hovered, then the plain fontColor; a state
			// whose color is null falls through to the next one.
			if (isDisabled() && (textButtonStyle.disabledFontColor != null))
				fontColor = textButtonStyle.disabledFontColor;
			else if (isPressed() && (textButtonStyle.downFontColor != null))
				fontColor = textButtonStyle.downFontColor;
			else if (this.isChecked && (textButtonStyle.checkedFontColor != null)) {
				// Checked-over is only reached when checkedFontColor is set; if checkedFontColor
				// is null, a checked and hovered button gets overFontColor instead.
				if ((isOver()) && (textButtonStyle.checkedOverFontColor != null))
					fontColor = textButtonStyle.checkedOverFontColor;
				else
					fontColor = textButtonStyle.checkedFontColor;
			} else if ((isOver()) && (textButtonStyle.overFontColor != null))
				fontColor = textButtonStyle.overFontColor;
			else {
				fontColor = textButtonStyle.fontColor;
			}

			// With no fontColor in the style, the label falls back to Color.WHITE.
			if (fontColor != null)
				label.setColor(fontColor);
			else {
				label.setColor(Color.WHITE);
			}
		}

		// The color is set first, so the label draws this frame in the color of the current state.
		super.draw(batch, parentAlpha);
	}

	public Label getLabel() {
		return label;
	}

	public CharSequence getText() {
		return label.getText();
	}

	public void setSize(float width, float height) {
		super.setSize(width, height);

		// label is still null while the superclass constructor runs, so any call made from there
		// skips this step.
		if ((this.label != null) && ((this.style instanceof TextButtonStyle))) {
			TextButtonStyle style = (TextButtonStyle) this.style;
			// Passes the style's fontWidth and fontHeight (0.9 and 0.5 unless changed) on every
			// resize.
			this.label.setSizeX(style.fontWidth, style.fontHeight);
		}
	}

	public void setStyle(ButtonStyle style) {
		super.setStyle(style);

		// Any other style type changes only the button's background, and the label keeps its
		// current style.
		if (!(style instanceof TextButtonStyle))
			return;

		if (label != null) {
			label.setStyle(((TextButtonStyle) style).labelStyle);
		}
	}

	public void setText(String text) {
		label.setText(text);
	}

	public TextButton(String text) {
		this(text, AppSkin.getInstance().get(TextButtonStyle.class));
	}

	public TextButton(String text, String styleName) {
		this(text, AppSkin.getInstance().get(styleName, TextButtonStyle.class));
	}

	public TextButton(String text, ButtonStyle style) {
		super(style);

		if ((style instanceof TextButtonStyle)) {
			TextButtonStyle s = (TextButtonStyle) style;
			label = new Label(text, s.labelStyle);
		} else {
			// With a non-text style the label is built from its text alone.
			label = new Label(text);
		}
		label.setAlignment(Align.center);
		setChild(label);
		// Runs after label is assigned and set as the child, so this resize also updates the
		// label.
		setSize(getPrefWidth(), getPrefHeight());
	}

	public static class TextButtonStyle extends ButtonStyle {
		/**
		 * This initializer reads the skin each time a style is constructed, including before the
		 * copy constructor overwrites it.
		 */
		public Label.LabelStyle labelStyle = AppSkin.getInstance().get(Label.LabelStyle.class);
		public float fontWidth = .9f, fontHeight = .5f;
		public Color fontColor;
		public Color downFontColor;
		public Color overFontColor;
		public Color checkedFontColor;
		public Color checkedOverFontColor;
		public Color disabledFontColor;

		public TextButtonStyle() {
		}

		/**
		 * Font colors stay null here, so draw falls back to white text.
		 */
		public TextButtonStyle(Drawable up, Drawable down, Drawable checked, String fontName) {
			super(up, down, checked);
			this.labelStyle = new Label.LabelStyle(fontName, Color.WHITE);
		}

		/**
		 * Deep copy: labelStyle and each non-null color are new objects, so editing the copy
		 * leaves the source unchanged.
		 */
		public TextButtonStyle(TextButtonStyle style) {
			super(style);

			if (style.labelStyle != null) {
				this.labelStyle = new Label.LabelStyle(style.labelStyle);
			}
			if (style.fontColor != null) {
				this.fontColor = new Color(style.fontColor);
			}
			if (style.downFontColor != null) {
				this.downFontColor = new Color(style.downFontColor);
			}
			if (style.overFontColor != null) {
				this.overFontColor = new Color(style.overFontColor);
			}
			if (style.checkedFontColor != null) {
				this.checkedFontColor = new Color(style.checkedFontColor);
			}
			if (style.checkedOverFontColor != null) {
				this.checkedOverFontColor = new Color(style.checkedOverFontColor);
			}
			if (style.disabledFontColor != null) {
				this.disabledFontColor = new Color(style.disabledFontColor);
			}
			this.fontWidth = style.fontWidth;
			this.fontHeight = style.fontHeight;
		}

		/**
		 * Only the button drawables are copied; labelStyle comes from the skin and every font
		 * color is null.
		 */
		public TextButtonStyle(ButtonStyle style) {
			super(style);
		}
	}
}
