/*
 * Turns the target character to face right or left once, when run. The direction defaults to left,
 * which reset also restores.
 */
package com.drarebex.wordtales.prisonbreak.screens.story.actions;

import com.drarebex.wordtales.prisonbreak.screens.story.characters.StoryCharacter;

public final class LookDirectionAction extends RunOnceAction {
  private boolean lookRight;

  /**
   * The target must be a StoryCharacter, or this cast throws.
   */
  private StoryCharacter getCharacter() {
    return (StoryCharacter) this.target;
  }

  @Override
  public void reset() {
    super.reset();
    this.lookRight = false;
  }

  @Override
  void run() {
    if (this.lookRight) {
      this.getCharacter().lookRight();
    } else {
      this.getCharacter().lookLeft();
    }
  }

  public void setDirection(boolean lookRight) {
    this.lookRight = lookRight;
  }
}
