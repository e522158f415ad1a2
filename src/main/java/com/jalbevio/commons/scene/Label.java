package com.jalbevio.commons.scene;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.BitmapFontCache;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;
import com.jalbevio.commons.graphics.AppSkin;

/**
 * Text label whose font is a skin font (by name) rendered at the size the label needs. The line
 * height is a fraction of the label height (values up to 2) or a size in pixels; the text is
 * scaled down to fit the width when it does not wrap. Can draw a drop shadow and be drawn by a
 * {@link LabelDrawLayer} instead of its parent.
 */
public class Label extends com.badlogic.gdx.scenes.scene2d.ui.Label implements SceneLayout {

	private static final GlyphLayout measure = new GlyphLayout();

	protected AppSkin skin = AppSkin.getInstance();

	private LabelStyle style;
	private final com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle drawStyle;
	private LabelShadowStyle shadowStyle;
	private float lineHeight = 1, fontLineHeight;
	private boolean ignoresParentAlpha;
	private LabelDrawLayer layer;
	private String plainText;
	/** True while layout() fits the font to the size the parent gave, which the parent need not lay out again. */
	private boolean fitting;

	public Label() { this("", Align.center, null, (LabelStyle) null); }
	public Label(int align) { this("", align, null, (LabelStyle) null); }
	public Label(int align, Color color) { this("", align, color, (LabelStyle) null); }
	public Label(int align, String styleName) { this("", align, null, styleName); }
	public Label(String text) { this(text, Align.center, null, (LabelStyle) null); }
	public Label(String text, int align) { this(text, align, null, (LabelStyle) null); }
	public Label(String text, String styleName) { this(text, Align.center, null, styleName); }
	public Label(String text, LabelStyle style) { this(text, Align.center, null, style); }
	public Label(String text, int align, Color color) { this(text, align, color, (LabelStyle) null); }
	public Label(String text, int align, String styleName) { this(text, align, null, styleName); }

	public Label(String text, int align, Color color, String styleName) {
		this(text, align, color, AppSkin.getInstance().get(styleName, LabelStyle.class));
	}

	/**
	 * A null style takes the skin's default label style; a null colour keeps white.
	 */
	public Label(String text, int align, Color color, LabelStyle style) {
		super(text, fontStyle(style = style != null ? style : defaultStyle()));
		drawStyle = super.getStyle();
		setStyle(style);
		setAlignment(align);
		if (color != null) setColor(color);
	}

	private static LabelStyle defaultStyle() {
		LabelStyle style = AppSkin.getInstance().get(LabelStyle.class);
		return style != null ? style : new LabelStyle(null, Color.WHITE);
	}

	private static com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle fontStyle(LabelStyle style) {
		com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle s = new com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle(
				AppSkin.getInstance().getFont(style.font, 32), style.fontColor);
		s.background = style.background;
		return s;
	}

	@Override
	public LabelStyle getStyle() {
		return style;
	}

	/**
	 * Takes the style's colour, background and a copy of its shadow; the font follows on the next
	 * layout.
	 */
	public void setStyle(LabelStyle style) {
		if (style == null) throw new IllegalArgumentException("style cannot be null.");
		this.style = style;
		shadowStyle = style.shadowStyle != null ? new LabelShadowStyle(style.shadowStyle) : null;
		drawStyle.fontColor = style.fontColor;
		drawStyle.background = style.background;
		super.setStyle(drawStyle);
	}

	public BitmapFont getFont() {
		return drawStyle.font;
	}

	public LabelShadowStyle getShadowStyle() {
		return shadowStyle;
	}

	public void setShadowStyle(LabelShadowStyle shadowStyle) {
		this.shadowStyle = shadowStyle;
	}

	/**
	 * Up to 2 this is a fraction of the label height, above that a size in pixels.
	 */
	public void setLineHeight(float lineHeight) {
		if (this.lineHeight == lineHeight) return;
		this.lineHeight = lineHeight;
		invalidateHierarchy();
	}

	/**
	 * Font size in pixels, instead of the one given by the line height; 0 turns it off.
	 */
	public void setFontLineHeight(float fontLineHeight) {
		if (this.fontLineHeight == fontLineHeight) return;
		this.fontLineHeight = fontLineHeight;
		invalidateHierarchy();
	}

	public boolean ignoresParentAlpha() {
		return ignoresParentAlpha;
	}

	public void setIgnoresParentAlpha(boolean ignoresParentAlpha) {
		this.ignoresParentAlpha = ignoresParentAlpha;
	}

	/**
	 * While a layer is set, the layer draws the label instead of its parent.
	 */
	public void setLayer(LabelDrawLayer layer) {
		this.layer = layer;
	}

	/**
	 * Sets the text made of the given parts one after another.
	 */
	public void setText(Object... parts) {
		StringBuilder text = new StringBuilder();
		for (Object part : parts) text.append(part);
		setText(text);
	}

	/**
	 * Fades the label out, changes the text and fades it in again, each half taking the duration.
	 */
	public void fadeText(final String text, float duration) {
		clearActions();
		addAction(Actions.sequence(Actions.fadeOut(duration), Actions.run(() -> setText(text)), Actions.fadeIn(duration)));
	}

	@Override
	public void setText(CharSequence newText) {
		plainText = null;
		super.setText(newText);
	}

