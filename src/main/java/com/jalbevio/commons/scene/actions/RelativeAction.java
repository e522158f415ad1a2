package com.jalbevio.commons.scene.actions;

import com.jalbevio.commons.scene.SceneObject;
import com.badlogic.gdx.scenes.scene2d.a_2;
import com.badlogic.gdx.scenes.scene2d.actions.h_2;
import com.badlogic.gdx.scenes.scene2d.actions.l_2;
import com.badlogic.gdx.scenes.scene2d.actions.z_2;
import com.badlogic.gdx.scenes.scene2d.b_2;

public class RelativeAction extends h_2 {
	private b_2 relativeActor;
	private float relX, relY;

	/**
	 * The targets are recomputed every step from the relative actor's current size. For example,
	 * relX 0.5 with width 200 gives x 100.
	 */
	protected boolean delegate(float delta) {
		if (action == null)
			return true;

		// With no relative actor, the wrapped action runs with its own values unchanged.
		if (relativeActor != null) {
			if (action instanceof l_2) {
				l_2 a = (l_2) action;
				a.setX(relativeActor.getWidth() * relX);
				a.setY(relativeActor.getHeight() * relY);
			} else if (action instanceof z_2) {
				z_2 a = (z_2) action;
				float x = relativeActor.getWidth() * relX;
				float y = relativeActor.getHeight() * relY;

				if (target instanceof SceneObject) {
					// A negative factor derives that axis from the other one. relX is checked
					// first, so only one axis is ever derived.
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

	public b_2 getRelativeActor() {
		return relativeActor;
	}

	/**
	 * The wrapped action's current x/y or width/height become the multipliers. Other action types
	 * keep the previous factors.
	 */
	public void setAction(a_2 action) {
		super.setAction(action);
		if (action instanceof l_2) {
			l_2 a = (l_2) action;
			relX = a.getX();
			relY = a.getY();
		} else if (action instanceof z_2) {
			z_2 a = (z_2) action;
			relX = a.getWidth();
			relY = a.getHeight();
		} else if (action instanceof SizeToAlignedAction) {
			SizeToAlignedAction a = (SizeToAlignedAction) action;
			relX = a.getWidth();
			relY = a.getHeight();
		}
	}

	public void setRelativeActor(b_2 relativeActor) {
		this.relativeActor = relativeActor;
	}
}
