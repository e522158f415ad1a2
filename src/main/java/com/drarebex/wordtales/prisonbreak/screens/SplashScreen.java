/*
 * Splash screen that loads its own background, the logo and a spinning progress icon synchronously
 * in show, then hands off to Graphics.loadAssets. Each render frame polls the shared asset manager
 * until its queue is done and then runs the completion handler exactly once. Polling stops between
 * pause and resume. didHide unloads the splash atlas, while the background and logo textures stay
 * loaded.
 */
package com.drarebex.wordtales.prisonbreak.screens;

import com.jalbevio.commons.scene.Image;
import com.jalbevio.commons.screens.AbstractScreen;
import com.jalbevio.commons.screens.ScreenManager;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.loaders.TextureLoader;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.drarebex.wordtales.prisonbreak.Graphics;

public final class SplashScreen extends AbstractScreen {

    /**
     * This atlas is unloaded in didHide. The splash textures are not unloaded there.
     */
    private static final String TEXTURE_ATLAS_PATH = "img/splash.atlas";

    private Runnable completion;
    private Image background;
    private Drawable backgroundDrawable;
    private Drawable logoDrawable;
    private Image progressIcon;

    private boolean finished;
    private boolean paused;

    public SplashScreen() {
        // Starts as a no-op so render can call it without a null check.
        completion = () -> {
        };
    }

    /**
     * logoDrawable is set only in show(), so this returns null before the splash has been shown.
     */
    public static Drawable getLogoDrawable() {
        return ScreenManager.getInstance().getScreen(SplashScreen.class).logoDrawable;
    }

    private void layoutBackground() {
        // Same covering fit as BackgroundScreen: size by width, and if the image is then shorter
        // than the screen, size by height, then center it.
        background.setSizeX(1, -1);
        if (background.getHeight() < Gdx.graphics.getHeight()) {
            background.setSizeX(-1, 1);
        }
        background.setPositionX(0.5f, 0.5f, Align.center);
    }

    private void loadBackground(AssetLoaderParameters<Texture> params) {
        // Graphics.hq picks between the hq and lq folders.
        String splashBackgroundPath = String.format("img/%s/splash-background.png", Graphics.hq ? "hq" : "lq");
        assets.load(splashBackgroundPath, Texture.class, params);
        // finishLoading blocks until the queue is empty, so the get on the next line can return
        // the texture.
        assets.finishLoading();

        background = new Image(assets.get(splashBackgroundPath, Texture.class));
        // The drawable is kept so layout can put it back if the image later has none.
        backgroundDrawable = background.getDrawable();
        stage.addActor(background);

        layoutBackground();
    }

    private void loadLogo(AssetLoaderParameters<Texture> params) {
        String logoPath = String.format("img/%s/app-logo.png", Graphics.hq ? "hq" : "lq");
        assets.load(logoPath, Texture.class, params);
        assets.finishLoading();

        logoDrawable = new TextureRegionDrawable(assets.get(logoPath, Texture.class));
    }

    private void loadTextureAtlas() {
        assets.load(TEXTURE_ATLAS_PATH, TextureAtlas.class);

        assets.finishLoading();

        TextureAtlas atlas = assets.get(TEXTURE_ATLAS_PATH, TextureAtlas.class);
        progressIcon = new Image(new TextureRegionDrawable(atlas.findRegion("loading-icon")));
        // Starts invisible and fades to 0.9 alpha over 0.5 s. It also turns a full 360 degrees
        // every 0.6 s for as long as the icon lives.
        progressIcon.setAlpha(0);
        progressIcon.addAction(Actions.alpha(0.9f, 0.5f));
        progressIcon.addAction(Actions.forever(Actions.rotateBy(-360, 0.6f)));
        addActor(progressIcon);
    }

    private void unloadResources() {
        assets.unload(TEXTURE_ATLAS_PATH);
    }

    @Override
    public void didHide() {
        super.didHide();
        unloadResources();
    }

    @Override
    public void layout(int width, int height) {
        super.layout(width, height);
        // Restores the saved drawable and refits the image when the background has lost it.
        if (background != null && background.getDrawable() == null) {
            background.setDrawable(backgroundDrawable);
            layoutBackground();
        }
        if (progressIcon != null) {
            progressIcon.setSizeX(-1, 0.05f);
            // The origin is recentred after every resize so the rotation pivots on the icon's
            // middle.
            progressIcon.setOrigin(Align.center);
            progressIcon.setPositionX(0.5f, 0.17f, Align.center);
        }
    }

    @Override
    public void pause() {
        // Stops render from polling the asset queue until resume.
        paused = true;
        super.pause();
    }

    @Override
    public void render(float delta) {
        super.render(delta);
        // The finished flag makes the completion handler run only once, on the first frame where
        // assets.update reports an empty queue.
        if (!finished && !paused) {
            if (assets.update()) {
                finished = true;
                completion.run();
            }
        }
    }

    @Override
    public void resume() {
        paused = false;
        super.resume();
    }

    /**
     * Should be set before loading completes, otherwise the default no-op runs.
     */
    public void setCompletionHandler(Runnable completion) {
        this.completion = completion;
    }

    @Override
    public void setupStage() {
    }

    @Override
    public void show() {
        super.show();
        TextureLoader.TextureParameter texParams = new TextureLoader.TextureParameter();
        // Both splash textures use linear filtering for scaling up and down.
        texParams.minFilter = texParams.magFilter = Texture.TextureFilter.Linear;
        loadBackground(texParams);

        loadLogo(texParams);
        loadTextureAtlas();
        // From here on, render polls assets.update, and an empty queue completes the splash.
        Graphics.loadAssets();
    }

    @Override
    public void willHide() {
        super.willHide();
        // progressIcon is created in show, so this relies on show having run first.
        progressIcon.addAction(Actions.fadeOut(0.5f));
    }

    @Override
    public boolean displaysNavigationBar() {
        return false;
    }
}
