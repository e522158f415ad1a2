/*
 * Shows a full-screen background image and, on top of it, a strip along the bottom edge that is
 * sized to the ad banner. setupStage creates both actors, and layout refits them on every resize.
 * The nested BannerSection registers with AdManager, so each later change in banner height resizes
 * the strip and is passed to onBannerHeightChanged. The strip stays hidden unless a subclass
 * overrides hasBannerAd to return true.
 */
package com.drarebex.wordtales.prisonbreak.screens;

import com.jalbevio.commons.scene.BaseWidgetGroup;
import com.jalbevio.commons.scene.Image;
import com.jalbevio.commons.screens.AbstractScreen;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Align;
import com.drarebex.wordtales.prisonbreak.ads.AdManager;

import org.robovm.pods.ads.AdsNetwork;

public abstract class BackgroundScreen extends AbstractScreen {

    protected Image background;
    protected BaseWidgetGroup bannerSection;

    public BackgroundScreen() {
    }

    private void setupBackground() {
        background = new Image("gamescreen-bg");
        addActor(background);
    }

    private void setupBannerSection() {
        bannerSection = new BannerSection(this);
        addActor(bannerSection);
    }

    @Override
    public void layout(int width, int height) {
        super.layout(width, height);
        layoutBackground();
        // The banner steps are skipped while setupStage has not yet created the section.
        if (bannerSection != null) {
            ((BannerSection) bannerSection).resize();
            bannerSection.setPositionX(0.5f, 0, Align.bottom);
            // Because hasBannerAd returns false here, the strip only appears on subclasses that
            // override it.
            bannerSection.setVisible(hasBannerAd());
        }
    }

    protected void layoutBackground() {
        // Sizes the image by its width first. If that leaves it shorter than the screen, it is
        // sized by height instead, so the centered image covers the whole screen.
        background.setSizeX(1, -1);
        if (background.getHeight() < Gdx.graphics.getHeight()) {
            background.setSizeX(-1, 1);
        }
        background.setPositionX(0.5f, 0.5f, Align.center);
    }

    @Override
    public void setupStage() {
        setupBackground();
        setupBannerSection();
    }

    @Override
    public void willShow() {
        super.willShow();
        if (bannerSection != null) {
            ((BannerSection) bannerSection).resize();
        }
    }

    @Override
    public boolean hasBannerAd() {
        return false;
    }

    /**
     * Subclass hook that receives the final strip height returned by resize, after the strip has
     * already been resized.
     */
    protected void onBannerHeightChanged(float newHeight) {
    }

    private static class BannerSection extends BaseWidgetGroup {

        private final BackgroundScreen screen;

        public BannerSection(BackgroundScreen screen) {
            this.screen = screen;

            resize();

            // The listener stays registered for every later height change AdManager reports.
            AdManager.getInstance().registerBannerHeightChangeListener(height -> bannerHeightChanged(height));
        }

        private void bannerHeightChanged(float height) {
            screen.onBannerHeightChanged(resize(height));
        }

        public float resize() {
            return resize(AdManager.getInstance().getBannerHeight());
        }

        private float resize(float height) {
            // The bottom safe inset is added first, so it is part of the returned height. For
            // example, a 50 banner with a 20 inset gives 70.
            height += Gdx.graphics.getSafeInsetBottom();
            // When ads are off or AdMob is not initialized, the height becomes 0, inset included.
            // Otherwise a total of exactly 0 becomes 50, so a 0 banner with a 0 inset still
            // reserves 50.
            if (!AdManager.getInstance().areAdsOn() || !AdManager.getInstance().isNetworkInitialized(AdsNetwork.AdMob)) {
                height = 0;
            } else {
                if (height == 0) {
                    height = 50;
                }
            }
            setSize(Gdx.graphics.getWidth(), height);
            return height;
        }
    }
}
