/*
 * Reports an achievement to the achievement manager once, when the action runs. A positive step
 * count is sent as progress; otherwise the achievement is unlocked outright.
 */
package com.drarebex.wordtales.prisonbreak.screens.story.actions;

import com.drarebex.wordtales.prisonbreak.status.Achievement;
import com.drarebex.wordtales.prisonbreak.status.AchievementsManager;

public final class AchievementAction extends RunOnceAction {
  private Achievement achievement;
  private int steps;

  @Override
  public void reset() {
    super.reset();
    this.achievement = null;
    this.steps = 0;
  }

  @Override
  void run() {
    // Zero or negative steps, as left by unlock or reset, fall through to an outright unlock.
    if (this.steps > 0) {
      AchievementsManager.getInstance().updateAchievement(this.achievement, this.steps);
    } else {
      AchievementsManager.getInstance().unlockAchievement(this.achievement);
    }
  }

  public void unlock(Achievement achievement) {
    this.achievement = achievement;
    this.steps = 0;
  }

  public void update(Achievement achievement, int steps) {
    this.achievement = achievement;
    this.steps = steps;
  }
}
