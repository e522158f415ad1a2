/*
 * Draws a lamp whose light image flickers on a random timer and which can swing back and forth
 * around its top edge. The act method drives flickering through flickerTime, a countdown where a
 * negative value means flickering is off. Each time the countdown expires the light toggles. After
 * a toggle it is either off briefly, or on briefly with a 10% chance, or on for 3 to 5 seconds
 * with the flicker sound played. Swinging is a looping rotation action.
 */
package com.drarebex.wordtales.prisonbreak.screens.story.prison;

import com.jalbevio.commons.audio.AudioManager;
import com.jalbevio.commons.audio.SoundTrack;
import com.jalbevio.commons.scene.BaseWidgetGroup;
import com.jalbevio.commons.scene.Image;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Align;

/**
 * A swinging lamp with animated light.
 */
public final class HangingLamp extends BaseWidgetGroup {
    /**
     * Seconds until the next light toggle; below zero disables flickering entirely.
     */
    private float flickerTime;
    private final Image light;
    private final SoundTrack flickerSound;

    /**
     * Creates a new lamp.
     */
    public HangingLamp() {
        flickerTime = -1;

        setBackground("prison-lamp");

        light = new Image("prison-lamp-light");
        addActor(light);

        flickerSound = AudioManager.getInstance().getSound("env/prison-lamp-flicker");
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        // Decrements only while flickering is enabled, so a disabled lamp never reaches zero and
        // never toggles.
        if (flickerTime >= 0 && (flickerTime -= delta) <= 0) {
            light.setVisible(!light.isVisible());
            if (light.isVisible()) {
                // Ten percent of the time the light stays on for at most 0.1 s, which gives rapid
                // bursts of flicker.
                if (MathUtils.randomBoolean(0.1f)) {
                    flickerTime = MathUtils.random(0.1f);
                } else {
                    flickerSound.play();
                    flickerTime = MathUtils.random(3f, 5f);
                }
            } else {
                // An off phase lasts at most 0.1 s, so the light is dark only briefly.
                flickerTime = MathUtils.random(0.1f);
            }
        }
    }

    @Override
    public void layout() {
        super.layout();

        // Rotation pivots around the top edge, so a swing moves the lamp like a pendant.
        setOrigin(Align.top);

        // Scale light and position it in the lamp
        light.setSizeX(getWidth() * 3.6f, -1f);
        light.setPositionX(0.67f, 0.29f, Align.top);
    }

    /**
     * Sets whether the light is flickering.
     *
     * @param flicker whether to flicker
     */
    public void setFlicker(boolean flicker) {
        // The first toggle happens one second after enabling. If the light was off, that toggle
        // turns it on.
        flickerTime = flicker ? 1 : -1;
    }

    /**
     * Turns the light off.
     */
    public void setOff() {
        light.setVisible(false);
    }

    /**
     * Turns the light on.
     */
    public void setOn() {
        light.setVisible(true);
    }

    /**
     * Sets whether the lamp is swinging
     *
     * @param swing whether to swing
     */
    public void setSwing(boolean swing) {
        // Clears any running swing first, so repeated calls do not stack rotations.
        clearActions();
        // Group transform is needed for the rotation to apply to the children, including the
        // light.
        setTransform(swing);
        if (swing) {
            setRotation(3);
            Interpolation interpolation = Interpolation.sine;
            // Swings between +3 and -3 degrees, taking 3 s each way, so one full cycle is 6
            // seconds.
            addAction(Actions.forever(Actions.sequence(Actions.rotateTo(-3, 3, interpolation),
                    Actions.rotateTo(3, 3, interpolation))));
        }
    }

}
