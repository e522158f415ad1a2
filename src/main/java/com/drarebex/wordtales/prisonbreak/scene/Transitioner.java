/*
 * Covers the screen with one of three black effects, runs a callback while covered, holds for the
 * given duration, then uncovers. There is one overlay, created on first use on the dialog stage.
 * transition stores the callback, brings the overlay to the front and lays it out. It then picks
 * an effect, at random when none is given, and starts it. Each effect reads the shared callback
 * while building its own action chain and hides itself at the end, which is what isTransitioning
 * checks.
 */
package com.drarebex.wordtales.prisonbreak.scene;

import com.jalbevio.commons.graphics.AppSkin;
import com.jalbevio.commons.scene.BaseWidget;
import com.jalbevio.commons.scene.BaseWidgetGroup;
import com.jalbevio.commons.scene.Image;
import com.jalbevio.commons.scene.actions.Actions;
import com.jalbevio.commons.scene.dialogs.DialogManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;
import com.badlogic.gdx.utils.Align;

public final class Transitioner extends Overlay {
	/**
	 * isVisible tells whether the effect is still running; startEffect takes how long to hold the
	 * covered screen.
	 */
	private static interface TransitionEffect {
		public boolean isVisible();

		public void startEffect(float duration);
	}

	public static enum EffectType {
		Fade, Circle, Stripe, FadeTransparent
	}

	/**
	 * Draws the circle drawable inside its own bounds and fills the four bands around them with
	 * black. As the bounds shrink to nothing the black closes in, and then the whole screen is
	 * filled.
	 */
	private class CircleEffect extends BaseWidget
			implements TransitionEffect {
		public CircleEffect() {
			setVisible(false);
			setColor(Color.BLACK);
		}

		@Override
		public void draw(Batch batch,
				float parentAlpha) {
			super.draw(batch, parentAlpha);

			if (!isVisible())
				return;

			batch.setColor(getColor());

			int screenW = com.badlogic.gdx.Gdx.graphics.getWidth();
			int screenH = com.badlogic.gdx.Gdx.graphics.getHeight();

			int x = Math.round(getX());
			int y = Math.round(getY());
			int w = Math.round(getWidth());
			int h = Math.round(getHeight());

			if (w > 0 && h > 0) {
				final int EDGE = 7;
				CIRCLE.draw(batch, x, y, w, h);
				// Bands are below, above, left and right of the bounds, each reaching 7 px past
				// the screen edges. Example: screen 1000×800 with bounds at 400,300 of size 200:
				// bottom is 307 tall, top starts at 500 and is 314 tall, left is 407 wide, right
				// starts at 600.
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
			// 1.5× the longer side exceeds the screen diagonal, which is at most about 1.41× that
			// side, so the bounds start wider than the screen.
			float size = 1.5f * Math.max(com.badlogic.gdx.Gdx.graphics.getWidth(),
					com.badlogic.gdx.Gdx.graphics.getHeight());
			setSizeX(size, size);
			setPositionX(0.5f, 0.5f, Align.center);
			setVisible(true);

			float transitionDuration = 0.5f;
			// The callback runs once the size reaches 0, when draw fills the whole screen. Run
			// captures the callback now, so a later transition does not change this one's
			// callback.
			addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence(Actions.sizeToAligned(0, 0, Align.center, transitionDuration, Interpolation.sineOut),
					com.badlogic.gdx.scenes.scene2d.actions.Actions.run(callback), com.badlogic.gdx.scenes.scene2d.actions.Actions.delay(duration),
					Actions.sizeToAligned(size, size, Align.center, transitionDuration, Interpolation.sineIn), com.badlogic.gdx.scenes.scene2d.actions.Actions.visible(false)));
		}
	}

	/**
	 * A black fill image, oversized the same way as the circle, whose alpha goes 0→1 in 0.5 s. The
	 * callback runs at full black, then after the hold the alpha returns to 0.
	 */
	private class FadeEffect extends Image implements TransitionEffect {
		public FadeEffect() {
			super("fill");

			setVisible(false);
			setColor(Color.BLACK);
		}

