/*
 * Asks the active story environment to run the code identified by codeId. This happens once, when
 * the action runs rather than when it is built.
 */
package com.drarebex.wordtales.prisonbreak.screens.story.actions;

import com.drarebex.wordtales.prisonbreak.screens.story.StoryEnvironmentPlayer;

public final class RunCodeAction extends RunOnceAction {
  private String codeId;

  @Override
  public void reset() {
    super.reset();
    this.codeId = null;
  }

  @Override
  void run() {
    StoryEnvironmentPlayer.getInstance().getActiveEnvironment().runCode(this.codeId);
  }

  public void setCodeId(String codeId) {
    this.codeId = codeId;
  }
}
