package com.drarebex.wordtales.prisonbreak.scene;

import com.jalbevio.commons.audio.AudioManager;
import com.jalbevio.commons.scene.BaseWidgetGroup;
import com.jalbevio.commons.scene.Image;
import com.jalbevio.commons.scene.Label;
import com.jalbevio.commons.scene.dialogs.DialogManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.drarebex.wordtales.prisonbreak.status.PlayerStatus;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Align;

/**
 * Shows an animation of credits earned in the specified position.
 */
public final class EarnCreditsAnimation extends BaseWidgetGroup {

    private static EarnCreditsAnimation instance;

    private final Image creditsIcon;
    private final Label credits;

    /**
     * Hidden and untouchable, so the flying icon never blocks input.
     */
    private EarnCreditsAnimation() {
        setVisible(false);
        setTouchable(Touchable.disabled);

        creditsIcon = new Image("credits-icon");
        addActor(creditsIcon);

        credits = new Label(Align.left, Color.WHITE);
        addActor(credits);
        credits.setShadowStyle(new Label.LabelShadowStyle(Color.BLACK,
                0.08f,
                -0.08f));
    }

    /**
     * Gets the single instance of EarnCreditsAnimation.
     *
     * @return The instance
     */
    protected static EarnCreditsAnimation getInstance() {
        if (instance == null) {
            instance = new EarnCreditsAnimation();
            // Added to the dialog manager's stage so it is drawn over dialogs.
            DialogManager.getInstance().getStage().addActor(instance);
        }
        return instance;
    }

    private void setReward(int reward) {
        credits.setText(Integer.valueOf(reward));
    }

    /**
     * Shows the widget.
     *
     * @param reward The reward to notify
     * @param position The position of the widget in stage coordinates
     */
    public static void show(int reward, Vector2 position) {
        show(reward, position, null, true);
    }

    @Override
    public void layout() {
        super.layout();

        creditsIcon.setSizeX(-1, 1);
        creditsIcon.setPositionX(0, 0.5f, Align.left);

        credits.setSizeX(getWidth() - creditsIcon.getWidth(), 0.5f);
        // getX(Align.right) is the icon's right edge, so a right edge at 50 places the label at 60.
        credits.setPositionX(creditsIcon.getX(Align.right) * 1.2f,
                0.55f, Align.left);
    }

    /**
     * Shows the widget.
     *
     * @param reward The reward to notify
     * @param position The position of the widget in stage coordinates
     * @param callback A callback to call when the widget finishes.
     */
    public static void show(int reward, Vector2 position,
            Runnable callback) {
        show(reward, position, callback, true);
    }

    /**
     * Shows the widget.
     *
     * @param reward The reward to notify
     * @param position The position of the widget in stage coordinates
     * @param callback A callback to call when the widget finishes.
     * @param grantCredits If the player should receive the credits
     */
    public static void show(int reward, Vector2 position,
            Runnable callback, boolean grantCredits) {
        final EarnCreditsAnimation instance = getInstance();
        StatusBar statusBar = StatusBar.getInstance();

        instance.setSize(statusBar.getWidth() * 0.25f,
                statusBar.getHeight() * 0.5f);

        instance.setPosition(position.x, position.y);
        // Starts transparent and fades in over 0.1 s.
        instance.setAlpha(0);
        instance.setReward(reward);
        instance.setVisible(true);
        instance.toFront();

        // The target is the centre of the shop section in stage coordinates, matching the
        // stage-coordinate start position.
        final Vector2 end = statusBar.shopSection.localToStageCoordinates(
                new Vector2(statusBar.shopSection.getWidth() / 2,
                        statusBar.shopSection.getHeight() / 2));

        // The credits overlay is hidden again at the end of the sequence.
        if (!StatusBarCreditsOverlay.getInstance().isVisible()) {
            StatusBarCreditsOverlay.show(false);
        }

        // The move runs from 0.15 s to 0.95 s, but the fade-out finishes at 0.9 s. Credits are
        // added at 0.95 s, and at 1.45 s the overlay is hidden and the callback runs.
        instance.addAction(Actions.parallel(Actions.fadeIn(0.1f),
                Actions.delay(0.8f, Actions.fadeOut(0.1f)),
                Actions.sequence(Actions.delay(0.15f),
                        Actions.moveToAligned(end.x, end.y,
                                Align.center, 0.8f,
                                Interpolation.sine),
                        Actions.run(() -> {
                            // When grantCredits is false, the animation plays without changing the
                            // player's credits.
                            if (grantCredits) {
                                PlayerStatus.getInstance()
                                        .addCredits(reward);
                            }
                        }),
                        Actions.delay(0.5f),
                        Actions.run(() -> {
                            StatusBarCreditsOverlay
                                    .hide(false);
                            if (callback != null) {
                                callback.run();
                            }
                        }))));

        AudioManager.getInstance().playSound("reward");
    }
}
