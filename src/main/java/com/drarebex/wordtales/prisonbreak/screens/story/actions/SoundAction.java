/*
 * Plays one sound from its environment once, when run: at the given volume if it is positive, and
 * at the default volume otherwise. reset sets the volume to -1, so a pooled action falls back to
 * the default.
 */
package com.drarebex.wordtales.prisonbreak.screens.story.actions;

import com.drarebex.wordtales.prisonbreak.screens.story.StoryEnvironment;

public final class SoundAction extends RunOnceAction {
  private StoryEnvironment environment;
  private String track;
  private float volume;

  public String getTrack() {
    return this.track;
  }

  public float getVolume() {
    return this.volume;
  }

  @Override
  public void reset() {
    super.reset();
    this.track = null;
    this.volume = -1f;
  }

  @Override
  void run() {
    if (this.volume > 0) {
      this.environment.getSound(this.track).play(this.volume);
    } else {
      this.environment.getSound(this.track).play();
    }
  }

  public void setEnvironment(StoryEnvironment env) {
    this.environment = env;
  }

  public void setTrack(String id) {
    this.track = id;
  }

  public void setVolume(float volume) {
    this.volume = volume;
  }
}
