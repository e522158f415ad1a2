package com.drarebex.wordtales.prisonbreak.screens.story.prison;

import com.jalbevio.commons.localization.Language;
import com.jalbevio.commons.localization.Localization;
import com.jalbevio.commons.scene.BaseWidgetGroup;
import com.jalbevio.commons.scene.Label;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.b_2;
import com.badlogic.gdx.i_2;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.a_2;
import com.drarebex.wordtales.prisonbreak.localization.L;
import com.drarebex.wordtales.prisonbreak.screens.story.StoryEnvironment;

import java.util.Locale;

import v1.m_2;

public final class PrisonIntro extends StoryEnvironment {

	/**
	 * A newspaper kept fixed on screen: each draw shifts it by how far the camera has moved from
	 * the screen centre.
	 */
	private static class Newspaper extends BaseWidgetGroup {

		private i1.a_2 camera;
		private final Label text;
		private float screenOffsetX;
		private float screenOffsetY;
		private float startX;
		private float startY;

		public Newspaper() {
			setBackground("intro-newspaper");
			addActor(text = new Label(null, 8, Color.i, "bold"));
			text.setWrap(true);
			onLanguageChanged(Localization.getInstance().getLanguage());
		}

		@Override
		public void draw(b_2 batch, float parentAlpha) {
			// camera stays null until the first layout, so until then it draws where it is.
			if (camera != null) {
				m_2 pos = camera.a;
				float offsetX = pos.b - screenOffsetX;
				float offsetY = pos.c - screenOffsetY;
				setPosition(startX + offsetX, startY + offsetY);
			}
			super.draw(batch, parentAlpha);
		}

		@Override
		public void layout() {
			super.layout();
			text.setSizeX(0.56f, 0.57f);
			text.setLineHeight(0.18f);
			text.setPositionX(0.12f, 0.48f, 8);
			// Calculate starting position (centred on the screen)
			float scale = (float) getParent().getHeight() / i_2.graphics.getHeight();
			float width = i_2.graphics.getWidth() * scale;
			float height = i_2.graphics.getHeight() * scale;
			screenOffsetX = width / 2f;
			screenOffsetY = height / 2f;
			startX = screenOffsetX - getWidth() / 2f;
			startY = screenOffsetY - getHeight() / 2f;
			// Needs a stage, so layout must run only after the newspaper has been added.
			camera = getStage().T();
			setPosition(startX, startY);
		}

		@Override
		public void onLanguageChanged(Language language) {
			super.onLanguageChanged(language);
			// The English locale keeps the uppercase result independent of the device's default
			// locale.
			text.setText(L.loc("story.intro.newspaper").toUpperCase(Locale.ENGLISH));
		}
	}

	public PrisonIntro() {
		super("intro");
	}

	@Override
	protected void onCodeTriggered(String id) {
		switch (id) {
		case "showNewspaper":
			Newspaper newspaper = new Newspaper();
			addActor(newspaper);
			// Fits the newspaper into 90% of the visible area, by width first and by height if it
			// is still too tall.
			float scale = (float) getHeight() / i_2.graphics.getHeight();
			float width = i_2.graphics.getWidth() * scale;
			float height = i_2.graphics.getHeight() * scale;
			newspaper.setTransform(true);
			newspaper.setSizeX(width * 0.9f, -1f);
			if (newspaper.getHeight() > height * 0.9f) {
				newspaper.setSizeX(-1f, height * 0.9f);
			}
			// Transform is on, so scale and rotation act around this origin; it starts at scale 0.
			newspaper.setOrigin(1);
			newspaper.setScale(0);
			newspaper.setRotation(0);
			newspaper.layout();
			Interpolation interpolation = Interpolation.circleOut;
			// Eight full turns while growing to full size over 2 s, a 4 s hold, a 4 s change to
			// Color.k, then removal: 10 s in all.
			newspaper.addAction(a_2.sequence(a_2.parallel(a_2.rotateBy(8 * 360, 2, interpolation), a_2.scaleTo(1, 1, 2, interpolation)),
					a_2.delay(4), a_2.color(Color.k, 4, Interpolation.sine), a_2.removeActor()));
			break;
		}
	}

	@Override
	protected boolean shouldKeepLoaded() {
		return false;
	}
}
