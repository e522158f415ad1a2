package com.jalbevio.commons.graphics;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.XmlReader;
import com.jalbevio.commons.graphics.drawables.ScaledNinePatch;
import com.jalbevio.commons.graphics.drawables.ScaledNinePatchDrawable;
import com.jalbevio.commons.scene.Button;
import com.jalbevio.commons.scene.ImageButton;
import com.jalbevio.commons.scene.TextButton;

import java.lang.reflect.Field;

/**
 * The app skin, read from an XML file (format: see formats-skin.md): atlases and textures whose
 * regions become drawables, scaled nine-patches, TrueType fonts by name, and styles by class and
 * name. Fonts are rendered on demand at the size a label asks for. Unlike the libGDX skin, a
 * style that is missing is returned as null.
 */
public class AppSkin extends Skin {

	/** Reference screen height for nine-patch scales. */
	private static final float REFERENCE_HEIGHT = 1080;
	/** Font sizes are rendered in steps of this many pixels and scaled in between. */
	private static final int FONT_STEP = 4;

	private static AppSkin instance;

	private final ObjectMap<String, FreeTypeFontGenerator> fontFiles = new ObjectMap<>();
	private final ObjectMap<String, BitmapFont> fonts = new ObjectMap<>();
	private String defaultFont;
	private BitmapFont fallbackFont;
	private boolean setup;

	public static AppSkin getInstance() {
		if (instance == null) {
			instance = new AppSkin();
		}
		return instance;
	}

	public boolean isSetup() {
		return setup;
	}

	/**
	 * Reads the skin file; its entries are read in order, so a style can refer only to what comes
	 * before it.
	 */
	public void setup(FileHandle file) {
		XmlReader.Element root = new XmlReader().parse(file);
		for (int i = 0; i < root.getChildCount(); i++) {
			XmlReader.Element e = root.getChild(i);
			String name = e.getAttribute("name", null);
			switch (e.getName()) {
				case "font":
					fontFiles.put(name, new FreeTypeFontGenerator(Gdx.files.internal(e.getAttribute("file"))));
					if (defaultFont == null) defaultFont = name;
					break;
				case "atlas":
					addRegions(load(e.getAttribute("file"), TextureAtlas.class));
					break;
				case "texture":
					add(name, new TextureRegion(load(e.getAttribute("file"), Texture.class)), TextureRegion.class);
					break;
				case "ninepatch":
					ScaledNinePatch patch = new ScaledNinePatch(getRegion(e.getAttribute("region")),
							e.getIntAttribute("left", 0), e.getIntAttribute("right", 0),
							e.getIntAttribute("top", 0), e.getIntAttribute("bottom", 0),
							e.getFloatAttribute("scale", 1) * Gdx.graphics.getHeight() / REFERENCE_HEIGHT);
					add(name, new ScaledNinePatchDrawable(patch), Drawable.class);
					break;
				case "style":
					addStyle(e);
					break;
				default:
					throw new GdxRuntimeException("Unknown skin entry: " + e.getName());
			}
		}
		setup = true;
	}

	private <T> T load(String path, Class<T> type) {
		Assets assets = Assets.getInstance();
		if (assets.isLoaded(path, type)) return assets.get(path, type);
		assets.load(path, type);
		assets.finishLoadingAsset(path);
		return assets.get(path, type);
	}

	/**
	 * Makes the style with its no-argument constructor and sets each other attribute on the public
	 * field of that name.
	 */
	private void addStyle(XmlReader.Element e) {
		try {
			Class<?> type = Class.forName(e.getAttribute("class"));
			Object style = type.getConstructor().newInstance();
			for (ObjectMap.Entry<String, String> a : e.getAttributes()) {
				if (a.key.equals("class") || a.key.equals("name")) continue;
				Field field = type.getField(a.key);
				field.set(style, value(field.getType(), a.value));
			}
			add(e.getAttribute("name", "default"), style, type);
		} catch (ReflectiveOperationException ex) {
			throw new GdxRuntimeException("Bad skin style: " + e, ex);
		}
	}

	private Object value(Class<?> type, String value) {
		if (type == String.class) return value;
		if (type == float.class) return Float.parseFloat(value);
		if (type == int.class) return Integer.parseInt(value);
		if (type == boolean.class) return Boolean.parseBoolean(value);
		if (type == Color.class) return Color.valueOf(value);
		if (type == BitmapFont.class) return getFont(value, 32);
		Object resource = get(value, type);
		if (resource == null) throw new GdxRuntimeException("No " + type.getSimpleName() + " named " + value);
		return resource;
	}

	/**
	 * Missing styles give null; drawables and regions still throw when missing.
	 */
	@Override
	public <T> T get(String name, Class<T> type) {
		if (name == null) return null;
		if (type == Drawable.class || type == TextureRegion.class) return super.get(name, type);
		return optional(name, type);
	}

	/**
	 * The button style of that name, whichever kind of button it is for; null when there is none.
	 */
	public Button.ButtonStyle getButtonStyle(String name) {
		Button.ButtonStyle style = optional(name, ImageButton.ImageButtonStyle.class);
		if (style == null) style = optional(name, TextButton.TextButtonStyle.class);
		return style != null ? style : optional(name, Button.ButtonStyle.class);
	}

	/**
	 * The named font with a line height near the given one in pixels; null names the first font.
	 */
	public BitmapFont getFont(String name, float size) {
		if (name == null) name = defaultFont;
		FreeTypeFontGenerator generator = name != null ? fontFiles.get(name) : null;
		if (generator == null) {
			if (fallbackFont == null) fallbackFont = new BitmapFont();
			return fallbackFont;
		}
		// A font's line is taller than its pixel size: the pixel size is the one whose line is nearest the size.
		float line = font(name, generator, 32).getLineHeight() / 32;
		return font(name, generator, Math.max(FONT_STEP * 2, Math.round(size / line / FONT_STEP) * FONT_STEP));
	}

	private BitmapFont font(String name, FreeTypeFontGenerator generator, int px) {
		String key = name + ":" + px;
		BitmapFont font = fonts.get(key);
		if (font == null) {
			FreeTypeFontGenerator.FreeTypeFontParameter parameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
			parameter.size = px;
			parameter.incremental = true;
			parameter.minFilter = Texture.TextureFilter.Linear;
			parameter.magFilter = Texture.TextureFilter.Linear;
			font = generator.generateFont(parameter);
			font.getData().markupEnabled = true;
			fonts.put(key, font);
		}
		return font;
	}
}
