package com.drarebex.wordtales.prisonbreak;

import com.jalbevio.commons.graphics.AppSkin;
import com.jalbevio.commons.graphics.Assets;
import com.jalbevio.commons.localization.Language;
import com.jalbevio.commons.localization.Localization;
import com.jalbevio.commons.scene.Label;
import com.badlogic.gdx.assets.loaders.p_2;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.i_2;
import com.badlogic.gdx.utils.e0_2;

public final class Graphics {
	
	public static boolean hq = true;
	
	public Graphics() {
	}
	
	public static void changeLanguage(Language language) {
		
		// If the language is unchanged, return early so label fonts are not rewritten.
		if (Localization.getInstance().getLanguage() == language) {
			return;
		}
		
		// Fonts change before the language switch.
		updateFonts(language);
		Localization.getInstance().setLanguage(language);
	}

	public static boolean isLatin(Language lang) {
		// Only the listed languages use the non-Latin font. Every other language, including any
		// added later, counts as Latin.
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
		assets.load(i_2.files.internal("assets.xml"));
		// The quality folder depends on hq. setupSkin reads the same flag, so hq must not change
		// between the two calls.
		String folder = String.format("img/%s/", hq ? "hq" : "lq");
		
		assets.load(folder + "common.atlas", TextureAtlas.class);
		assets.load(folder + "overlays.atlas", TextureAtlas.class);		
		assets.load(folder + "transition.atlas", TextureAtlas.class);
		assets.load(folder + "env/env.atlas", TextureAtlas.class);	
		
		p_2.b_2 textureParams = new p_2.b_2();
		textureParams.f = Texture.b_2.Linear;
		textureParams.e = Texture.b_2.Linear;
		assets.load(folder + "gamescreen-bg.png", Texture.class, textureParams);
		assets.load(folder + "env/cell.png", Texture.class, textureParams);		
		
		com.badlogic.gdx.assets.loaders.i_2.a_2 particleParams = new com.badlogic.gdx.assets.loaders.i_2.a_2();
		// The particle file is shared, but its images come from the common atlas of the chosen
		// quality.
		particleParams.a = folder + "common.atlas";
		assets.load("img/word-win.p", ParticleEffect.class, particleParams);
	}

	public static void setupSkin() {
		String skinFile = String.format("img/%s/skin.xml", hq ? "hq" : "lq");
		AppSkin.getInstance().setup(i_2.files.internal(skinFile));
	}

	public static void updateFonts(Language lang) {
		
		e0_2<String, Label.LabelStyle> labelStyles = AppSkin.getInstance().getAll(Label.LabelStyle.class);
		boolean nonLatin = !isLatin(lang);
		for (e0_2.b_2<String, Label.LabelStyle> e: labelStyles.l()) {
			String name = e.a;
			Label.LabelStyle ls = e.b;
			if (nonLatin) {
				ls.font = "non-latin-font";
			} else {
				// "letter" is checked first, so a name containing both words gets letter-font.
				// Bold styles use non-latin-font even in Latin languages.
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
