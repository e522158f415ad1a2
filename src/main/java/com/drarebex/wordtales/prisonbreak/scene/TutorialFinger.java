/*
 * An image of the tutorial finger, with factories for tap actions. pressDown shrinks it to 90% and
 * tilts it 7° over 0.2 s. liftUp restores full size and no tilt. animateClick chains the two into
 * one 0.4 s tap. Each call returns a new action.
 */
package com.drarebex.wordtales.prisonbreak.scene;

import com.jalbevio.commons.scene.Image;
import com.badlogic.gdx.scenes.scene2d.Action;

public final class TutorialFinger extends Image {
	public TutorialFinger() {
		super("tutorial-finger");
	}

	public static Action animateClick() {
		return com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence(pressDown(), liftUp());
	}

	public static Action liftUp() {
		return com.badlogic.gdx.scenes.scene2d.actions.Actions.parallel(
				com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo(1, 1, 0.2f),
				com.badlogic.gdx.scenes.scene2d.actions.Actions.rotateTo(0, 0.2f));
	}

	public static Action pressDown() {
		return com.badlogic.gdx.scenes.scene2d.actions.Actions.parallel(
				com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo(0.9f, 0.9f, 0.2f),
				com.badlogic.gdx.scenes.scene2d.actions.Actions.rotateTo(7, 0.2f));
	}
}
