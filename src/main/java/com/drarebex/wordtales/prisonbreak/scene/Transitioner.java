package com.drarebex.wordtales.prisonbreak.scene;

import com.jalbevio.commons.graphics.AppSkin;
import com.jalbevio.commons.scene.BaseWidget;
import com.jalbevio.commons.scene.BaseWidgetGroup;
import com.jalbevio.commons.scene.Image;
import com.jalbevio.commons.scene.actions.Actions;
import com.jalbevio.commons.scene.dialogs.DialogManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.b_2;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.a_2;
import com.badlogic.gdx.scenes.scene2d.actions.m_2;
import com.badlogic.gdx.scenes.scene2d.i_2;
import com.badlogic.gdx.scenes.scene2d.utils.f_2;
import com.badlogic.gdx.utils.h0_2;
import com.badlogic.gdx.utils.i0_2;

/**
 * Overlay that covers the screen, runs the callback while covered, then uncovers.
 */
public final class Transitioner extends Overlay {
	/**
	 * startEffect covers the screen, runs the callback, holds for the duration, then uncovers.
	 * isVisible stays true while an effect runs.
	 */
	private static interface TransitionEffect {
		public boolean isVisible();

		public void startEffect(float duration);
	}

	public static enum EffectType {
		Fade, Circle, Stripe, FadeTransparent
	}

	private class CircleEffect extends BaseWidget
			implements TransitionEffect {
		public CircleEffect() {
			setVisible(false);
			setColor(Color.i);
		}

		@Override
		public void draw(b_2 batch,
				float parentAlpha) {
			super.draw(batch, parentAlpha);

			if (!isVisible())
				return;

			batch.f(getColor());

			int screenW = com.badlogic.gdx.i_2.graphics.getWidth();
			int screenH = com.badlogic.gdx.i_2.graphics.getHeight();

			int x = Math.round(getX());
			int y = Math.round(getY());
			int w = Math.round(getWidth());
			int h = Math.round(getHeight());

			// The circle drawable covers only its box. Four fill rectangles cover the rest,
			// reaching 7 px past each screen edge. Example: 1080x1920 with a 400 box at 340,760
			// fills bottom y -7..760, top 1160..1927, left x -7..340, right 740..1087.
			if (w > 0 && h > 0) {
				final int EDGE = 7;
				CIRCLE.draw(batch, x, y, w, h);
				if (w < screenW || h < screenH) {
					FILL.draw(batch, -EDGE, -EDGE, screenW + 2 * EDGE, y + EDGE);
					FILL.draw(batch, -EDGE, y + h, screenW + 2 * EDGE, screenH - y - h + 2 * EDGE);
					FILL.draw(batch, -EDGE, y, x + EDGE, h);
					FILL.draw(batch, x + w, y, screenW - x - w + 2 * EDGE, h);
				}
			} else {
				FILL.draw(batch, -7, -7, screenW + 14, screenH + 14);
			}
		}

		@Override
		public void startEffect(float duration) {
			// Starts at 1.5 times the larger screen side (1920 gives 2880) and shrinks to 0 around
			// its center.
			float size = 1.5f * Math.max(com.badlogic.gdx.i_2.graphics.getWidth(),
					com.badlogic.gdx.i_2.graphics.getHeight());
			setSizeX(size, size);
			setPositionX(0.5f, 0.5f, 1);
			setVisible(true);

			float trnsDuration = 0.5f;
			addAction(a_2.sequence(Actions.sizeToAligned(0, 0, 1, trnsDuration, Interpolation.sineOut),
					a_2.run(callback), a_2.delay(duration),
					Actions.sizeToAligned(size, size, 1, trnsDuration, Interpolation.sineIn), a_2.visible(false)));
		}
	}

	private class FadeEffect extends Image implements TransitionEffect {
		public FadeEffect() {
			super("fill");

			setVisible(false);
			setColor(Color.i);
		}

		@Override
		public void startEffect(float duration) {
			float size = 1.5f * Math.max(com.badlogic.gdx.i_2.graphics.getWidth(),
					com.badlogic.gdx.i_2.graphics.getHeight());
			setSizeX(size, size);
			setPositionX(0.5f, 0.5f, 1);
			setAlpha(0);
			setVisible(true);

			float trnsDuration = 0.5f;
			addAction(a_2.sequence(a_2.fadeIn(trnsDuration, Interpolation.sineOut), a_2.run(callback),
					a_2.delay(duration), a_2.fadeOut(trnsDuration, Interpolation.sineIn), a_2.visible(false)));
		}
	}

