/*
 * Press animation for a button that shows an image child. On a press, both the button and its
 * image are tinted, and the button scales as the other animated buttons do. The last down and up
 * actions are kept in fields. Each direction removes only the other one instead of clearing all
 * actions, so unrelated actions on the button keep running.
 */
package com.drarebex.wordtales.prisonbreak.scene;

import com.jalbevio.commons.scene.Button;
import com.jalbevio.commons.scene.ImageButton;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;

public class AnimatedImageButton extends ImageButton {
    private static final float PRESSED_SCALE = 0.9f;
    private static final Color PRESSED_COLOR = new Color(0.8f, 0.8f, 0.8f, 1);
    private static final float ANIMATION_DURATION = 0.3f;

    /**
     * These hold the most recent scale action started by each direction, so that the opposite
     * direction can cancel it by identity.
     */
    private Action animateDown;
    private Action animateUp;

    public AnimatedImageButton(String drawableName, Button.ButtonStyle style) {
        super(style);

        setup();

        setDrawable(drawableName);
    }

    public AnimatedImageButton(String drawableName, String buttonStyleName) {
        super(drawableName, buttonStyleName);

        setup();
    }

    protected void animateDown() {
        // Removing the up sequence also discards its transform(false) step, so transform stays on
        // while the button is pressed.
        removeAction(animateUp);
        setTransform(true);
        setColor(PRESSED_COLOR);
        // The image gets its own tint as well as the button, so the pressed look is applied to the
        // child too.
        getImage().setColor(PRESSED_COLOR);
        addAction(animateDown = Actions.scaleTo(PRESSED_SCALE, PRESSED_SCALE, ANIMATION_DURATION,
                Interpolation.swingOut));
    }

    protected void animateUp() {
        removeAction(animateDown);
        setColor(Color.WHITE);
        getImage().setColor(Color.WHITE);
        addAction(animateUp = Actions.sequence(
                Actions.scaleTo(1, 1, ANIMATION_DURATION, Interpolation.swingOut),
                com.jalbevio.commons.scene.actions.Actions.transform(false)));
    }

    @Override
    protected void sizeChanged() {
        super.sizeChanged();

        setOrigin(Align.center);
    }

    private void setup() {
        // With the image untouchable, hit detection lands on the button itself rather than on its
        // image.
        getImage().setTouchable(Touchable.disabled);

        addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (isVisible() && !isDisabled()) animateDown();

                // Returning true even when hidden or disabled keeps this listener registered for
                // the matching touchUp, so the release animation always runs.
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
