package com.drarebex.wordtales.prisonbreak.scene;

import com.jalbevio.commons.scene.Image;
import com.badlogic.gdx.scenes.scene2d.a_2;

public final class TutorialFinger extends Image {
	public TutorialFinger() {
		super("tutorial-finger");
	}

	/**
	 * A full click is press then lift, taking 0.4 s in all.
	 */
	public static a_2 animateClick() {
		return com.badlogic.gdx.scenes.scene2d.actions.a_2.sequence(pressDown(), liftUp());
	}

	public static a_2 liftUp() {
		return com.badlogic.gdx.scenes.scene2d.actions.a_2.parallel(
				com.badlogic.gdx.scenes.scene2d.actions.a_2.scaleTo(1, 1, 0.2f),
				com.badlogic.gdx.scenes.scene2d.actions.a_2.rotateTo(0, 0.2f));
	}

	/**
	 * Shrinks to 90% and tilts 7° over 0.2 s. liftUp restores both.
	 */
	public static a_2 pressDown() {
		return com.badlogic.gdx.scenes.scene2d.actions.a_2.parallel(
				com.badlogic.gdx.scenes.scene2d.actions.a_2.scaleTo(0.9f, 0.9f, 0.2f),
				com.badlogic.gdx.scenes.scene2d.actions.a_2.rotateTo(7, 0.2f));
	}
}
