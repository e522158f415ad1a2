/*
 * Adds a press animation to a button built from a drawable name. A touch listener, attached in the
 * constructor, shrinks and greys the button on touch down and restores it on touch up. Scaling
 * needs transform turned on, so the down animation turns it on and the up animation turns it off
 * only after the scale has returned to 1. The origin is re-centred on every size change so the
 * button shrinks toward its middle.
 */
package com.drarebex.wordtales.prisonbreak.scene;

import com.jalbevio.commons.scene.Button;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;

public class AnimatedButton extends Button {
    /**
     * While pressed, the button sits at 90% size with an 80% grey tint, and each scale change
     * takes 0.3 s with a swing-out curve.
     */
    private static final float PRESSED_SCALE = 0.9f;
    private static final Color PRESSED_COLOR = new Color(0.8f, 0.8f, 0.8f, 1f);
    private static final float ANIMATION_DURATION = 0.3f;

    public AnimatedButton(String drawableName) {
        super(drawableName);
        setup();
    }

    protected void animateDown() {
        // Clearing actions drops an unfinished up sequence, including its trailing
        // transform(false), so that step cannot switch transform off in the middle of a press.
        clearActions();
        setTransform(true);
        setColor(PRESSED_COLOR);
        addAction(Actions.scaleTo(PRESSED_SCALE, PRESSED_SCALE, ANIMATION_DURATION, Interpolation.swingOut));
    }

    protected void animateUp() {
        clearActions();
        setColor(Color.WHITE);
        addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence(
                Actions.scaleTo(1, 1, ANIMATION_DURATION, Interpolation.swingOut),
                com.jalbevio.commons.scene.actions.Actions.transform(false)));
    }

    @Override
    protected void sizeChanged() {
        super.sizeChanged();

        // The origin is computed from the current size, so it has to be set again after every
        // resize to stay centred.
        setOrigin(Align.center);
    }

    private void setup() {
        addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (isVisible() && !isDisabled()) animateDown();

                // The touch is claimed even when the button is hidden or disabled, because scene2d
                // sends touchUp only to a listener whose touchDown returned true.
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // Also when a click handler has just disabled or hidden the button.
                animateUp();
            }
        });
    }
}
