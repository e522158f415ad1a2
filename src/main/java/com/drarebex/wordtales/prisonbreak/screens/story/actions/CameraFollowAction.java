/*
 * Keeps the active environment's stage camera centred horizontally on an entity for the action's
 * duration, or indefinitely when the duration is 0. begin computes half the visible world width
 * and the largest allowed centre, so the view never passes the environment's left or right edge.
 */
package com.drarebex.wordtales.prisonbreak.screens.story.actions;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;
import com.drarebex.wordtales.prisonbreak.screens.story.StoryEntity;
import com.drarebex.wordtales.prisonbreak.screens.story.StoryEnvironment;
import com.drarebex.wordtales.prisonbreak.screens.story.StoryEnvironmentPlayer;

import com.badlogic.gdx.graphics.Camera;

import com.badlogic.gdx.math.MathUtils;

public final class CameraFollowAction extends TemporalAction {
  private Camera camera;
  private StoryEntity followedEntity;
  private float width;
  private float maxX;

  @Override
  protected void begin() {
    final StoryEnvironment sceneEnvironment = StoryEnvironmentPlayer.getInstance().getActiveEnvironment();
    this.camera = sceneEnvironment.getStage().getCamera();

    // Half the visible width in world units is the environment height scaled by the screen aspect
    // ratio. For example, height 720 on a 1920×1080 screen gives 720 / 1080 × 1920 / 2 = 640.
    this.width = sceneEnvironment.getHeight() / Gdx.graphics.getHeight() * Gdx.graphics.getWidth() / 2f;
    this.maxX = sceneEnvironment.getWidth() - this.width;

    super.begin();
  }

  @Override
  public void setDuration(float duration) {
    // A duration of 0 means following indefinitely.
    super.setDuration(duration == 0 ? Float.MAX_VALUE : duration);
  }

  public void setFollowedEntity(StoryEntity followedEntity) {
    this.followedEntity = followedEntity;
  }

  @Override
  protected void update(float percent) {
    final float x = this.followedEntity.getX() + this.followedEntity.getWidth() / 2;

    this.camera.position.x = MathUtils.clamp(x, this.width, this.maxX);
  }
}
