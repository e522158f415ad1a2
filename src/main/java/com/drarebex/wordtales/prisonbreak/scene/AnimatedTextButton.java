/*
 * Press animation for a text button that also tints the label's font and shadow colour and
 * restores them on release. Setup records the font colour and shadow colour the style had at
 * first, then installs a new style built from the old one, and the animations later write into it.
 * On a language change, the label font is switched between a Latin and a non-Latin font.
 */
package com.drarebex.wordtales.prisonbreak.scene;

import com.jalbevio.commons.localization.Language;
import com.jalbevio.commons.scene.Label;
import com.jalbevio.commons.scene.TextButton;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;
import com.drarebex.wordtales.prisonbreak.Graphics;

public class AnimatedTextButton extends TextButton {
    private static final float PRESSED_SCALE = 0.9f;
    private static final Color PRESSED_COLOR = new Color(0.8f, 0.8f, 0.8f, 1f);
    private static final float ANIMATION_DURATION = 0.3f;

    /**
     * These are copies of the original font and shadow colours taken by setup; a null value means
     * the style had no font colour or the label had no shadow.
     */
    private Color labelColor, labelShadowColor;

    public AnimatedTextButton(String buttonStyleName, String text) {
        super(buttonStyleName, text);

        setup();
    }

    protected void animateDown() {
        clearActions();
        setTransform(true);
        setColor(PRESSED_COLOR);
        TextButtonStyle style = (TextButtonStyle) this.style;
        // If there was an original font colour, it is overwritten in place. If not, fontColor
        // points at the pressed constant until release sets it back to null.
        if (labelColor != null) {
            style.fontColor.set(PRESSED_COLOR);
        } else {
            style.fontColor = PRESSED_COLOR;
        }
        // The shadow is tinted only if one existed when setup ran.
        if (labelShadowColor != null) getLabel().getShadowStyle().color.set(PRESSED_COLOR);

        addAction(Actions.scaleTo(PRESSED_SCALE, PRESSED_SCALE, ANIMATION_DURATION, Interpolation.swingOut));
    }

    protected void animateUp() {
        clearActions();
        setColor(Color.WHITE);
        getLabel().setColor(Color.WHITE);

        TextButtonStyle style = (TextButtonStyle) this.style;
        if (labelColor != null) {
            // The saved copy is written back into the style's colour object, so the original value
            // returns without replacing that object.
            style.fontColor.set(labelColor);
        } else {
            style.fontColor = null;
        }

        if (labelShadowColor != null) getLabel().getShadowStyle().color.set(labelShadowColor);

        addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence(
                Actions.scaleTo(1, 1, ANIMATION_DURATION, Interpolation.swingOut),
                com.jalbevio.commons.scene.actions.Actions.transform(false)));
    }

    @Override
    public void onLanguageChanged(Language language) {
        super.onLanguageChanged(language);

        ((TextButtonStyle) style).labelStyle.font = Graphics.isLatin(language) ? "latin-font" :
                "non-latin-font";
        // The label is given its own style again so that it picks up the font name just changed.
        getLabel().setStyle(getLabel().getStyle());
    }

    @Override
    protected void sizeChanged() {
        super.sizeChanged();

        setOrigin(Align.center);
    }

    protected void setup() {
        addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (isVisible() && !isDisabled()) animateDown();

                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // Also when a click handler has just disabled or hidden the button.
                animateUp();
            }
        });

        // Subclasses that override setup call this first, and it must run before their own style
        // edits so that the colour snapshot reflects the untouched style.
        TextButtonStyle style = (TextButtonStyle) this.style;
        Label label = getLabel();
        if (label != null) {
            // New Color instances are used so that later set() calls on the style's colour cannot
            // alter the saved originals.
            if (style.fontColor != null) labelColor = new Color(style.fontColor);
            if (label.getShadowStyle() != null) labelShadowColor = new Color(label.getShadowStyle().color);
        }

        // The style is replaced only after the snapshot, so the saved colours come from the style
        // as it was before any animation.
        setStyle(new TextButtonStyle(style));
    }
}
