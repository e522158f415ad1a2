/*
 * Plays one named animation on the target character's track 0 as a timed action, then puts the
 * character into a follow-up state chosen by the end type. begin records the animation already on
 * track 0 and starts the new one; when no duration was set, it uses the clip's length. act ends
 * the action early once a non-looping clip completes, and end switches to an idle, talk-idle or
 * stopped state.
 */
package com.drarebex.wordtales.prisonbreak.screens.story.actions;

import com.esotericsoftware.spine.AnimationState;

import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;
import com.drarebex.wordtales.prisonbreak.screens.story.characters.StoryCharacter;

public final class AnimateAction extends TemporalAction {
  private AnimationState.TrackEntry animationTrack;
  private String animation;
  private String previousAnimation;
  /**
   * Defaults to Idle, and reset restores it, so a pooled action returns to an idle state unless
   * told otherwise.
   */
  private EndType endType = EndType.Idle;

  private StoryCharacter getCharacter() {
    return (StoryCharacter) this.target;
  }

  @Override
  public boolean act(float delta) {
      // Checked before super.act so that a finished non-looping clip completes the action on this
      // frame, even if time remains; finish() makes the following super call report done.
      if (this.animationTrack != null &&
          this.animationTrack.isComplete() &&
          !this.animationTrack.getLoop()) {
        this.animationTrack = null;

        this.finish();
      }

    return super.act(delta);
  }

  @Override
  protected void begin() {
    final AnimationState.TrackEntry previousTrack = this.getCharacter().getAnimationState().getCurrent(0);
    this.previousAnimation = null;
    if (previousTrack != null) {
      this.previousAnimation = previousTrack.getAnimation().getName();
    }

    this.getCharacter().animate(this.animation, false);

    this.animationTrack = this.getCharacter().getAnimationState().getCurrent(0);
    if (this.animationTrack != null) {
      // With a duration of 0 and a 1.5 s clip, the action lasts 1.5 s. With a duration of 4 s and
      // a 1.5 s clip, the clip loops until the time runs out.
      if (this.getDuration() == 0) {
        this.setDuration(this.animationTrack.getAnimation().getDuration());
      } else if (this.getDuration() > this.animationTrack.getAnimation().getDuration()) {
        animationTrack.setLoop(true);
      }
    }
  }

  @Override
  protected void end() {
    final AnimationState.TrackEntry currentTrack = this.getCharacter().getAnimationState().getCurrent(0);
    // Only reacts if track 0 still plays this action's animation, so an animation started
    // elsewhere, or none, is not overridden.
    if (currentTrack != null && currentTrack.getAnimation().getName().equals(this.animation)) {
      switch (this.endType) {
        case Idle:
          String newAnimation = "idle";
          // Prefers the idle animation that played before this action, then this animation if it
          // is itself an idle one, and otherwise plain "idle".
          if (this.previousAnimation != null && this.previousAnimation.contains("idle")) {
            newAnimation = this.previousAnimation;
          } else if (this.animation.contains("idle")) {
            newAnimation = this.animation;
          }
          this.getCharacter().animate(newAnimation, true);
          break;
        case IdleTalk:
          this.getCharacter().animate("idleTalk", true);
          break;
        case Stop:
          this.getCharacter().stopAnimation();
          break;
        default:
          break;
      }
    }
  }

  @Override
  public void reset() {
    super.reset();
    this.animationTrack = null;
    this.animation = null;
    this.endType = EndType.Idle;
  }

  @Override
  public void restart() {
    super.restart();
    this.animationTrack = null;
  }

  public void setAnimation(String animation) {
    this.animation = animation;
  }

  public void setEndType(EndType endType) {
    this.endType = endType;
  }

  @Override
  protected void update(float percent) {
  }

  public enum EndType {
    Continue,
    Idle,
    IdleTalk,
    Stop,
  }
}
