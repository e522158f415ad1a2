/*
 * Hosts the story environments as actors on one screen, building each one lazily by reflection and
 * caching it per class, and sizes the stage's viewport to whichever environment is active.
 * showEnvironment and startCutscene go through getEnvironment and setActiveEnvironment, either
 * inside a Transitioner callback or, for FadeTransparent while this screen is already showing, by
 * fading the old environment out over the new one before swapping them. The active environment,
 * the action-block flag and the debug cutscene index are state shared by render, keyDown and the
 * switching methods, and each environment switch resets the index. On desktop, super users get
 * keys to centre the camera, preload every environment and cycle through environments and
 * cutscenes.
 */
package com.drarebex.wordtales.prisonbreak.screens.story;

import com.badlogic.gdx.utils.viewport.FillViewport;

import com.jalbevio.commons.AppConfig;
import com.jalbevio.commons.localization.Localization;
import com.jalbevio.commons.scene.dialogs.DialogManager;
import com.jalbevio.commons.screens.AbstractScreen;
import com.jalbevio.commons.screens.ScreenManager;
import com.jalbevio.commons.screens.Transition;
import com.jalbevio.commons.util.Debug;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.drarebex.wordtales.prisonbreak.ads.AdManager;
import com.drarebex.wordtales.prisonbreak.scene.StatusBar;
import com.drarebex.wordtales.prisonbreak.scene.StoryMessageOverlay;
import com.drarebex.wordtales.prisonbreak.scene.Transitioner;
import com.drarebex.wordtales.prisonbreak.screens.story.actions.MoveCameraAction;
import com.drarebex.wordtales.prisonbreak.screens.story.actions.StoryCutscene;

import java.lang.reflect.Constructor;

import com.badlogic.gdx.math.Rectangle;

import org.apache.commons.lang3.StringUtils;

public final class StoryEnvironmentPlayer extends AbstractScreen {
    /**
     * Filled from ScreenManager on the first getInstance call, so ScreenManager must already hold
     * this screen by then.
     */
    private static StoryEnvironmentPlayer instance;

    /**
     * Holds at most one instance per environment class. Its value order is also the order the UP
     * and DOWN debug keys cycle through.
     */
    private final ObjectMap<Class<? extends StoryEnvironment>, StoryEnvironment> environments = new ObjectMap<>();
    private StoryEnvironment activeEnvironment;

    /**
     * While true, render skips stage.act, so actor actions and cutscenes pause but the stage is
     * still drawn.
     */
    private boolean actionBlocked;
    private boolean debugMode;
    /**
     * Index into the active environment's cutscene map for the debug keys. -1 means none chosen
     * yet, and every environment switch sets it back to -1.
     */
    private int lastDebugCutscene = -1;

    /**
     * Needs a no-argument constructor, and setup runs before the environment is cached. If
     * reflection fails, the stack trace is printed and nothing is stored, so the later map lookup
     * in getEnvironment finds no entry.
     */
    private void createEnvironment(Class<? extends StoryEnvironment> environmentClass) {
        try {
            Constructor<? extends StoryEnvironment> constructor = environmentClass.getDeclaredConstructor();
            StoryEnvironment environment = constructor.newInstance();

            environment.setup();

            environments.put(environmentClass, environment);
        } catch (ReflectiveOperationException e) {
            e.printStackTrace();
        }
    }

    public static StoryEnvironmentPlayer getInstance() {
        if (instance == null) {
            instance = ScreenManager.getInstance().getScreen(StoryEnvironmentPlayer.class);
        }

        return instance;
    }

    public void blockAction() {
        actionBlocked = true;
    }

    @Override
    public void didHide() {
        super.didHide();

        if (activeEnvironment != null) {
            activeEnvironment.didHide();
        }
    }

    public <T extends StoryEnvironment> T getActiveEnvironment() {
        return (T) activeEnvironment;
    }

    /**
     * The first request for a class builds and caches its environment, and later requests return
     * that same instance. The cast to T is unchecked.
     */
    public <T extends StoryEnvironment> T getEnvironment(Class<T> key) {
        if (!environments.containsKey(key)) {
            createEnvironment(key);
        }

        return (T) environments.get(key);
    }

