/*
 * Runs the screen shown after a level is won: stars, a day badge, a reward banner, a bonus button
 * and a continue button. show switches to the screen, sums the credit reward, writes it on the
 * banner and sets the bonus button to share or video mode. willShow resets the badge and both
 * buttons and starts the entrance animation. layout places each widget but leaves in place any
 * widget that is still animating. Either button disables both buttons and ends in
 * rewardAndContinueStory. That method pays out the reward field, which includes any bonus added by
 * a completed share or video.
 */
package com.drarebex.wordtales.prisonbreak.screens.game;

import com.jalbevio.commons.audio.AudioManager;
import com.jalbevio.commons.audio.SoundTrack;
import com.jalbevio.commons.localization.Language;
import com.jalbevio.commons.scene.BaseWidgetGroup;
import com.jalbevio.commons.scene.Image;
import com.jalbevio.commons.scene.Label;
import com.jalbevio.commons.scene.actions.Actions;
import com.jalbevio.commons.screens.ScreenManager;
import com.jalbevio.commons.screens.Transition;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.drarebex.wordtales.prisonbreak.RemoteConfig;
import com.drarebex.wordtales.prisonbreak.ads.AdManager;
import com.drarebex.wordtales.prisonbreak.billing.Earnable;
import com.drarebex.wordtales.prisonbreak.localization.L;
import com.drarebex.wordtales.prisonbreak.scene.AnimatedTextButton;
import com.drarebex.wordtales.prisonbreak.scene.EarnCreditsAnimation;
import com.drarebex.wordtales.prisonbreak.scene.StatusBarCreditsOverlay;
import com.drarebex.wordtales.prisonbreak.scene.TutorialOverlay;
import com.drarebex.wordtales.prisonbreak.scene.dialogs.items.GetItemDialog;
import com.drarebex.wordtales.prisonbreak.screens.BackgroundScreen;
import com.drarebex.wordtales.prisonbreak.social.SocialManager;
import com.drarebex.wordtales.prisonbreak.status.GamePlayer;
import com.drarebex.wordtales.prisonbreak.status.PlayerInventory;
import com.drarebex.wordtales.prisonbreak.status.PlayerStatus;
import com.drarebex.wordtales.prisonbreak.status.SpecialEventManager;
import com.drarebex.wordtales.prisonbreak.status.StoryItem;
import com.drarebex.wordtales.prisonbreak.status.StoryPlayer;

import org.robovm.pods.mobile.ShareResult;
import org.robovm.pods.mobile.SocialNetwork;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Align;

public final class LevelCompletionScreen extends BackgroundScreen {

    private CalendarBadge calendarBadge;
    private BaseWidgetGroup content;
    private Image starLeft;
    private Image starRight;
    private Image starCenter;
    private Banner banner;
    private RewardButton rewardButton;
    private AnimatedTextButton continueButton;
    /**
     * Credits paid out on leaving: set by show and raised by the bonus button's callbacks before
     * rewardRAndContinueStory reads it.
     */
    private int reward;

    private static class Banner extends BaseWidgetGroup {
        private static final Color REWARD_COLOR = new Color(0xfbce3aff);

        private final Image title;
        private final Image coin;
        private final Label rewardLabel;
        /**
         * Stage coordinates of the reward label's centre, recomputed on each layout; the credit
         * animation starts from this point.
         */
        private final Vector2 rewardPosition;

        public Banner() {
            rewardPosition = new Vector2();

            setBackground("level-banner");
            setTransform(true);
            title = new Image();
            coin = new Image("credits-icon");
            rewardLabel = new Label(null, Align.left, REWARD_COLOR);
            rewardLabel.setShadowStyle(skin.get("red-button", Label.LabelShadowStyle.class));
            addActors(coin, title, rewardLabel);
        }

        @Override
        public void layout() {
            super.layout();
            // The title takes 60% of the banner width, and if that makes it taller than a quarter
            // of the banner height it is sized by height instead.
            title.setSizeX(0.6f, -1f);
            if (title.getHeight() > getHeight() * 0.25f) {
                title.setSizeX(-1f, 0.25f);
            }
            title.setPositionX(0.5f, 0.75f, Align.center);

            coin.setSizeX(-1f, 0.2f);
            coin.setPositionX(0.45f, 0.32f, Align.right);

            rewardLabel.setSizeX(0.2f, 0.15f);
            rewardLabel.setPositionX(0.47f, 0.33f, Align.left);

            localToStageCoordinates(rewardPosition.set(rewardLabel.getX(Align.center),
                    rewardLabel.getY(Align.center)));
        }

        @Override
        public void onLanguageChanged(Language lang) {
            super.onLanguageChanged(lang);
            String drawableName = "level-text-" + lang.getCode();
            // Looks up a title image for the new language code and falls back to the English one
            // when the skin lookup throws.
            try {
                skin.getDrawable(drawableName);
            } catch (GdxRuntimeException ignore) {
                drawableName = "level-text-en";
            }
            title.setDrawable(drawableName);
        }

