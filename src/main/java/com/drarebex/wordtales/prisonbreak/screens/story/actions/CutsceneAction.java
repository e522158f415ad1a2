/*
 * Runs a group of actions side by side on one actor. Once all of them report done, it waits an
 * optional delay, then hands each later frame to a chained follow-up cutscene, forming a linked
 * sequence. complete is set at the start of each pass and cleared by any unfinished child, so it
 * reads true only when every child finished in the same pass. The pool is detached while the
 * children act, so the action cannot be freed and reset in the middle of its own update.
 */
package com.drarebex.wordtales.prisonbreak.screens.story.actions;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;

public final class CutsceneAction extends Action {
  Array<Action> actions = new Array<>(4);
  private CutsceneAction afterAction;
  private boolean complete;
  private float delayDuration;
  private float delayTime;

  @Override
  public boolean act(float delta) {
    // Once complete, the children are no longer acted; frame time goes to the delay and then to
    // the after action.
    if (this.complete) {
      final CutsceneAction afterAction = this.afterAction;
      if (afterAction != null) {
        if (this.delayTime < this.delayDuration) {
          this.delayTime += delta;
          if (this.delayTime < this.delayDuration) {
            return false;
          }

          // Carries the overshoot into the after action. For example, delay 0.5, delayTime 0.4 and
          // delta 0.3 give delayTime 0.7, and 0.2 is passed on.
          delta = this.delayTime - this.delayDuration;
        }

        return afterAction.act(delta);
      }

      return true;
    }

    this.complete = true;
    final Pool<?> pool = this.getPool();
    this.setPool(null);
    try {
      final Array<Action> actions = this.actions;
      int i = 0, n = actions.size;
      for (; i < n; i++) {
        if (!actions.get(i).act(delta)) {
          this.complete = false;
        }
      }

      if (!this.complete) {
        // Children that already finished are acted again on the next pass, so each child must
        // tolerate repeated act calls after it is done.
        return this.complete;
      }

      final CutsceneAction afterAction = this.afterAction;
      if (afterAction == null) {
        return this.complete;
      }

      if (this.delayTime < this.delayDuration) {
        this.delayTime += delta;
        if (this.delayTime < this.delayDuration) {
          return false;
        }

        delta = this.delayTime - this.delayDuration;
      }

      return afterAction.act(delta);
    } finally {
      this.setPool(pool);
    }
  }

  public void addAction(Action action) {
    this.actions.add(action);

    if (this.actor != null) {
      action.setActor(this.actor);
    }
  }

  public Array<Action> getActions() {
    return this.actions;
  }

  public float getDelay() {
    return this.delayDuration;
  }

  public boolean isComplete() {
    return this.complete;
  }

  @Override
  public void reset() {
    super.reset();

    this.actions.clear();
    this.afterAction = null;
    this.complete = false;
  }

  /**
   * Restarts recursively through the chain, so restarting the first cutscene rewinds every linked
   * one.
   */
  @Override
  public void restart() {
    this.complete = false;
    this.delayTime = 0f;

    final Array<Action> actions = this.actions;
    int i = 0, n = actions.size;
    for (; i < n; i++) {
      actions.get(i).restart();
    }

    final CutsceneAction afterAction = this.afterAction;
    if (afterAction != null) {
      afterAction.restart();
    }
  }

  @Override
  public void setActor(Actor actor) {
    final Array<Action> actions = this.actions;
    int i = 0, n = actions.size;
    for (; i < n; i++) {
      actions.get(i).setActor(actor);
    }

    super.setActor(actor);
  }

  public void setAfterAction(CutsceneAction action) {
    this.afterAction = action;
  }

  public void setDelay(float delay) {
    this.delayDuration = delay;
  }

  @Override
  public String toString() {
    final StringBuilder buffer = new StringBuilder(64);
    buffer.append(super.toString());
    buffer.append('(');
    final Array<Action> actions = this.actions;
    int i = 0, n = actions.size;
    for (; i < n; i++) {
      if (i > 0) {
        buffer.append(", ");
      }

      buffer.append(actions.get(i));
    }
    buffer.append(')');

    return buffer.toString();
  }
}