    public boolean isDebugMode() {
        return debugMode;
    }

    @Override
    public boolean keyDown(int keycode) {
        // The active environment sees each key first. If it consumes the key, none of the debug
        // keys below run.
        if (activeEnvironment != null && activeEnvironment.keyDown(keycode)) {
            return true;
        }

        // The debug keys work only for a super user on the desktop backend.
        if (Debug.isSuperUser() && Gdx.app.getType() == Application.ApplicationType.Desktop) {
            if (keycode == Input.Keys.C) { // C: center the camera
                if (activeEnvironment != null) {
                    activeEnvironment.centerCamera();
                }

                return true;
            }

            if (keycode == Input.Keys.L) { // L: load all environments
                for (com.badlogic.gdx.files.FileHandle file : Gdx.files.internal("story").list("env")) {
                    // Each .env file name becomes a class name, so a file named cell.env maps to
                    // PrisonCell in the app package's screens.story.prison subpackage. Files
                    // without a matching class are skipped after their stack trace is printed.
                    String className = "Prison" + StringUtils.capitalize(file.nameWithoutExtension());
                    String fullClassName = AppConfig.getInstance().getPackageName() + ".screens.story.prison." + className;

                    Class<? extends StoryEnvironment> environmentClass = null;

                    try {
                        environmentClass = (Class<? extends StoryEnvironment>) Class.forName(fullClassName);
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                        continue;
                    }

                    getEnvironment(environmentClass);
                }

                System.out.println("All environments loaded!");

                return true;
            }

            if (keycode == Input.Keys.R) { // R: replay the current debug cutscene
                com.badlogic.gdx.utils.ArrayMap<String, StoryCutscene> cutscenes = activeEnvironment.getCutscenes();

                // If no cutscene has been chosen yet, R replays the first cutscene.
                if (lastDebugCutscene == -1) {
                    lastDebugCutscene = 0;
                }

                String name = cutscenes.getKeyAt(lastDebugCutscene);

                // Running cutscenes are stopped first, and the chosen one starts only inside the
                // fade callback.
                activeEnvironment.stopAllCutscenes();
                Transitioner.startTransition(Transitioner.EffectType.Fade, 0, () -> {
                    StoryCutscene cutscene = activeEnvironment.startCutscene(name);
                    System.out.println("Start cutscene: " + cutscene.getName());
                });

                return true;
            }

            // Up/down switch environments, left/right switch cutscenes
            if (keycode == Input.Keys.UP || keycode == Input.Keys.DOWN) {
                Array<StoryEnvironment> values = environments.values().toArray();

                // The lookup compares by identity. UP from index 0 wraps to the last environment,
                // and DOWN from the last wraps to 0, so with three environments UP from 0 goes to
                // 2.
                int idx = values.indexOf(activeEnvironment, true);

                if (keycode == Input.Keys.UP) {
                    if (idx == 0) {
                        idx = values.size - 1;
                    } else {
                        idx--;
                    }
                } else if (keycode == Input.Keys.DOWN) {
                    if (idx < values.size - 1) {
                        idx++;
                    } else {
                        idx = 0;
                    }
                }

                setActiveEnvironment(values.get(idx));
                lastDebugCutscene = -1;

                System.out.println("Change active environment to: " + activeEnvironment.getName());

                return true;
            } else if (keycode == Input.Keys.RIGHT || keycode == Input.Keys.LEFT) {
                com.badlogic.gdx.utils.ArrayMap<String, StoryCutscene> cutscenes = activeEnvironment.getCutscenes();

                // The index wraps in both directions. With four cutscenes, RIGHT from 3 goes to 0,
                // and LEFT with none chosen goes from -1 to -2 and then wraps to 3.
                if (keycode == Input.Keys.RIGHT) {
                    ++lastDebugCutscene;

                    if (lastDebugCutscene >= cutscenes.size) {
                        lastDebugCutscene = 0;
                    }
                } else {
                    --lastDebugCutscene;

                    if (lastDebugCutscene < 0) {
                        lastDebugCutscene = cutscenes.size - 1;
                    }
                }

                String name = cutscenes.getKeyAt(lastDebugCutscene);

                activeEnvironment.stopAllCutscenes();
                Transitioner.startTransition(Transitioner.EffectType.Fade, 0, () -> {
                    StoryCutscene cutscene = activeEnvironment.startCutscene(name);
                    System.out.println("Start cutscene: " + cutscene.getName());
                });

                return true;
            }
        }

        return super.keyDown(keycode);
    }