		@Override
		public void startEffect(float duration) {
			float size = 1.5f * Math.max(com.badlogic.gdx.Gdx.graphics.getWidth(),
					com.badlogic.gdx.Gdx.graphics.getHeight());
			setSizeX(size, size);
			setPositionX(0.5f, 0.5f, Align.center);
			setAlpha(0);
			setVisible(true);

			float transitionDuration = 0.5f;
			addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence(com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeIn(transitionDuration, Interpolation.sineOut), com.badlogic.gdx.scenes.scene2d.actions.Actions.run(callback),
					com.badlogic.gdx.scenes.scene2d.actions.Actions.delay(duration), com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeOut(transitionDuration, Interpolation.sineIn), com.badlogic.gdx.scenes.scene2d.actions.Actions.visible(false)));
		}
	}

	private class StripeEffect extends BaseWidgetGroup
			implements TransitionEffect {
		public StripeEffect() {
			// Transform is on so the group's ±45° rotation also turns the stripe images.
			setTransform(true);
			setColor(Color.BLACK);
			setVisible(false);
		}

		@Override
		public void startEffect(float duration) {
			setRotation(com.badlogic.gdx.math.MathUtils.randomBoolean() ? 45 : -45);
			setVisible(true);

			float lineW = getWidth();
			// With 10 stripes and height 800, the spacing is 100 and stripes sit at y = -100…800.
			// Each is 103 tall, so neighbors overlap by 3 px.
			float lineSpacing = getHeight() / (STRIPES - 2);

			// Stripe i starts flat and opens over 0.25 s after i·0.07 s. The callback rides on
			// stripe 8, which finishes at 0.56 + 0.25 = 0.81 s.
			for (int i = 0; i < STRIPES; i++) {
				Image img = imagePool.obtain();
				img.setDrawable(STRIPE);
				img.setColor(Color.BLACK);
				img.setSize(lineW, 3f + lineSpacing);
				img.setPosition(0, (i - 1) * lineSpacing);

				img.setScale(1, 0);
				addActor(img);

				final float transitionDuration = 0.25f;
				final float delayIncrement = 0.07f;

				float delay = i * delayIncrement;
				ParallelAction action = com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence(com.badlogic.gdx.scenes.scene2d.actions.Actions.delay(delay), com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo(1, 1, transitionDuration));
				if (i == STRIPES - 2)
					action.addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.run(callback));

				img.addAction(action);

				// This second chain runs alongside the first on the same image. After delay +
				// duration it moves the origin to the top-left and collapses the stripe there.
				// Stripe 8 also hides the group, then each image is removed and passed to
				// freePool.
				action = com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence(com.badlogic.gdx.scenes.scene2d.actions.Actions.delay(delay + duration), Actions.origin(Align.topLeft),
						com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo(1, 0, transitionDuration));

				if (i == STRIPES - 2)
					action.addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.visible(false), this));

				action.addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.removeActor());
				action.addAction(Actions.freePool());
				img.addAction(action);
			}
		}
	}

	/**
	 * layout divides the height by STRIPES - 2, so this must stay above 2.
	 */
	private static final int STRIPES = 10;

	private static Transitioner instance;

	private static Drawable FILL;
	private static Drawable CIRCLE;
	private static Drawable STRIPE;

	/**
	 * Replaced on every transition; each effect reads it only when startEffect builds its actions.
	 */
	private Runnable callback;

	//transition effects
	private final Pool<Image> imagePool = Pools.get(Image.class);
	private final FadeEffect fadeEffect;
	private final StripeEffect stripeEffect;
	private final CircleEffect circleEffect;
	/**
	 * Null until the first transition; isTransitioning reads it.
	 */
	private TransitionEffect activeEffect;

	private Transitioner() {
		// The overlay never takes input, even while it covers the screen.
		setTouchable(Touchable.disabled);

		STRIPE = AppSkin.getInstance().getDrawable("transition-stripe");

		//effects
		fadeEffect = new FadeEffect();
		addActor(fadeEffect);

		stripeEffect = new StripeEffect();
		addActor(stripeEffect);

		circleEffect = new CircleEffect();
		addActor(circleEffect);
	}

	protected static Transitioner getInstance() {
		// The drawables are loaded before construction because CircleEffect.draw uses FILL and
		// CIRCLE.
		if (instance == null) {
			AppSkin skin = AppSkin.getInstance();
			FILL = skin.getDrawable("fill");
			CIRCLE = skin.getDrawable("transition-circle");
			STRIPE = skin.getDrawable("transition-stripe");

			DialogManager.getInstance().getStage().addActor(instance = new Transitioner());
		}
		return instance;
	}

	public static boolean isTransitioning() {
		return getInstance().activeEffect != null && getInstance().activeEffect.isVisible();
	}

	/**
	 * With no effect given, a random one is used, held for 1 second.
	 */
	public static void startTransition(Runnable callback) {
		startTransition(null, 1, callback);
	}

	public static void startTransition(EffectType effect, float duration, Runnable callback) {
		transition(effect, duration, callback);
	}

	private static void transition(EffectType effect, float duration, Runnable callback) {
		Transitioner instance = getInstance();

		instance.callback = callback;
		// Brought to the front on every call so it draws above actors added since, then laid out
		// so the stripe group matches the current size.
		instance.toFront();

		instance.layout();

		if (effect == null) {
			// MathUtils.random(2) returns 0, 1 or 2, i.e. Fade, Circle or Stripe, so
			// FadeTransparent is never picked here.
			effect = EffectType.values()[com.badlogic.gdx.math.MathUtils.random(2)];
		}
		switch (effect) {
		case Fade:
			instance.activeEffect = instance.fadeEffect;
			break;
		case Stripe:
			instance.activeEffect = instance.stripeEffect;
			break;
		// FadeTransparent has no effect of its own and uses the circle effect.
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

		// The stripe group is three times the overlay's width and its full height, centered, and
		// rotates about its middle.
		stripeEffect.setSizeX(3 * getWidth(), getHeight());
		stripeEffect.setPositionX(0.5f, 0.5f, Align.center);
		stripeEffect.setOrigin(Align.center);
	}
}