        public void setReward(int reward) {
            rewardLabel.setText('+', reward);
        }
    }

    private static class CalendarBadge extends BaseWidgetGroup {
        private final Label label;

        /**
         * Kept so that a language change can rebuild the localized day text.
         */
        private int day;

        public CalendarBadge() {
            setBackground("level-calendar");
            label = new Label(null, Align.center, Color.BLACK);
            addActor(label);
        }

        private void setDay(int day) {
            this.day = day;
            updateText();
        }

        private void updateText() {
            label.setText(L.loc("status.day", day));
        }

        public Label getLabel() {
            return label;
        }

        @Override
        public void layout() {
            super.layout();
            label.setSizeX(0.7f, 0.25f);
            label.setPositionX(0.5f, 0.54f, Align.center);
        }

        @Override
        public void onLanguageChanged(Language l) {
            super.onLanguageChanged(l);
            updateText();
        }
    }

    /**
     * Inner, not static, because its listener touches the screen's continue button and reward
     * field.
     */
    private class RewardButton extends AnimatedTextButton {
        private final Image icon;
        private final Image coin;
        private final Label rewardLabel;

        private boolean shareMode;
        private int socialReward;

        public RewardButton() {
            super(null, "blue");
            setTransform(true);
            icon = new Image("share-icon");
            coin = new Image("credits-icon");
            rewardLabel = new Label(Align.center, Banner.REWARD_COLOR);
            rewardLabel.setShadowStyle(skin.get("blue-button", Label.LabelShadowStyle.class));
            addActors(icon, coin, rewardLabel);

            addAction(getPulseEffect());
            addListener(new ChangeListener() {
                @Override
                public void changed(ChangeEvent event, Actor actor) {
                    // Both buttons are disabled first, so only one path can pay out and continue
                    // the story.
                    setTouchable(com.badlogic.gdx.scenes.scene2d.Touchable.disabled);
                    continueButton.setTouchable(com.badlogic.gdx.scenes.scene2d.Touchable.disabled);
                    if (shareMode) {
                        String shareText = L.loc("share.message");
                        SocialManager.getInstance().share(SocialNetwork.Facebook, shareText,
                                false, shareResult -> {
                                    // Only a completed share adds the bonus; any other result
                                    // still continues the story with the base reward.
                                    if (shareResult == ShareResult.Done)
                                        reward += socialReward;
                                    rewardAndContinueStory();
                                });
                    } else {
                        AdManager.getInstance().showVideo(false, complete -> {
                            // The bonus is added only when the video reports completion; otherwise
                            // the base reward is paid.
                            if (complete)
                                reward += socialReward;
                            rewardAndContinueStory();
                        });
                    }
                }
            });
        }

        private com.badlogic.gdx.scenes.scene2d.Action getPulseEffect() {
            // Scales between 1 and 1.1 with one second each way and repeats until removed.
            return com.badlogic.gdx.scenes.scene2d.actions.Actions.forever(com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence(
                    com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo(1.1f, 1.1f, 1f, Interpolation.sine),
                    com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo(1f, 1f, 1f, Interpolation.sine)));
        }

        private void setShareAppearance() {
            icon.setDrawable("share-icon");
        }

        private void setVideoAppearance() {
            icon.setDrawable("video-icon");
        }

        @Override
        protected void animateUp() {
            super.animateUp();
            // Actions.after waits for the actions already on the button, such as the press
            // animation, to finish before it turns transform back on and restarts the pulse.
            addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.after(
                    com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence(Actions.transform(true), getPulseEffect())));
        }

        @Override
        public void layout() {
            super.layout();
            icon.setSizeX(-1f, 0.65f);
            icon.setPositionX(0.25f, 0.55f, Align.center);

            coin.setSizeX(-1f, 0.4f);
            coin.setPositionX(0.73f, 0.7f, Align.center);

            rewardLabel.setSizeX(0.3f, 0.25f);
            rewardLabel.setPositionX(0.7f, 0.36f, Align.center);
        }

