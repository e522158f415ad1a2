package com.jalbevio.commons.scene;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.jalbevio.commons.graphics.AppSkin;
import com.jalbevio.commons.localization.Language;
import com.jalbevio.commons.localization.Localizable;

/**
 * libGDX scroll pane with the relative layout of {@link SceneLayout}, a drag hook, a minimum drag
 * distance for flings and an optional timed, interpolated smooth scroll.
 */
public class ScrollPane extends com.badlogic.gdx.scenes.scene2d.ui.ScrollPane implements SceneLayout, Localizable {

	protected AppSkin skin = AppSkin.getInstance();
	/** Current scroll and its maximum, refreshed every act. */
	protected float amountX, amountY, maxX, maxY;
	/** A drag shorter than this (in pixels) on x does not fling. */
	protected float flingMinDistance;

	private float smoothScrollTime;
	private Interpolation smoothScrollInterpolation = Interpolation.linear;
	private float tweenFrom, tweenTo, tweenTime, lastVisualX;
	/** False while libGDX's constructor runs: a pane starts with no size, as subclasses expect. */
	private boolean constructed;

	public ScrollPane() {
		this("default");
	}

	public ScrollPane(String styleName) {
		super(null, style(styleName));
		constructed = true;
		addListener(new InputListener() {
			private float downX, downY;

			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				if (pointer != 0) return false;
				downX = x;
				downY = y;
				return true;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				float dx = x - downX, dy = y - downY;
				if (Math.abs(dx) < flingMinDistance) fling(0, 0, 0);
				if (dx != 0 || dy != 0) onDragged(dx, dy);
			}
		});
	}

	@Override
	public void setSize(float width, float height) {
		if (constructed) super.setSize(width, height);
	}

	/**
	 * Adds an actor over the scrolled widget (page arrows and the like); the widget itself is set
	 * with setWidget.
	 */
	@Override
	public void addActor(Actor actor) {
		actor.remove();
		getChildren().add(actor);
		try {
			java.lang.reflect.Method setParent = Actor.class.getDeclaredMethod("setParent", Group.class);
			java.lang.reflect.Method setStage = Actor.class.getDeclaredMethod("setStage", Stage.class);
			setParent.setAccessible(true);
			setStage.setAccessible(true);
			setParent.invoke(actor, this);
			setStage.invoke(actor, getStage());
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		childrenChanged();
	}

	private static ScrollPaneStyle style(String styleName) {
		ScrollPaneStyle style = AppSkin.getInstance().get(styleName, ScrollPaneStyle.class);
		return style != null ? style : new ScrollPaneStyle();
	}

	/**
	 * Called when a touch that moved ends, with the distance moved.
	 */
	protected void onDragged(float deltaX, float deltaY) {
	}

	public void setSmoothScrollTime(float smoothScrollTime) {
		this.smoothScrollTime = smoothScrollTime;
	}

	public void setSmoothScrollInterpolation(Interpolation smoothScrollInterpolation) {
		this.smoothScrollInterpolation = smoothScrollInterpolation;
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		updateAmounts();
		// With a smooth scroll time, x moves to a new target over that time along the interpolation.
		if (smoothScrollTime > 0) {
			if (amountX != tweenTo) {
				tweenFrom = lastVisualX;
				tweenTo = amountX;
				tweenTime = 0;
			}
			if (tweenTime < smoothScrollTime && !isPanning()) {
				tweenTime += delta;
				visualScrollX(smoothScrollInterpolation.apply(tweenFrom, tweenTo, Math.min(1, tweenTime / smoothScrollTime)));
			}
			lastVisualX = getVisualScrollX();
		}
	}

	@Override
	public void layout() {
		super.layout();
		updateAmounts();
	}

	private void updateAmounts() {
		amountX = getScrollX();
		amountY = getScrollY();
		maxX = getMaxX();
		maxY = getMaxY();
	}

	@Override
	public void onLanguageChanged(Language language) {
		BaseGroup.notifyChildren(this, language);
	}
}
