/*
 * When run, tells story progress that the current cutscene was completed, except in debug mode,
 * where progress is left unchanged.
 */
package com.drarebex.wordtales.prisonbreak.screens.story.actions;

import com.drarebex.wordtales.prisonbreak.screens.story.StoryEnvironmentPlayer;
import com.drarebex.wordtales.prisonbreak.status.StoryPlayer;

public final class EndAction extends RunOnceAction {
  @Override
  void run() {
    if (!StoryEnvironmentPlayer.getInstance().isDebugMode()) {
      StoryPlayer.getInstance().completedCutscene();
    }
  }
}
