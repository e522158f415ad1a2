/*
 * Game-screen button with two modes fixed at construction. The extra-words mode opens
 * ExtraWordsDialog, and the other mode shares a screenshot through SocialManager with the
 * "share.help" text. The icon and label are laid out as mirror images of each other in the two
 * modes. A separate touch listener tints the button, icon and label grey while pressed and
 * restores white on release. The label text is filled in only by onLanguageChanged.
 */
package com.drarebex.wordtales.prisonbreak.screens.game;

import com.jalbevio.commons.localization.Language;
import com.jalbevio.commons.scene.Button;
import com.jalbevio.commons.scene.Image;
import com.jalbevio.commons.scene.Label;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Align;
import com.drarebex.wordtales.prisonbreak.localization.L;
import com.drarebex.wordtales.prisonbreak.scene.dialogs.ExtraWordsDialog;
import com.drarebex.wordtales.prisonbreak.social.SocialManager;

import org.robovm.pods.mobile.SocialNetwork;

public final class GameButton extends Button {

    /**
     * The pressed tint darkens the button to 80% brightness with full alpha.
     */
    private static final Color PRESSED_COLOR = new Color(0.8f, 0.8f, 0.8f, 1);
    private final boolean extraWords;
    private final Image icon;
    private final Label label;

    public GameButton(final boolean extraWords) {
        super("game");

        this.extraWords = extraWords;
        icon = new Image(extraWords ? "extra-words-icon" : "ask-friends-icon");

        label = new Label(Align.center);
        label.setShadowStyle(new Label.LabelShadowStyle(Color.BLACK, 0, -0.1f));
        label.setWrap(true);
        addActors(icon, label);

        addListener(new ChangeListener() {
            @Override public void changed(ChangeEvent event, Actor actor) {
                if (extraWords) {
                    ExtraWordsDialog.show();
                } else {
                    // The share result callback ignores its argument.
                    SocialManager.getInstance().shareScreenshot(SocialNetwork.Other, L.loc("share.help"), false, r -> {
                    });
                }
            }
        });

        addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // The tint is applied only while the button is visible and enabled.
                if (isVisible() && !isDisabled()) {
                    setColor(PRESSED_COLOR);
                    icon.setColor(PRESSED_COLOR);
                    label.setColor(PRESSED_COLOR);
                }
                // Returning true even when nothing was tinted keeps this listener receiving
                // touchUp for the touch.
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if (isVisible() && !isDisabled()) {
                    setColor(Color.WHITE);
                    icon.setColor(Color.WHITE);
                    label.setColor(Color.WHITE);
                }
            }
        });
    }

    public void animateIcon() {
        // Clearing actions and resetting the rotation lets a repeated call restart the wobble from
        // upright.
        icon.clearActions();
        icon.setRotation(0);
        // Damped wobble through -10, 8, -6, 4 and -2 degrees back to 0, lasting 0.65 s in total.
        icon.addAction(Actions.sequence(
                Actions.rotateTo(-10, 0.15f, Interpolation.sine),
                Actions.rotateTo(8, 0.1f, Interpolation.sine),
                Actions.rotateTo(-6, 0.1f, Interpolation.sine),
                Actions.rotateTo(4, 0.1f, Interpolation.sine),
                Actions.rotateTo(-2, 0.1f, Interpolation.sine),
                Actions.rotateTo(0, 0.1f, Interpolation.sine)));
    }

    public Label getLabel() {
        return label;
    }

    @Override
    public void layout() {
        super.layout();
        label.setSizeX(0.4f, 0.6f);
        // In extra-words mode the label sits on the right (0.73) and the icon on the left (0.34).
        // Ask-friends mode swaps them to 0.27 and 0.62.
        label.setPositionX(extraWords ? 0.73f : 0.27f, 0.6f, Align.center);
        icon.setSizeX(-1, extraWords ? 1.15f : 1.1f);
        icon.setPositionX(extraWords ? 0.34f : 0.62f, 0.8f, Align.center);
    }

    @Override
    public void onLanguageChanged(Language language) {
        super.onLanguageChanged(language);
        // For ask-friends, the text is trimmed and each space becomes a line break, so "Ask
        // friends" becomes "Ask" above "friends". The trim avoids an empty first or last line.
        label.setText(extraWords ? L.loc("game.extra_words") : L.loc("game.ask_friends").trim().replace(" ", "\n"));
    }
}
