/*
 * Text button with a credits icon placed over its left part, whose text shows either a
 * whole-number price or a "+ n" reward.
 */
package com.drarebex.wordtales.prisonbreak.scene;

import com.jalbevio.commons.scene.Image;
import com.badlogic.gdx.utils.Align;

public class AnimatedCreditsButton extends AnimatedTextButton {
    private final Image creditsIcon = new Image("credits-icon");

    public AnimatedCreditsButton(String text) {
        super(null, text);

        addActor(creditsIcon);
    }

    @Override
    public void layout() {
        super.layout();

        creditsIcon.setSizeX(-1f, 0.55f);
        creditsIcon.setPositionX(0.2f, 0.56f, Align.center);
    }

    public void setPrice(float price) {
        // The cast truncates toward zero, so a price of 12.9 is shown as "12".
        setText(String.valueOf((int) price));
    }

    public void setReward(float reward) {
        // The reward is truncated the same way, so 7.6 is shown as "+ 7".
        setText(String.format("+ %d", (int) reward));
    }

    @Override
    protected void setup() {
        super.setup();

        // This runs after the parent's setup, so it edits a new copy of the style the parent has
        // just installed.
        TextButtonStyle style = new TextButtonStyle((TextButtonStyle) getStyle());
        style.fontWidth = 0.5f;
        style.padding = true;
        style.left = 0.15f;
        setStyle(style);
    }
}
