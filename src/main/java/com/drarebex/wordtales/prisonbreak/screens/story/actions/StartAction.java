/*
 * Holds a sequence until no screen transition is running. Once it sees no transition, it stays
 * finished until restart, even if a new transition begins.
 */
package com.drarebex.wordtales.prisonbreak.screens.story.actions;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.drarebex.wordtales.prisonbreak.scene.Transitioner;

public final class StartAction extends Action {
  private boolean finished;

  @Override
  public boolean act(float delta) {
    if (!this.finished && !Transitioner.isTransitioning()) {
      this.finished = true;
    }

    return this.finished;
  }

  @Override
  public void restart() {
    super.restart();
    this.finished = false;
  }
}
