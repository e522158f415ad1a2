/*
 * Animates the target's size from its size at begin to endWidth and endHeight while the point
 * named by alignment stays fixed. begin records the start size and that point, and update resizes
 * and then repositions.
 */
package com.jalbevio.commons.scene.actions;

import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Align;

public class SizeToAlignedAction extends TemporalAction {
	private int alignment = Align.bottomLeft;
	private float startX, startY;
	private float startWidth, startHeight;
	private float endWidth, endHeight;

	@Override
	protected void begin() {
		startWidth = target.getWidth();
		startHeight = target.getHeight();
		startX = target.getX(alignment);
		startY = target.getY(alignment);
	}

	public int getAlignment() {
		return alignment;
	}

	public float getHeight() {
		return endHeight;
	}

	public float getWidth() {
		return endWidth;
	}

	public void setAlignment(int alignment) {
		this.alignment = alignment;
	}

	public void setHeight(float height) {
		this.endHeight = height;
	}

	public void setSize(float width, float height) {
		endWidth = width;
		endHeight = height;
	}

	public void setWidth(float width) {
		endWidth = width;
	}

	@Override
	protected void update(float percent) {
		target.setSize(startWidth + (endWidth - startWidth) * percent, startHeight + (endHeight - startHeight) * percent);
		// This must come after setSize because the aligned position depends on the new size.
		// Example: with center alignment and a 100x100 actor centered at (50,50), at 0.5 toward
		// 200x200 the size is 150 and the center stays at (50,50).
		target.setPosition(startX, startY, alignment);
	}
}
