/*
 * Base class for instant actions: run is called only on the first act, every act reports done, and
 * restart allows one more run.
 */
package com.drarebex.wordtales.prisonbreak.screens.story.actions;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.utils.Pool;

public abstract class RunOnceAction extends Action {
  private boolean ran;

  @Override
  public boolean act(float delta) {
    if (this.ran) {
      return true;
    }

    this.ran = true;
    // Detaching the pool keeps the action from being freed and reset during its own run.
    final Pool<?> pool = this.getPool();
    this.setPool(null);
    try {
      this.run();
    } finally {
      this.setPool(pool);
    }

    return true;
  }

  @Override
  public void restart() {
    super.restart();
    this.ran = false;
  }

  abstract void run();
}