    @Override
    public void render(float delta) {
        // This screen's viewport is applied before acting and drawing. The ScreenManager stage's
        // viewport is applied again at the end, with its camera centred, so later drawing uses it.
        stage.getViewport().apply();

        // Actors do not act while actions are blocked or a dialog is shown, which freezes
        // cutscenes in place.
        if (!actionBlocked && !DialogManager.getInstance().isDialogShown()) {
            stage.act(delta);
        }

        // premultiplied alpha blending while drawing the stage
        batch.setBlendFunction(GL20.GL_ONE, GL20.GL_ONE_MINUS_SRC_ALPHA);
        stage.draw();

        // back to regular alpha blending
        batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);

        ScreenManager.getInstance().getStage().getViewport().apply(true);
    }

    @Override
    public void resize(int width, int height) {
        if (stage != null) {
            com.badlogic.gdx.scenes.scene2d.Group root = stage.getRoot();
            root.setSize(width, height);
            // The culling area starts half a screen left of and below the origin and spans 2.5
            // screens. At 800x600 it runs from (-400, -300) with size 2000x1500, so actors outside
            // it are not drawn.
            root.setCullingArea(new Rectangle(-width * 0.5f, -height * 0.5f, width * 2.5f, height * 2.5f));
            layout(width, height);
            layoutActors(stage.getActors());
            stage.getViewport().update(width, height);
        }
    }

    @Override
    public boolean hasBannerAd() {
        return false;
    }

    public <T extends StoryEnvironment> T setActiveEnvironment(Class<T> environment) {
        return (T) setActiveEnvironment(getEnvironment(environment));
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    @Override
    public void setupStage() {
        // The world size starts at zero here, and setActiveEnvironment later sets it from the
        // environment's minimum size.
        stage.setViewport(new FillViewport(0, 0));
    }

    public <T extends StoryEnvironment> T showEnvironment(Class<T> environment) {
        return showEnvironment(environment, null, null);
    }

    public StoryCutscene startCutscene(Class<? extends StoryEnvironment> environment, String name) {
        return startCutscene(environment, name, null);
    }

    public void unblockAction() {
        actionBlocked = false;
    }

    @Override
    public void willHide() {
        super.willHide();

        StoryMessageOverlay.hide();
    }

    @Override
    public void willShow() {
        super.willShow();

        AdManager.getInstance().hideBanner();

        // The root is reset to opaque white every time this screen is about to show, so any tint
        // or alpha left on it does not carry over.
        stage.getRoot().setColor(1, 1, 1, 1);
    }

    @SuppressWarnings("unchecked")
    public StoryEnvironment setActiveEnvironment(StoryEnvironment environment) {
        if (this.activeEnvironment == environment) {
            return this.activeEnvironment;
        }

        if (this.activeEnvironment != null) {
            this.activeEnvironment.didHide();
            this.activeEnvironment.remove();
        }

        this.activeEnvironment = environment;
        this.addActor(activeEnvironment);

        this.activeEnvironment.onLanguageChanged(Localization.getInstance().getLanguage());
        this.activeEnvironment.willShow();

        float minWidth = activeEnvironment.getMinWidth();
        float minHeight = activeEnvironment.getMinHeight();

        FillViewport viewport = (FillViewport) stage.getViewport();
        viewport.setWorldSize(minWidth, minHeight);
        // update leaves the camera position untouched, so the camera is placed explicitly on the
        // next line.
        viewport.update(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        viewport.getCamera().position.set(0, minHeight / 2, 0);

        this.lastDebugCutscene = -1;

        return this.activeEnvironment;
    }

    /**
     * Any mode other than FadeTransparent, including the null mode passed by the shorter
     * overloads, goes through Transitioner. The environment is returned at once, even when it only
     * becomes active later in the transition callback.
     */
    public <T extends StoryEnvironment> T showEnvironment(Class<T> environment, String cutsceneName, Transitioner.EffectType mode) {
        StoryEnvironment environmentToShow = getEnvironment(environment);
        StoryMessageOverlay.hide();

        if (mode == Transitioner.EffectType.FadeTransparent) {
            // When another screen is showing, the environment is activated immediately and the
            // screen changes with a fade.
            if (ScreenManager.getInstance().getActiveScreen() != this) {
                setActiveEnvironment(environmentToShow);
                ScreenManager.getInstance().changeScreen(StoryEnvironmentPlayer.class, Transition.fade);
                StatusBar.getInstance().switchToMinimalMode();

                if (cutsceneName != null) {
                    StoryCutscene cutscene = environmentToShow.startCutscene(cutsceneName);
                    // The started cutscene's index is recorded so the debug keys continue from it.
                    lastDebugCutscene = environmentToShow.getCutscenes().indexOfValue(cutscene, true);
                }
            } else {
                // The new environment is added behind the current one, which is brought to the
                // front so it covers the new one while it fades out.
                this.addActor(environmentToShow);
                activeEnvironment.toFront();
                environmentToShow.willShow();

                StoryCutscene targetCutscene = environmentToShow.startCutscene(cutsceneName);
                MoveCameraAction camAction = targetCutscene.findFirstAction(MoveCameraAction.class);

                // If the cutscene opens with an instant camera move, the new camera is fixed at
                // that target with its zoom scaled by the height ratio. With an old height of 1000
                // and a new height of 2000, the factor is 0.5, so a zoom of 2 becomes 1.
                if (camAction != null && camAction.getDuration() == 0) {
                    float scaleFactor = activeEnvironment.getHeight() / environmentToShow.getHeight();
                    environmentToShow.fixCamera(camAction.getX(), camAction.getY(), camAction.getZoom() * scaleFactor);
                } else {
                    environmentToShow.fixCamera();
                }

                // After the 2-second colour action, the new environment becomes active. The old
                // one leaves the stage with its colour restored for its next showing.
                activeEnvironment.addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence(
                        com.badlogic.gdx.scenes.scene2d.actions.Actions.color(Color.CLEAR, 2f),
                        com.badlogic.gdx.scenes.scene2d.actions.Actions.run(() -> {
                            // The swap happens only when the fade ends. Here only the world size
                            // is refreshed, while the camera position is kept, because willShow
                            // already ran when the fade began.
                            environmentToShow.unfixCamera();
                            activeEnvironment.didHide();
                            activeEnvironment.remove();
                            activeEnvironment.setColor(Color.WHITE);
                            activeEnvironment = environmentToShow;

                            float minWidth = environmentToShow.getMinWidth();
                            float minHeight = activeEnvironment.getMinHeight();

                            FillViewport viewport = (FillViewport) stage.getViewport();
                            viewport.setWorldSize(minWidth, minHeight);
                            viewport.update(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());

                            lastDebugCutscene = -1;
                        })));
            }
        } else { // Other than fade transparent
            // The environment switch and the cutscene start run inside the one-second transition's
            // callback.
            Transitioner.startTransition(mode, 1f, () -> {
                if (ScreenManager.getInstance().getActiveScreen() != this) {
                    // Screens are switched directly here, without a screen Transition, because the
                    // Transitioner effect is already running.
                    ScreenManager.getInstance().setActiveScreen(StoryEnvironmentPlayer.class);
                    StatusBar.getInstance().switchToMinimalMode();
                }

                setActiveEnvironment(environmentToShow);

                if (cutsceneName != null) {
                    StoryCutscene cutscene = environmentToShow.startCutscene(cutsceneName);
                    lastDebugCutscene = environmentToShow.getCutscenes().indexOfValue(cutscene, true);
                }
            });
        }

        return (T) environmentToShow;
    }

    public StoryCutscene startCutscene(Class<? extends StoryEnvironment> environment, String name, Transitioner.EffectType mode) {
        // The cutscene is looked up by name on the returned environment. In Transitioner modes it
        // may not have started yet when this returns.
        return showEnvironment(environment, name, mode).getCutscene(name);
    }
}
