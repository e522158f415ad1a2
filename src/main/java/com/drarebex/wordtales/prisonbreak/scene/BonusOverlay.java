/*
 * Full-screen bonus overlay, created once on first access and added to the status bar's stage, and
 * kept hidden until show() is called. Showing it dims the screen, bursts confetti, pops in a
 * pulsing gift box, fades in the title and instructions, pauses the cell and game-screen music if
 * they are playing, and starts looping bonus music. Tapping the box rolls a random bonus, plays
 * the opening animation and credits the reward once it has faded in. Then, at 3.9 s, hide fades
 * the bonus music, requests an interstitial ad and fades the paused music back in when its screen
 * is active, before the overlay fades out and hides itself.
 */
package com.drarebex.wordtales.prisonbreak.scene;

import static com.jalbevio.commons.scene.actions.Actions.playSound;
import static com.jalbevio.commons.scene.actions.Actions.relative;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeIn;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeOut;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.forever;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.moveToAligned;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.rotateTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.run;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

import com.jalbevio.commons.audio.AudioManager;
import com.jalbevio.commons.audio.MusicTrack;
import com.jalbevio.commons.localization.Language;
import com.jalbevio.commons.localization.Localization;
import com.jalbevio.commons.scene.BaseWidgetGroup;
import com.jalbevio.commons.scene.Image;
import com.jalbevio.commons.scene.Label;
import com.jalbevio.commons.screens.ScreenManager;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.drarebex.wordtales.prisonbreak.ads.AdManager;
import com.drarebex.wordtales.prisonbreak.localization.L;
import com.drarebex.wordtales.prisonbreak.screens.game.GameScreen;
import com.drarebex.wordtales.prisonbreak.screens.story.StoryEnvironmentPlayer;
import com.drarebex.wordtales.prisonbreak.status.RewardStatus;

import com.badlogic.gdx.math.MathUtils;

public final class BonusOverlay extends Overlay {
    /**
     * This is the single lazily created overlay. Even isShown creates it and attaches it to the
     * stage the first time it is called.
     */
    private static BonusOverlay instance;

    private static final int TOTAL_CONFETTI = 200;
    private static final Color[] CONFETTI_COLORS = new Color[] { Color.RED, Color.WHITE, Color.GREEN, Color.BLUE,
            Color.YELLOW };

    private final Image background;
    private final Label title;
    private final Label instructions;
    private final GiftBox giftBox;

    private final MusicTrack backgroundMusic;

    /**
     * These are the tracks looked up at show time and kept until hide, which decides whether to
     * fade each one back in.
     */
    private MusicTrack pausedMusicCell, pausedMusicGame;

    private BonusOverlay() {
        // The overlay group itself ignores touches, and only its children can receive them.
        setTouchable(Touchable.childrenOnly);
        setVisible(false);

        background = new Image("fill");
        background.setColor(0, 0, 0, 0.7f);
        title = new Label(Align.center);
        title.setShadowStyle(new Label.LabelShadowStyle(Color.BLACK, 0.08f, -0.08f));
        instructions = new Label(Align.center);
        instructions.setShadowStyle(new Label.LabelShadowStyle(Color.BLACK, 0.08f, -0.08f));
        giftBox = new GiftBox();

        addActors(background, title, instructions, giftBox);

        backgroundMusic = AudioManager.getInstance().getMusic("bonus");
        // The bonus music loops until hide fades it out.
        backgroundMusic.setLooping(true);
    }

    protected static BonusOverlay getInstance() {
        if (instance == null) {
            // The overlay lives on the status bar's stage, so the status bar must already have a
            // stage when this first runs.
            StatusBar.getInstance().getStage().addActor(instance = new BonusOverlay());
        }

        return instance;
    }

    public static boolean isShown() {
        return getInstance().isVisible();
    }

    public static void show() {
        getInstance().doShow();
    }

    private void doShow() {
        // Text is refreshed and layout is run before the overlay becomes visible, so each showing
        // uses the current language and screen size.
        onLanguageChanged(Localization.getInstance().getLanguage());
        layout();

        setVisible(true);

        background.setAlpha(0);
        background.addAction(Actions.alpha(0.7f, 0.5f));
        startConfettiAnimation();

        giftBox.show();

        title.setAlpha(0);
        title.addAction(Actions.delay(0.7f, Actions.fadeIn(0.5f)));
        instructions.setAlpha(0);
        instructions.addAction(Actions.delay(0.7f, Actions.fadeIn(0.5f)));

        final AudioManager audioManager = AudioManager.getInstance();
        // Both tracks are remembered even when they were not playing. Hide later resumes each one
        // only if its own screen is the active one.
        pausedMusicCell = audioManager.getMusic("env/cell");
        pausedMusicGame = audioManager.getMusic("gamescreen");
        if (pausedMusicCell != null && pausedMusicCell.isPlaying()) pausedMusicCell.pause();
        if (pausedMusicGame != null && pausedMusicGame.isPlaying()) pausedMusicGame.pause();

        backgroundMusic.play();
    }

