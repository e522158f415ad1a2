/*
 * Plays the intro scene, whose only custom behaviour is the "showNewspaper" code. That code adds a
 * newspaper widget sized to fit 90% of the visible area. The widget spins in while growing from
 * zero scale, holds, fades to clear and removes itself. The newspaper shows the localized intro
 * text in upper case. Each time it is drawn it shifts by however far the stage camera has moved,
 * so it stays centred on screen while the camera pans.
 */
package com.drarebex.wordtales.prisonbreak.screens.story.prison;

import com.jalbevio.commons.localization.Language;
import com.jalbevio.commons.localization.Localization;
import com.jalbevio.commons.scene.BaseWidgetGroup;
import com.jalbevio.commons.scene.Label;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.drarebex.wordtales.prisonbreak.localization.L;
import com.drarebex.wordtales.prisonbreak.screens.story.StoryEnvironment;

import java.util.Locale;

import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Align;

public final class PrisonIntro extends StoryEnvironment {

	private static class Newspaper extends BaseWidgetGroup {

		/**
		 * Taken from the stage in layout. While it is null, draw leaves the position as it is.
		 */
		private com.badlogic.gdx.graphics.Camera camera;
		private final Label text;
		/**
		 * Half the visible world size. This is the camera position at which the newspaper sits
		 * exactly at its start position.
		 */
		private float screenOffsetX;
		private float screenOffsetY;
		private float startX;
		private float startY;

		public Newspaper() {
			setBackground("intro-newspaper");
			addActor(text = new Label(null, Align.left, Color.BLACK, "bold"));
			text.setWrap(true);
			onLanguageChanged(Localization.getInstance().getLanguage());
		}

		@Override
		public void draw(Batch batch, float parentAlpha) {
			if (camera != null) {
				Vector3 pos = camera.position;
				// Example: startX 100, screenOffsetX 640 and camera x 700 give x = 100 + 60 = 160,
				// so the newspaper keeps its place on screen.
				float offsetX = pos.x - screenOffsetX;
				float offsetY = pos.y - screenOffsetY;
				setPosition(startX + offsetX, startY + offsetY);
			}
			super.draw(batch, parentAlpha);
		}

		@Override
		public void layout() {
			super.layout();
			text.setSizeX(0.56f, 0.57f);
			text.setLineHeight(0.18f);
			text.setPositionX(0.12f, 0.48f, Align.left);
			// Calculate starting position (centred on the screen)
			float scale = getParent().getHeight() / Gdx.graphics.getHeight();
			float width = Gdx.graphics.getWidth() * scale;
			float height = Gdx.graphics.getHeight() * scale;
			screenOffsetX = width / 2f;
			screenOffsetY = height / 2f;
			startX = screenOffsetX - getWidth() / 2f;
			startY = screenOffsetY - getHeight() / 2f;
			// The camera is stored here because draw needs it and the stage only exists once the
			// widget is attached.
			camera = getStage().getCamera();
			setPosition(startX, startY);
		}

		@Override
		public void onLanguageChanged(Language language) {
			super.onLanguageChanged(language);
			// Locale.ENGLISH keeps upper-casing the same whatever the device's default locale is.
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
			// Uses the same pixel-to-unit scale as Newspaper.layout. The newspaper is sized from
			// 90% of the visible width first, and sized again from 90% of the visible height only
			// if that makes it too tall.
			float scale = getHeight() / Gdx.graphics.getHeight();
			float width = Gdx.graphics.getWidth() * scale;
			float height = Gdx.graphics.getHeight() * scale;
			// Transform must be on for a scene2d group's scale and rotation to affect its
			// children.
			newspaper.setTransform(true);
			newspaper.setSizeX(width * 0.9f, -1f);
			if (newspaper.getHeight() > height * 0.9f) {
				newspaper.setSizeX(-1f, height * 0.9f);
			}
			newspaper.setOrigin(Align.center);
			// Scale starts at zero for the grow-in. layout is called now so the start position is
			// set before the first draw.
			newspaper.setScale(0);
			newspaper.setRotation(0);
			newspaper.layout();
			Interpolation interpolation = Interpolation.circleOut;
			// Eight full turns while growing to full size over 2 s, a 4 s hold, a 4 s change to
			// Color.CLEAR, then removal: 10 s in all.
			newspaper.addAction(Actions.sequence(Actions.parallel(Actions.rotateBy(8 * 360, 2, interpolation), Actions.scaleTo(1, 1, 2, interpolation)),
					Actions.delay(4), Actions.color(Color.CLEAR, 4, Interpolation.sine), Actions.removeActor()));
			break;
		}
	}

	@Override
	protected boolean shouldKeepLoaded() {
		return false;
	}
}
