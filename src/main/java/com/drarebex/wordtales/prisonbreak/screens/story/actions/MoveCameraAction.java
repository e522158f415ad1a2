/*
 * Tweens the active environment's orthographic camera from its current position and zoom to a
 * target position and zoom over the action's duration. begin captures the start values and clamps
 * the target so the view at the final zoom stays inside the environment. update interpolates
 * linearly unless the target environment reports a fixed camera. The target is always cast to
 * StoryEnvironment; a null target means the active one.
 */
package com.drarebex.wordtales.prisonbreak.screens.story.actions;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;
import com.drarebex.wordtales.prisonbreak.screens.story.StoryEnvironment;
import com.drarebex.wordtales.prisonbreak.screens.story.StoryEnvironmentPlayer;

import com.badlogic.gdx.graphics.OrthographicCamera;

import com.badlogic.gdx.math.MathUtils;

public final class MoveCameraAction extends TemporalAction {
  private OrthographicCamera camera;
  private float endX;
  private float endY;
  private float startX;
  private float startY;
  private float startZoom = 1f;
  private float endZoom = 1f;
  private StoryEnvironment targetEnv;

  @Override
  protected void begin() {
    final StoryEnvironment activeEnvironment =
        StoryEnvironmentPlayer.getInstance().getActiveEnvironment();
    this.camera = (OrthographicCamera) activeEnvironment.getStage().getCamera();
    this.startX = this.camera.position.x;
    this.startY = this.camera.position.y;
    this.startZoom = this.camera.zoom;

    // An end coordinate equal to Float.MIN_VALUE keeps the camera's current coordinate on that
    // axis.
    if (this.endX == Float.MIN_VALUE) {
      this.endX = this.startX;
    }
    if (this.endY == Float.MIN_VALUE) {
      this.endY = this.startY;
    }

    // baseHeight works back to the environment height. For example, a 720-high environment on a
    // 1920×1080 screen gives baseWidth 1280 and baseHeight 720.
    final float baseWidth =
        activeEnvironment.getHeight() / Gdx.graphics.getHeight() * Gdx.graphics.getWidth();
    final float baseHeight =
        baseWidth / Gdx.graphics.getWidth() * Gdx.graphics.getHeight();
    // Half extents at the final zoom. With endZoom 0.5 and the sizes above, width is 320 and
    // height is 180, so endX is clamped to the range 320 through environment width minus 320.
    final float width = this.endZoom * baseWidth / 2f;
    final float height = this.endZoom * baseHeight / 2f;

    final float maxX = activeEnvironment.getWidth() - width;
    final float maxY = activeEnvironment.getHeight() - height;

    this.endX = MathUtils.clamp(this.endX, width, maxX);
    this.endY = MathUtils.clamp(this.endY, height, maxY);
  }

  public float getX() {
    return this.endX;
  }

  public float getY() {
    return this.endY;
  }

  public float getZoom() {
    return this.endZoom;
  }

  @Override
  public void reset() {
    super.reset();

    this.camera = null;
    this.startZoom = 1f;
    this.endZoom = 1f;
  }

  public void setCameraPosition(float x, float y) {
    this.endX = x;
    this.endY = y;
  }

  public void setCameraZoom(float zoom) {
    // Stored inverted: setCameraZoom(2) gives camera zoom 0.5, which shows half as much of the
    // world.
    this.endZoom = 1f / zoom;
  }

  @Override
  public void setTarget(final Actor target) {
    final Actor sceneTarget = (target == null) ? StoryEnvironmentPlayer.getInstance().getActiveEnvironment() : target;
    super.setTarget(sceneTarget);

    this.targetEnv = (StoryEnvironment) sceneTarget;
  }

  @Override
  protected void update(float percent) {
    if (!this.targetEnv.isCameraFixed()) {
      this.camera.position.x = this.startX + (this.endX - this.startX) * percent;
      if (this.startY != this.endY) {
        this.camera.position.y = this.startY + (this.endY - this.startY) * percent;
      }

      if (this.startZoom != this.endZoom) {
        this.camera.zoom = this.startZoom + (this.endZoom - this.startZoom) * percent;
      }
    }
  }
}