	/**
	 * Shows only the first visible characters of the text (markup left out); the rest is laid
	 * out but drawn transparent.
	 */
	public void setInvisibleCharacters(int visible, int length) {
		if (plainText == null) plainText = getText().toString().replaceAll("\\[[^\\[\\]]*\\]", "");
		visible = Math.max(0, Math.min(visible, Math.min(length, plainText.length())));
		super.setText(plainText.substring(0, visible) + "[#ffffff00]" + plainText.substring(visible) + "[]");
	}

	public void removeInvisibleCharacters() {
		if (plainText != null) setText(plainText);
	}

	private float lineSize(float height) {
		float line = lineHeight <= 2 ? lineHeight * height : lineHeight;
		return fontLineHeight > 0 ? fontLineHeight : line;
	}

	/**
	 * The text laid out at the given font scale: on one line, or wrapped at the label width.
	 */
	private GlyphLayout measure(BitmapFont font, float scale, CharSequence text, boolean wrap) {
		BitmapFont.BitmapFontData data = font.getData();
		float scaleX = data.scaleX, scaleY = data.scaleY;
		data.setScale(scale);
		measure.setText(font, text, 0, text.length(), Color.WHITE, getWidth(), Align.left, wrap, null);
		data.setScale(scaleX, scaleY);
		return measure;
	}

	@Override
	public void invalidateHierarchy() {
		if (fitting) invalidate();
		else super.invalidateHierarchy();
	}

	@Override
	public void layout() {
		fitting = true;
		try {
			fitFont();
		} finally {
			fitting = false;
		}
		super.layout();
		if (layer != null) layer.updatedLayout(this);
	}

	private void fitFont() {
		float size = lineSize(getHeight());
		if (size > 0) {
			BitmapFont font = skin.getFont(style.font, size);
			if (font != drawStyle.font) {
				drawStyle.font = font;
				super.setStyle(drawStyle);
			}
			float scale = size / font.getLineHeight();
			if (getWidth() > 0) {
				// A wrapped text wraps between words, so its widest word must fit.
				float width = 0;
				for (String part : getWrap() ? getText().toString().split("\\s+") : new String[] {getText().toString()})
					width = Math.max(width, measure(font, scale, part, false).width);
				if (width > getWidth()) scale *= getWidth() / width;
			}
			// Lines (wrapped or broken) taller together than the label get a smaller font until they fit.
			for (int i = 0; i < 40 && getWidth() > 0 && measure(font, scale, getText(), getWrap()).height > getHeight(); i++) scale *= 0.95f;
			if (Math.abs(scale - getFontScaleX()) > 0.0001f) setFontScale(scale);
		}
	}

	@Override
	public float getAutoWidth(float height) {
		float size = lineSize(height);
		BitmapFont font = skin.getFont(style.font, size);
		return measure(font, size / font.getLineHeight(), getText(), false).width;
	}

	@Override
	public float getAutoHeight(float width) {
		BitmapFont font = drawStyle.font;
		float textWidth = measure(font, 1, getText(), false).width;
		if (textWidth <= 0) return lineSize(width);
		float size = width / textWidth * font.getLineHeight();
		return lineHeight <= 2 ? size / lineHeight : size;
	}

	/**
	 * A label drawn by a layer shows only while its parents do, as it would if they drew it.
	 */
	@Override
	public boolean isVisible() {
		if (layer != null) for (Group parent = getParent(); parent != null; parent = parent.getParent()) if (!parent.isVisible()) return false;
		return super.isVisible();
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		if (layer == null) drawLabel(batch, ignoresParentAlpha ? 1 : parentAlpha);
	}

	/**
	 * Called by the layer this label is registered with.
	 */
	public void drawFromLayer(Batch batch, float parentAlpha) {
		drawLabel(batch, parentAlpha);
	}

	private void drawLabel(Batch batch, float parentAlpha) {
		if (shadowStyle != null && shadowStyle.color != null) {
			validate();
			BitmapFontCache cache = getBitmapFontCache();
			float line = getFont().getLineHeight() * getFontScaleY();
			Color c = shadowStyle.color;
			cache.tint(new Color(c.r, c.g, c.b, c.a * getColor().a * parentAlpha));
			cache.setPosition(getX() + shadowStyle.offsetX * line, getY() + shadowStyle.offsetY * line);
			cache.draw(batch);
		}
		super.draw(batch, parentAlpha);
	}

	/**
	 * Label style naming its font by skin font name; the size comes from the label.
	 */
	public static class LabelStyle extends com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle {
		/** Skin font name. */
		public String font;
		/** Optional. */
		public LabelShadowStyle shadowStyle;

		public LabelStyle() {
		}

		public LabelStyle(String font, Color fontColor) {
			this.font = font;
			this.fontColor = fontColor;
		}

		public LabelStyle(LabelStyle style) {
			font = style.font;
			fontColor = style.fontColor != null ? new Color(style.fontColor) : null;
			background = style.background;
			shadowStyle = style.shadowStyle;
		}
	}

	/**
	 * Drop shadow: colour and offsets as fractions of the line height.
	 */
	public static class LabelShadowStyle {
		public Color color;
		public float offsetX, offsetY;

		public LabelShadowStyle() {
		}

		public LabelShadowStyle(Color color, float offsetX, float offsetY) {
			this.color = color;
			this.offsetX = offsetX;
			this.offsetY = offsetY;
		}

		public LabelShadowStyle(LabelShadowStyle style) {
			this(style.color != null ? new Color(style.color) : null, style.offsetX, style.offsetY);
		}
	}
}