    private void startConfettiAnimation() {
        // 200 confetti pieces start at the centre, each with one of the five colours and gravity
        // 3. The horizontal push is random in -0.75..0.75 and the upward push in 0.7..1.5.
        for (int i = 0; i < TOTAL_CONFETTI; i++) {
            final GravityImage confetti = GravityImage.obtain("confetti");
            addActor(confetti);

            confetti.setSizeX(-1f, 0.02f);
            confetti.setOrigin(Align.center);
            confetti.setPositionX(0.5f, 0.5f, Align.center);
            // The integer random is inclusive at both ends, so indices 0 to 4 can all be picked.
            confetti.setColor(CONFETTI_COLORS[MathUtils.random(0, CONFETTI_COLORS.length - 1)]);
            confetti.setGravity(3);
            confetti.applyForce(MathUtils.random(-0.75f, 0.75f), 0.7f + MathUtils.random(0.8f));
        }
    }

    @Override
    public void layout() {
        super.layout();

        background.setSizeX(1, Gdx.graphics.getHeight());
        background.setPositionX(0f, 1f, Align.topLeft);
        title.setSizeX(0.8f, 0.05f);
        title.setPositionX(0.5f, 0.8f, Align.center);
        giftBox.setSizeX(0.5f, -1f);
        giftBox.setPositionX(0.5f, 0.5f, Align.center);
        instructions.setSizeX(0.8f, 0.03f);
        instructions.setPositionX(0.5f, 0.3f, Align.center);
    }

    @Override
    public void onLanguageChanged(Language language) {
        super.onLanguageChanged(language);

        title.setText(L.loc("bonus.title"));
        instructions.setText(L.loc("bonus.tap"));
    }

    private class GiftBox extends BaseWidgetGroup {
        private final Image box;
        private final Image top;
        private final Reward reward;

