/*
 * Asks the environment player, once when run, to start the named cutscene in the given environment
 * class with the given transition effect. reset clears all three fields, so a pooled action keeps
 * no earlier cutscene.
 */
package com.drarebex.wordtales.prisonbreak.screens.story.actions;

import com.drarebex.wordtales.prisonbreak.scene.Transitioner;
import com.drarebex.wordtales.prisonbreak.screens.story.StoryEnvironment;
import com.drarebex.wordtales.prisonbreak.screens.story.StoryEnvironmentPlayer;

public final class StartCutsceneAction extends RunOnceAction {
  private String cutscene;
  private Transitioner.EffectType effectType;
  private Class<? extends StoryEnvironment> environment;

  @Override
  public void reset() {
    super.reset();
    this.environment = null;
    this.cutscene = null;
    this.effectType = null;
  }

  @Override
  void run() {
    StoryEnvironmentPlayer.getInstance()
        .startCutscene(this.environment, this.cutscene, this.effectType);
  }

  public void setCutscene(String cutscene) {
    this.cutscene = cutscene;
  }

  public void setEffectType(Transitioner.EffectType effectType) {
    this.effectType = effectType;
  }

  public void setEnvironment(Class<? extends StoryEnvironment> environment) {
    this.environment = environment;
  }
}
