/*
 * Runs an ActionListener with its actor on the first act and finishes at once. restart, which the
 * inherited reset also calls, lets it run again.
 */
package com.jalbevio.commons.scene.actions;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Pool;

/**
 * Runs a listener once; the listener receives the Actor instead of the action.
 */
public class CodeAction extends Action {
	private ActionListener runnable;
	private boolean ran;

	public interface ActionListener {
		public void run(Actor actor);
	}

	public boolean act(float delta) {
		if (!ran) {
			ran = true;
			run();
		}
		return true;
	}

	public ActionListener getRunnable() {
		return runnable;
	}

	public void reset() {
		super.reset();
		runnable = null;
	}

	public void restart() {
		ran = false;
	}

	public void run() {
		// The pool is detached during the listener, so the listener removing this action cannot
		// free and reset it while run is still executing.
		Pool pool = getPool();
		setPool(null);
		if (runnable != null)
			runnable.run(actor);
		setPool(pool);
	}

	public void setRunnable(ActionListener runnable) {
		this.runnable = runnable;
	}

}
