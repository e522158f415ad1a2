/*
 * Runs the garage environment with one hanging lamp, which is laid out near the top and set
 * swinging each time the garage is shown.
 */
package com.drarebex.wordtales.prisonbreak.screens.story.prison;

import com.drarebex.wordtales.prisonbreak.screens.story.StoryEnvironment;
import com.badlogic.gdx.utils.Align;

/**
 * Garage with a swinging lamp.
 */
public final class PrisonGarage extends StoryEnvironment {
    private HangingLamp lamp;

    public PrisonGarage() {
        super("garage");
    }

    @Override
    public void layout() {
        super.layout();

        lamp.setSizeX(-1f, 360);
        lamp.setPositionX(0.45f, 1.05f, Align.top);
    }

    @Override
    protected void setup() {
        addActor(lamp = new HangingLamp());
    }

    @Override
    protected void willShow() {
        super.willShow();

        // Restarts the swing from +3 degrees on every show.
        lamp.setSwing(true);
    }

}
