/*
 * Static helpers for the game's graphics. They pick image and skin files from the img/hq or img/lq
 * folder according to the hq flag. They queue atlases, textures and a particle effect with the
 * shared Assets loader. They also point every label style at a font that suits the script of the
 * chosen language. changeLanguage rewrites the fonts before it switches the Localization language,
 * and it does neither when the language is already active.
 */
package com.drarebex.wordtales.prisonbreak;

import com.jalbevio.commons.graphics.AppSkin;
import com.jalbevio.commons.graphics.Assets;
import com.jalbevio.commons.localization.Language;
import com.jalbevio.commons.localization.Localization;
import com.jalbevio.commons.scene.Label;
import com.badlogic.gdx.assets.loaders.ParticleEffectLoader;
import com.badlogic.gdx.assets.loaders.TextureLoader;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.ObjectMap;

public final class Graphics {
	
	/**
	 * Read only when loadAssets and setupSkin run, so any change must be made before those calls
	 * to take effect.
	 */
	public static boolean hq = true;
	
	public Graphics() {
	}
	
	public static void changeLanguage(Language language) {
		
		if (Localization.getInstance().getLanguage() == language) {
			return;
		}
		
		updateFonts(language);
		Localization.getInstance().setLanguage(language);
	}

	/**
	 * Only the six listed languages count as non-Latin; every other value falls to the default and
	 * counts as Latin.
	 */
	public static boolean isLatin(Language lang) {
		switch (lang) {
		case BE:
		case RU:
		case UK:
		case BG:
		case SR:
		case EL:
			return false;
		default:
			return true;
		}
	}

	public static void loadAssets() {
		Assets assets = Assets.getInstance();
		assets.load(Gdx.files.internal("assets.xml"));
		// With hq true the folder is "img/hq/", so the first atlas loads from
		// "img/hq/common.atlas".
		String folder = String.format("img/%s/", hq ? "hq" : "lq");
		
		assets.load(folder + "common.atlas", TextureAtlas.class);
		assets.load(folder + "overlays.atlas", TextureAtlas.class);		
		assets.load(folder + "transition.atlas", TextureAtlas.class);
		assets.load(folder + "env/env.atlas", TextureAtlas.class);	
		
		// Both background textures use linear filtering for both scaling up and scaling down.
		TextureLoader.TextureParameter textureParams = new TextureLoader.TextureParameter();
		textureParams.magFilter = Texture.TextureFilter.Linear;
		textureParams.minFilter = Texture.TextureFilter.Linear;
		assets.load(folder + "gamescreen-bg.png", Texture.class, textureParams);
		assets.load(folder + "env/cell.png", Texture.class, textureParams);		
		
		ParticleEffectLoader.ParticleEffectParameter particleParams = new ParticleEffectLoader.ParticleEffectParameter();
		// The particle file is shared, but its images come from the same common.atlas queued
		// above, so they follow the hq or lq choice.
		particleParams.atlasFile = folder + "common.atlas";
		assets.load("img/word-win.p", ParticleEffect.class, particleParams);
	}

	public static void setupSkin() {
		String skinFile = String.format("img/%s/skin.xml", hq ? "hq" : "lq");
		AppSkin.getInstance().setup(Gdx.files.internal(skinFile));
	}

	public static void updateFonts(Language lang) {
		
		ObjectMap<String, Label.LabelStyle> labelStyles = AppSkin.getInstance().getAll(Label.LabelStyle.class);
		boolean nonLatin = !isLatin(lang);
		for (ObjectMap.Entry<String, Label.LabelStyle> e: labelStyles.entries()) {
			String name = e.key;
			Label.LabelStyle ls = e.value;
			// For non-Latin languages every style gets non-latin-font. Otherwise "letter" is
			// checked before "bold": a style named "bold-letter" gets letter-font, "bold-title"
			// gets non-latin-font, and any other name gets latin-font.
			if (nonLatin) {
				ls.font = "non-latin-font";
			} else {
				if (name.contains("letter")) {
					ls.font = "letter-font";
				} else if (name.contains("bold")) {
					ls.font = "non-latin-font";
				} else { 
					ls.font = "latin-font";
				}
			}
		}
	}

}
