/*
 * One-shot scene2d action that sets its actor's origin, by alignment when one was given and
 * otherwise to the stored coordinates, and finishes on its first act.
 */
package com.jalbevio.commons.scene.actions;

import com.badlogic.gdx.scenes.scene2d.Action;

public class OriginAction extends Action {

	private float originX;
	private float originY;
	/**
	 * -1 means no alignment; any value of 0 or more set through setOrigin(int) is used in place of
	 * the coordinates.
	 */
	private int align = -1;

	@Override
	public boolean act(float delta) {
		if (align >= 0) {
			actor.setOrigin(align);
		} else {
			actor.setOrigin(originX, originY);
		}
		return true;
	}

	@Override
	public void reset() {
		super.reset();
		originX = 0;
		originY = 0;
		align = -1;
	}

	public void setOrigin(float originX, float originY) {
		this.originX = originX;
		this.originY = originY;
	}

	public void setOrigin(int align) {
		this.align = align;
	}
}
