package com.jalbevio.commons.scene.actions;

import e.b.a.u.a.a;
import e.b.a.u.a.e_2;

public class TransformAction extends a {

	private boolean transform;

	@Override
	public boolean act(float delta) {
		// Actors of other types are left unchanged, and the action still finishes in one step.
		if (actor instanceof e_2) {
			((e_2) actor).setTransform(transform);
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
