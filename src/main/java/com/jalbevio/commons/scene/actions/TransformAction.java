/*
 * One-shot action that sets the transform flag of its actor when the actor is a Group. Any other
 * actor is left unchanged, and the action still finishes on its first act.
 */
package com.jalbevio.commons.scene.actions;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;

public class TransformAction extends Action {

	private boolean transform;

	@Override
	public boolean act(float delta) {
		if (actor instanceof Group) {
			((Group) actor).setTransform(transform);
		}

		return true;
	}

	public boolean isTransform() {
		return transform;
	}

	@Override
	public void reset() {
		super.reset();
		transform = false;
	}

	public void setTransform(boolean transform) {
		this.transform = transform;
	}
}