        public GiftBox() {
            // Transform is needed for the scale and rotate actions on the box to be drawn.
            setTransform(true);

            box = new Image("bonus-gift-box");
            top = new Image("bonus-gift-top");
            reward = new Reward();

            addActors(box, top, reward);

            addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    // The bonus is rolled before open(), so the reward shows its value before
                    // fading in at 1.5 s. The box takes no more taps until it is shown again.
                    setTouchable(Touchable.disabled);
                    setupBonus();
                    open();
                }
            });
        }

        @Override
        public float getAutoHeight(float width) {
            return box.getAutoHeight(width);
        }

        @Override
        public float getAutoWidth(float height) {
            return box.getAutoWidth(height);
        }

        @Override
        public void layout() {
            super.layout();

            setOrigin(Align.center);

            top.setSizeX(1.15f, -1f);
            box.setSizeX(1, 1);
            // Positions are skipped while a piece is moving, so a layout pass during the opening
            // does not snap the lid or box back.
            if (!top.hasActions()) top.setPositionX(0.5f, 0.8f, Align.center);
            if (!box.hasActions()) box.setPositionX(0.5f, 0.5f, Align.center);

            reward.setSizeX(0.5f, 0.18f);
            reward.setPositionX(0.58f, 0.5f, Align.center);
        }

        public void show() {
            // Resets what a previous open() left behind: scale, touch, reward alpha and scale,
            // and lid and box positions.
            setScale(0);
            // The click handler disabled touch, so it has to be turned back on for the next
            // showing.
            setTouchable(Touchable.enabled);
            reward.setAlpha(0);
            reward.setScale(1);
            top.setPositionX(0.5f, 0.8f, Align.center);
            box.setPositionX(0.5f, 0.5f, Align.center);
            // The box pops from scale 0 to 1 in 0.6 s and then pulses between 1 and 1.1 forever, 1
            // s each way.
            addAction(sequence(
                    playSound("bonus-gift-start"),
                    scaleTo(1, 1, 0.6f, Interpolation.swingOut),
                    forever(sequence(
                            scaleTo(1.1f, 1.1f, 1, Interpolation.sine),
                            scaleTo(1, 1, 1, Interpolation.sine)))));
            // The periodic shake repeats every 5.65 s: a 5 s wait, then six rotations lasting 0.65
            // s in total that end at 0 degrees.
            addAction(forever(sequence(
                    delay(5f),
                    playSound("bonus-gift-shake"),
                    rotateTo(-10f, 0.15f, Interpolation.sine),
                    rotateTo(8f, 0.1f, Interpolation.sine),
                    rotateTo(-6f, 0.1f, Interpolation.sine),
                    rotateTo(4f, 0.1f, Interpolation.sine),
                    rotateTo(-2f, 0.1f, Interpolation.sine),
                    rotateTo(0f, 0.1f, Interpolation.sine))));
        }

        private void collectBonus() {
            // This credits the stored raw value, so a roll of 2000 credits 2000 even though the
            // label shows "+ 2".
            RewardStatus.getInstance().getBonus().collectBonus(reward.getReward());
        }

        private void hide() {
            backgroundMusic.fadeOut(1);

            AdManager.getInstance().showInterstitial();

            if (pausedMusicCell != null) {
                if (ScreenManager.getInstance().getActiveScreen() instanceof StoryEnvironmentPlayer)
                    pausedMusicCell.fade(0, 1, 1);
                // The references are cleared whether or not the track was faded back in, so a
                // later hide will not touch them again.
                pausedMusicCell = null;
            }
            if (pausedMusicGame != null) {
                if (ScreenManager.getInstance().getActiveScreen() instanceof GameScreen)
                    pausedMusicGame.fade(0, 1, 1);
                pausedMusicGame = null;
            }
        }

        private void open() {
            // Clearing the actions stops both the pulse and the periodic shake started by show.
            clearActions();

            title.clearActions();
            title.addAction(Actions.fadeOut(0.5f));
            instructions.clearActions();
            instructions.addAction(Actions.fadeOut(0.5f));
            addAction(sequence(
                    playSound("bonus-gift-shake"),
                    rotateTo(-10f, 0.15f, Interpolation.sine),
                    rotateTo(8f, 0.1f, Interpolation.sine),
                    rotateTo(-6f, 0.1f, Interpolation.sine),
                    rotateTo(4f, 0.1f, Interpolation.sine),
                    rotateTo(-2f, 0.1f, Interpolation.sine),
                    rotateTo(0f, 0.1f, Interpolation.sine)));
            // The lid and box first move for 1 s after a 0.5 s delay, wait 1 s, and then slide off
            // in 0.7 s, the lid to the left and the box to the right, with positions taken
            // relative to the gift box.
            top.addAction(sequence(
                    delay(0.5f),
                    relative(
                            moveToAligned(0.45f, 1f, Align.center, 1, Interpolation.sine),
                            this),
                    delay(1f),
                    relative(
                            moveToAligned(-1.1f, 1f, Align.right, 0.7f, Interpolation.sineIn),
                            this)));
            box.addAction(sequence(
                    delay(0.5f),
                    relative(
                            moveToAligned(0.6f, 0.3f, Align.center, 1, Interpolation.sine),
                            this),
                    delay(1f),
                    relative(
                            moveToAligned(2.1f, 0.3f, Align.left, 0.7f, Interpolation.sineIn),
                            this)));
            // The reward fades in from 1.5 s to 2.0 s and is credited at 2.0 s. It then grows to
            // 1.5 times its size between 2.5 s and 3.5 s and fades out from 3.9 s to 4.6 s.
            reward.addAction(sequence(
                    delay(1.5f),
                    playSound("bonus-gift-open"),
                    fadeIn(0.5f),
                    run(() -> collectBonus()),
                    delay(0.5f),
                    scaleTo(1.5f, 1.5f, 1, Interpolation.sine),
                    delay(0.4f),
                    fadeOut(0.7f)));
            // At 3.9 s, hide runs and the background fades for 0.9 s, so the overlay is made
            // invisible at 4.8 s, after the reward has finished fading.
            background.addAction(sequence(
                    delay(3.9f),
                    run(() -> hide()),
                    fadeOut(0.9f),
                    Actions.addAction(Actions.visible(false), BonusOverlay.this)));
        }

        private class Reward extends BaseWidgetGroup {
            private final Image icon;
            private final Label label;
            /**
             * This is the raw rolled value, kept unscaled for collecting, while the label may show
             * it divided by 1000.
             */
            private int reward;

            public Reward() {
                setTransform(true);

                icon = new Image("credits-icon");
                label = new Label(Align.right);

                addActors(icon, label);
            }

            public int getReward() {
                return reward;
            }

            @Override
            public void layout() {
                super.layout();

                setOrigin(Align.center);

                icon.setSizeX(-1f, 1);
                icon.setPositionX(0.55f, 0.5f, Align.left);
                label.setSizeX(0.5f, 0.7f);
                label.setPositionX(0.48f, 0.5f, Align.right);
            }

            private void setup(int reward) {
                this.reward = reward;

                // Values of 1000 and more are hints, shown in thousands
                if (reward >= 1000) {
                    // Integer division drops the remainder: 3000 shows "+ 3" with the hint icon,
                    // and 2500 shows "+ 2".
                    reward /= 1000;

                    icon.setDrawable("hint-icon");
                } else {
                    // The icon is set on every call, so a credits roll that follows a hint roll
                    // does not keep the hint icon.
                    icon.setDrawable("credits-icon");
                }

                label.setText('+', ' ', reward);
            }
        }

        private void setupBonus() {
            // A new bonus is rolled on each tap, before open() starts the timeline that reads it.
            int bonus = RewardStatus.getInstance().getBonus().getRandomBonus();
            reward.setup(bonus);
        }
    }
}