        public void setMode(boolean shareMode) {
            this.shareMode = shareMode;
            // The bonus amount is looked up again on every call, so a fallback to share mode also
            // switches the amount shown to the share reward.
            socialReward = RemoteConfig.getInstance().getReward(shareMode ?
                    Earnable.LevelShare : Earnable.LevelVideo);
            rewardLabel.setText('+', socialReward);
            if (!shareMode) {
                setVideoAppearance();
                // The availability answer arrives later. If no video is available, the button
                // switches to share mode, with the share reward and the share icon.
                AdManager.getInstance().isRewardedVideoAvailable(available -> {
                    if (!available) {
                        setMode(true);
                    }
                });
            } else {
                setShareAppearance();
            }
        }
    }

    private void rewardAndContinueStory() {
        // The credit animation starts from the banner's reward label. When it ends, an
        // interstitial may be shown, the credits bar is hidden and the story moves on.
        EarnCreditsAnimation.show(reward, banner.rewardPosition, () -> {
            SpecialEventManager.showInterstitial();
            StatusBarCreditsOverlay.hide(false);
            StoryPlayer.getInstance().continueStory();
        });
    }

    public static LevelCompletionScreen show(boolean hasSharing, boolean withTimeReward) {
        // The returned screen already has its widgets, since the fields set next are dereferenced
        // directly.
        LevelCompletionScreen screen = ScreenManager.getInstance().changeScreen(
                LevelCompletionScreen.class, Transition.fadeReverse, 0.5f);
        screen.reward = RemoteConfig.getInstance().getReward(Earnable.Level);
        // Example: with a level reward of 10 and a time reward of 5, the banner shows +15; without
        // the time reward it shows +10.
        if (withTimeReward)
            screen.reward += RemoteConfig.getInstance().getReward(Earnable.TimeLevel);
        screen.banner.setReward(screen.reward);
        screen.rewardButton.setMode(hasSharing);
        StatusBarCreditsOverlay.show(true);
        return screen;
    }

    private void startAnimation() {
        // Lays out first so that sizes and origins are set before the stars and the banner scale
        // from zero.
        layout();
        ScreenManager.getInstance().disableInput();

        starLeft.setScale(0);
        starLeft.addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence(com.badlogic.gdx.scenes.scene2d.actions.Actions.delay(0.4f), Actions.playSound("level-complete-star"),
                com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo(1f, 1f, 0.5f, Interpolation.swingOut)));
        starCenter.setScale(0);
        starCenter.addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence(com.badlogic.gdx.scenes.scene2d.actions.Actions.delay(0.6f), Actions.playSound("level-complete-star"),
                com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo(1f, 1f, 0.5f, Interpolation.swingOut)));
        // The right star ends at x scale -1 rather than 1, which restores the mirroring set in
        // setupStage that setScale(0) wiped out.
        starRight.setScale(0);
        starRight.addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence(com.badlogic.gdx.scenes.scene2d.actions.Actions.delay(0.8f), Actions.playSound("level-complete-star"),
                com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo(-1f, 1f, 0.5f, Interpolation.swingOut)));

        // The banner starts lower and rises to the 0.45 height that layout uses once no actions
        // remain; both buttons below rise the same way into their layout heights.
        banner.setPositionX(0.5f, 0.35f, Align.center);
        banner.setScale(0);
        banner.addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.parallel(Actions.relative(com.badlogic.gdx.scenes.scene2d.actions.Actions.moveToAligned(0.5f, 0.45f,
                Align.center, 0.5f, Interpolation.pow2Out), stage.getRoot()),
                com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo(1f, 1f, 0.5f, Interpolation.swingOut)));

        rewardButton.setPositionX(0.5f, 0.2f, Align.center);
        rewardButton.setAlpha(0f);
        // The bonus button appears after one second and the continue button after 1.5 seconds, so
        // the stars and the banner land first.
        rewardButton.addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.delay(1f, com.badlogic.gdx.scenes.scene2d.actions.Actions.parallel(Actions.relative(com.badlogic.gdx.scenes.scene2d.actions.Actions.moveToAligned(0.5f, 0.25f,
                Align.center, 0.5f, Interpolation.pow2Out), stage.getRoot()),
                com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeIn(1f, Interpolation.sineOut))));

        continueButton.setPositionX(0.5f, 0.07f, Align.center);
        continueButton.setAlpha(0f);
        continueButton.addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.delay(1.5f, com.badlogic.gdx.scenes.scene2d.actions.Actions.parallel(Actions.relative(com.badlogic.gdx.scenes.scene2d.actions.Actions.moveToAligned(0.5f, 0.12f,
                Align.center, 0.5f, Interpolation.pow2Out), stage.getRoot()), com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeIn(1f, Interpolation.sineOut))));

        int level = GamePlayer.getInstance().getLevel();
        // An item unlocked by the level itself wins. Otherwise the completed extra words are
        // checked in order, and the first one that unlocks an item ends the search.
        StoryItem item = PlayerInventory.getInstance().shouldUnlockItem(level);
        if (item == null) {
            Iterable<String> words = PlayerStatus.getInstance().getLevelProgress().getCompletedExtraWords();
            for (String word : words) {
                if ((item = PlayerInventory.getInstance().shouldUnlockItem(new String[]{word})) != null)
                    break;
            }
        }
        if (item != null) {
            // Copied into an effectively final local so that the delayed lambda can use it.
            StoryItem finalItem = item;
            addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.delay(2f,
                    com.badlogic.gdx.scenes.scene2d.actions.Actions.run(() -> GetItemDialog.show(finalItem, true))));
        }
    }

    @Override
    public boolean hasBannerAd() {
        return true;
    }

    @Override
    public void didShow() {
        super.didShow();
        if (AudioManager.getInstance().isMusicOn()) {
            SoundTrack track = AudioManager.getInstance().getSound("level-complete");
            track.fade(0, track.getDefaultVolume(), 1);
        }
        AdManager.getInstance().showBanner();
    }

    @Override
    public void layout(int screenWidth, int screenHeight) {
        super.layout(screenWidth, screenHeight);
        // Half the banner ad height is left free at the bottom; if that height reads as zero, 3%
        // of the screen height is used instead.
        float bottomGap = hasBannerAd() ? AdManager.getInstance().getBannerHeight() * 0.5f : 0f;
        if (bottomGap == 0f)
            bottomGap = Gdx.graphics.getHeight() * 0.03f;

        content.setSizeX(1, 1);
        content.setPosition(0, bottomGap);

        calendarBadge.setSizeFit(0.55f, 0.35f);
        calendarBadge.setPositionX(0.5f, 0.72f, Align.center);

        starLeft.setSizeFit(0.21f, 0.12f);
        starCenter.setSizeFit(0.29f, 0.15f);
        starRight.setSizeFit(0.21f, 0.12f);

        starLeft.setOrigin(Align.center);
        starCenter.setOrigin(Align.center);
        starRight.setOrigin(Align.center);

        banner.setSizeFit(0.9f, 0.26f);
        banner.setOrigin(Align.center);
        // Skipped while the entrance animation runs, so a resize during it does not snap the
        // banner to its end position.
        if (!banner.hasActions()) {
            banner.setPositionX(0.5f, 0.45f, Align.center);
        }

        // The side stars sit 24% of the banner width to the left and right of the content centre.
        float bannerWidth = banner.getWidth() * 0.24f;
        starLeft.setPositionX(content.getWidth() / 2f - bannerWidth, 0.6f, Align.center);
        starCenter.setPositionX(0.5f, 0.62f, Align.center);
        starRight.setPositionX(content.getWidth() / 2f + bannerWidth, 0.6f, Align.center);

        rewardButton.setSizeFit(0.48f, 0.13f);
        if (!rewardButton.hasActions())
            rewardButton.setPositionX(0.5f, 0.25f, Align.center);

        continueButton.setSizeFit(0.4f, 0.11f);
        if (!continueButton.hasActions())
            continueButton.setPositionX(0.5f, 0.12f, Align.center);
    }

    @Override
    public void onLanguageChanged(Language l) {
        super.onLanguageChanged(l);
        continueButton.setText(L.loc("dialog.continue"));
    }

    public void optimizeForMarketing() {
        // Shows fixed values in place of the configured reward amounts.
        banner.setReward(50);
        rewardButton.rewardLabel.setText("+50");
        continueButton.setText(L.loc("menu.play"));
    }

    @Override
    public void setupStage() {
        super.setupStage();

        content = new BaseWidgetGroup();
        calendarBadge = new CalendarBadge();
        // Both side stars use the same image; the right one is mirrored by its negative x scale.
        starLeft = new Image("level-star-right");
        starCenter = new Image("level-star");
        starRight = new Image("level-star-right");
        starRight.setScaleX(-1);
        banner = new Banner();
        rewardButton = new RewardButton();
        continueButton = new AnimatedTextButton(null, "green");
        // The order of adding sets the draw order, so the banner and the buttons are drawn over
        // the stars and the badge.
        content.addActors(calendarBadge, starCenter, starLeft, starRight, banner, rewardButton, continueButton);
        addActor(content);
        addLabel(calendarBadge.getLabel());

        continueButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // Disables both buttons so that the reward button cannot pay out a second time.
                continueButton.setTouchable(com.badlogic.gdx.scenes.scene2d.Touchable.disabled);
                rewardButton.setTouchable(com.badlogic.gdx.scenes.scene2d.Touchable.disabled);
                rewardAndContinueStory();
            }
        });

    }

    @Override
    public void willHide() {
        super.willHide();
        // Pairs with the banner ad shown in didShow.
        AdManager.getInstance().hideBanner();
    }

    @Override
    public void willShow() {
        super.willShow();
        TutorialOverlay.hide();
        calendarBadge.setDay(StoryPlayer.getInstance().getCurrentDay());
        // Both buttons are enabled again because pressing either one on an earlier visit left them
        // disabled.
        rewardButton.setTouchable(com.badlogic.gdx.scenes.scene2d.Touchable.enabled);
        continueButton.setTouchable(com.badlogic.gdx.scenes.scene2d.Touchable.enabled);
        startAnimation();
    }
}