	private class StripeEffect extends BaseWidgetGroup
			implements TransitionEffect {
		public StripeEffect() {
			setTransform(true);
			setColor(Color.i);
			setVisible(false);
		}

		@Override
		public void startEffect(float duration) {
			setRotation(v1.f_2.q() ? 45 : -45);
			setVisible(true);

			float lineW = getWidth();
			// Stripes sit from -lineSpacing up to the full height, overlapping by 3 px. Example:
			// height 800 gives a spacing of 100 and stripes 103 high at y -100..800.
			float lineSpacing = getHeight() / (STRIPES - 2);

			for (int i = 0; i < STRIPES; i++) {
				Image img = imagePool.obtain();
				img.setDrawable(STRIPE);
				img.setColor(Color.i);
				img.setSize(lineW, 3f + lineSpacing);
				img.setPosition(0, (i - 1) * lineSpacing);

				img.setScale(1, 0);
				addActor(img);

				final float transitionDuration = 0.25f;
				final float delayIncrement = 0.07f;

				float delay = i * delayIncrement;
				m_2 action = a_2.sequence(a_2.delay(delay), a_2.scaleTo(1, 1, transitionDuration));
				// The callback runs when stripe 8's scale-in ends, at 8 × 0.07 + 0.25 = 0.81 s.
				if (i == STRIPES - 2)
					action.addAction(a_2.run(callback));

				img.addAction(action);

				action = a_2.sequence(a_2.delay(delay + duration), Actions.origin(10),
						a_2.scaleTo(1, 0, transitionDuration));

				if (i == STRIPES - 2)
					action.addAction(a_2.addAction(a_2.visible(false), this));

				// Each stripe removes itself and goes back to the pool, so the next transition
				// reuses it.
				action.addAction(a_2.removeActor());
				action.addAction(Actions.freePool());
				img.addAction(action);
			}
		}
	}

	private static final int STRIPES = 10;

	private static Transitioner instance;

	private static f_2 FILL;
	private static f_2 CIRCLE;
	private static f_2 STRIPE;

	private Runnable callback;

	//transition effects
	private final h0_2<Image> imagePool = i0_2.c(Image.class);
	private final FadeEffect fadeEffect;
	private final StripeEffect stripeEffect;
	private final CircleEffect circleEffect;
	private TransitionEffect activeEffect;

	private Transitioner() {
		setTouchable(i_2.disabled);

		STRIPE = AppSkin.getInstance().getDrawable("transition-stripe");

		//effects
		fadeEffect = new FadeEffect();
		addActor(fadeEffect);

		stripeEffect = new StripeEffect();
		addActor(stripeEffect);

		circleEffect = new CircleEffect();
		addActor(circleEffect);
	}

	/**
	 * The drawables are loaded before the instance is built and added to the dialog manager's
	 * stage.
	 */
	protected static Transitioner getInstance() {
		if (instance == null) {
			AppSkin skin = AppSkin.getInstance();
			FILL = skin.getDrawable("fill");
			CIRCLE = skin.getDrawable("transition-circle");
			STRIPE = skin.getDrawable("transition-stripe");

			DialogManager.getInstance().getStage().y(instance = new Transitioner());
		}
		return instance;
	}

	public static boolean isTransitioning() {
		// Stays false until the first transition starts.
		return getInstance().activeEffect != null && getInstance().activeEffect.isVisible();
	}

	public static void startTransition(Runnable callback) {
		startTransition(null, 1, callback);
	}

	public static void startTransition(EffectType effect, float duration, Runnable callback) {
		transition(effect, duration, callback);
	}

	private static void transition(EffectType effect, float duration, Runnable callback) {
		Transitioner instance = getInstance();

		instance.callback = callback;
		instance.toFront();

		// Lays out before starting, so the stripe group matches the current overlay size.
		instance.layout();

		if (effect == null) {
			EffectType[] effects = EffectType.values();
			effect = effects[v1.f_2.o(2)];
		}
		switch (effect) {
		case Fade:
			instance.activeEffect = instance.fadeEffect;
			break;
		case Stripe:
			instance.activeEffect = instance.stripeEffect;
			break;
		// FadeTransparent shares the circle effect.
		case FadeTransparent:
		case Circle:
		default:
			instance.activeEffect = instance.circleEffect;
		}
		instance.activeEffect.startEffect(duration);
	}

	@Override
	public void layout() {
		super.layout();

		// Three times the width, so the group rotated by ±45° still spans the screen.
		stripeEffect.setSizeX(3 * getWidth(), getHeight());
		stripeEffect.setPositionX(0.5f, 0.5f, 1);
		stripeEffect.setOrigin(1);
	}
}
