/*
 * Moves a story character to a destination point. It turns the character toward the direction of
 * travel, plays a walk or run animation and, when walking with walk sounds on, loops a footstep
 * sound. With no duration given, the run time comes from the straight-line distance times a speed
 * factor. End stops the sound and swaps the moving animation for the chosen end state; reset and
 * restart also stop a running sound.
 */
package com.drarebex.wordtales.prisonbreak.screens.story.actions;

import com.jalbevio.commons.audio.AudioManager;
import com.jalbevio.commons.audio.SoundTrack;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.drarebex.wordtales.prisonbreak.screens.story.characters.StoryCharacter;

public final class WalkToAction extends MoveToAction {

    @SuppressWarnings("MagicNumber")
    private static final float WALK_SPEED = 1 / 350f;
    @SuppressWarnings("MagicNumber")
    private static final float RUN_SPEED = 1 / 450f;

    private AnimateAction.EndType endType;
    private boolean run;
    private SoundTrack walkSound;

    public WalkToAction() {
        super();
        endType = AnimateAction.EndType.Idle;
    }

    private StoryCharacter getCharacter() {
        return (StoryCharacter) target;
    }

    @SuppressWarnings("MagicNumber")
    @Override
    protected void begin() {
        super.begin();

        final StoryCharacter character = getCharacter();
        final int alignment = getAlignment();

        // The current point is read at the same alignment as the destination, so both are measured
        // from the same anchor.
        final float ax = character.getX(alignment);
        final float ay = character.getY(alignment);

        final float x = getX();
        final float y = getY();

        // Equal x counts as moving right.
        if (x < ax) {
            character.lookLeft();
        } else {
            character.lookRight();
        }

        final float duration = getDuration();

        // A zero duration means none was given. Walking from (0, 0) to (300, 400) covers 500
        // units, which takes about 1.43 s walking and about 1.11 s running.
        if (duration == 0) {
            setDuration((float) Math.hypot(x - ax, y - ay) * (run ? RUN_SPEED : WALK_SPEED));
        }

        //noinspection ConstantConditions
        if (!run && character.isPlayingWalkSounds()) {
            final String path;

            // The guard has its own footstep file; every other character uses the shared walk
            // sound.
            if (character.getName().equals("guard")) {
                path = "guard-walk";
            } else {
                path = "walk";
            }

            walkSound = AudioManager.getInstance().newSound("snd/env/" + path + ".m4a");
            // The sound loops at 0.6 volume and plays until end, reset or restart stops it.
            walkSound.play(0.6f, true);
        }

        character.animate(run ? "run" : "walk", true);
    }

    @Override
    protected void end() {
        if (walkSound != null) {
            walkSound.stop();
            walkSound = null;
        }

        final StoryCharacter character = getCharacter();
        final String walk = run ? "run" : "walk";

        // The end animation applies only if track 0 still plays the walk or run animation, so an
        // animation started by another action during the move is kept.
        if (character.getAnimationState().getCurrent(0).getAnimation().getName().equals(walk)) {
            switch (endType) {
                case Idle:
                    getCharacter().animate("idle", true);
                    break;
                case IdleTalk:
                    getCharacter().animate("idleTalk", true);
                    break;
                case Stop:
                    getCharacter().stopAnimation();
                    break;
            }
        }
    }

    @Override
    public void reset() {
        super.reset();

        endType = AnimateAction.EndType.Idle;
        // Reset returns the action to walking with an idle ending for pooled reuse.
        run = false;

        if (walkSound != null) {
            walkSound.stop();
            walkSound = null;
        }
    }

    @Override
    public void restart() {
        super.restart();

        if (walkSound != null) {
            walkSound.stop();
            walkSound = null;
        }
    }

    public void setEndType(final AnimateAction.EndType endType) {
        this.endType = endType;
    }

    public void setRun(final boolean run) {
        this.run = run;
    }

}
