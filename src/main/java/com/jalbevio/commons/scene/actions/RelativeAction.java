/*
 * Wraps a MoveToAction, SizeToAction or SizeToAlignedAction and treats its target values as
 * fractions of another actor's size. setAction captures those fractions. Each delegate step
 * recomputes the absolute targets from relativeActor's current width and height and then runs the
 * wrapped action, so the targets follow that actor's size. Other action types pass through
 * unchanged.
 */
package com.jalbevio.commons.scene.actions;

import com.jalbevio.commons.scene.SceneObject;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.DelegateAction;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.actions.SizeToAction;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class RelativeAction extends DelegateAction {
	private Actor relativeActor;
	private float relX, relY;

	protected boolean delegate(float delta) {
		if (action == null)
			return true;

		// Without a relative actor, the wrapped action keeps whatever targets it already holds.
		if (relativeActor != null) {
			if (action instanceof MoveToAction) {
				MoveToAction a = (MoveToAction) action;
				// Example: relX 0.5 with a relative width of 800 gives x = 400.
				a.setX(relativeActor.getWidth() * relX);
				a.setY(relativeActor.getHeight() * relY);
			} else if (action instanceof SizeToAction) {
				SizeToAction a = (SizeToAction) action;
				float x = relativeActor.getWidth() * relX;
				float y = relativeActor.getHeight() * relY;

				// A negative fraction asks a SceneObject target to compute that side from the
				// other, e.g. relY 0.25 of height 400 gives y = 100 and the width from
				// getAutoWidth(100). If both are negative, only the width branch runs.
				if (target instanceof SceneObject) {
					if (relX < 0)
						x = ((SceneObject) target).getAutoWidth(y);
					else if (relY < 0)
						y = ((SceneObject) target).getAutoHeight(x);
				}
				a.setWidth(x);
				a.setHeight(y);
			} else if (action instanceof SizeToAlignedAction) {
				SizeToAlignedAction a = (SizeToAlignedAction) action;
				float x = relativeActor.getWidth() * relX;
				float y = relativeActor.getHeight() * relY;

				if (target instanceof SceneObject) {
					if (relX < 0)
						x = ((SceneObject) target).getAutoWidth(y);
					else if (relY < 0)
						y = ((SceneObject) target).getAutoHeight(x);
				}
				a.setWidth(x);
				a.setHeight(y);
			}
		}
		return action.act(delta);
	}

	public Actor getRelativeActor() {
		return relativeActor;
	}

	/**
	 * The fractions are captured once, here; changes made later to the wrapped action's targets
	 * are overwritten on every step.
	 */
	public void setAction(Action action) {
		super.setAction(action);
		if (action instanceof MoveToAction) {
			MoveToAction a = (MoveToAction) action;
			relX = a.getX();
			relY = a.getY();
		} else if (action instanceof SizeToAction) {
			SizeToAction a = (SizeToAction) action;
			relX = a.getWidth();
			relY = a.getHeight();
		} else if (action instanceof SizeToAlignedAction) {
			SizeToAlignedAction a = (SizeToAlignedAction) action;
			relX = a.getWidth();
			relY = a.getHeight();
		}
	}

	public void setRelativeActor(Actor relativeActor) {
		this.relativeActor = relativeActor;
	}
}
