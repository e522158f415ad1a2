package com.jalbevio.commons.screens;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.ScreenAdapter;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.Layout;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.viewport.ScreenViewport;
import com.jalbevio.commons.graphics.AppBatch;
import com.jalbevio.commons.graphics.AppSkin;
import com.jalbevio.commons.localization.Language;
import com.jalbevio.commons.localization.Localizable;
import com.jalbevio.commons.localization.Localization;
import com.jalbevio.commons.scene.BaseGroup;
import com.jalbevio.commons.scene.BaseWidgetGroup;
import com.jalbevio.commons.scene.dialogs.DialogManager;

/**
 * Holds the registered screens and the active one. The game shows one screen, through which the
 * active screen is rendered, then this manager's stage (navigation bar and overlays) on top.
 * Screen changes may run a transition; input is off while one runs and comes back with the new
 * screen.
 */
public class ScreenManager implements Localizable {

	private static final float DEFAULT_DURATION = 0.5f;

	private static ScreenManager instance;

	private final ObjectMap<Class<? extends AbstractScreen>, AbstractScreen> screens = new ObjectMap<>();
	private final Stage stage;
	private AbstractScreen activeScreen;

	/** Black cover faded in and out over everything but dialogs during transitions. */
	private final Actor fader = new Actor() {
		@Override
		public void draw(Batch batch, float parentAlpha) {
			TextureRegion fill = AppSkin.getInstance().optional("fill", TextureRegion.class);
			if (fill == null) return;
			Color color = getColor();
			batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
			batch.draw(fill, 0, 0, getStage().getWidth(), getStage().getHeight());
		}
	};

	/** The one screen the game shows. */
	private final ScreenAdapter display = new ScreenAdapter() {
		@Override
		public void render(float delta) {
			Gdx.gl.glClearColor(0, 0, 0, 1);
			Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
			if (activeScreen != null) activeScreen.render(delta);
			stage.getViewport().apply(true);
			stage.act(delta);
			stage.draw();
		}

		@Override
		public void resize(int width, int height) {
			stage.getRoot().setSize(width, height);
			stage.getViewport().update(width, height, true);
			for (Actor actor : stage.getActors()) {
				if (actor instanceof Layout) ((Layout) actor).invalidateHierarchy();
			}
			if (activeScreen != null) activeScreen.resize(width, height);
		}

		@Override
		public void pause() {
			if (activeScreen != null) activeScreen.pause();
		}

		@Override
		public void resume() {
			if (activeScreen != null) activeScreen.resume();
		}
	};

	private ScreenManager() {
		stage = new Stage(new ScreenViewport(), AppBatch.getInstance());
		stage.getRoot().setSize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		fader.setColor(Color.BLACK);
		fader.setTouchable(Touchable.disabled);
		Localization.getInstance().registerLocalizable(this);
	}

	public static ScreenManager getInstance() {
		if (instance == null) {
			instance = new ScreenManager();
		}
		return instance;
	}

	/**
	 * The game then shows the active screen (and this manager's stage).
	 */
	public void setScreenHandler(Game game) {
		game.setScreen(display);
	}

	/**
	 * Stage drawn over every screen; it holds the navigation bar.
	 */
	public Stage getStage() {
		return stage;
	}

	/**
	 * Creates one screen of each type with its no-argument constructor.
	 */
	@SafeVarargs
	public final void registerScreens(Class<? extends AbstractScreen>... types) {
		for (Class<? extends AbstractScreen> type : types) {
			if (screens.containsKey(type)) continue;
			try {
				screens.put(type, type.getDeclaredConstructor().newInstance());
			} catch (ReflectiveOperationException e) {
				throw new IllegalArgumentException("Cannot create screen " + type.getName(), e);
			}
		}
	}

	@SuppressWarnings("unchecked")
	public <T extends AbstractScreen> T getScreen(Class<T> type) {
		return (T) screens.get(type);
	}

	public AbstractScreen getActiveScreen() {
		return activeScreen;
	}

	/**
	 * Sets up the stage of every registered screen and puts the navigation bar on this stage.
	 */
	public void setupStages() {
		for (AbstractScreen screen : screens.values()) setupStage(screen);
		BaseWidgetGroup bar = Navigation.getInstance().getNavigationBar();
		if (bar != null && bar.getStage() != stage) {
			stage.addActor(bar);
			updateNavigationBar();
		}
	}

	private void setupStage(AbstractScreen screen) {
		if (!screen.stageSetup) {
			screen.stageSetup = true;
			screen.setupStage();
		}
	}

	/**
	 * Shows the screen at once.
	 */
	public <T extends AbstractScreen> T setActiveScreen(Class<T> type) {
		T screen = getScreen(type);
		if (screen != null && screen != activeScreen) {
			switchTo(screen);
			finishSwitch();
		}
		return screen;
	}

	public <T extends AbstractScreen> T changeScreen(Class<T> type, Transition transition) {
		return changeScreen(type, transition, DEFAULT_DURATION);
	}

	/**
	 * Shows the screen through the transition; returns it at once.
	 */
	public <T extends AbstractScreen> T changeScreen(Class<T> type, Transition transition, float duration) {
		final T screen = getScreen(type);
		if (screen == null || screen == activeScreen) return screen;
		disableInput();
		fader.clearActions();
		stage.addActor(fader);
		if (transition == Transition.fadeReverse) {
			switchTo(screen);
			fader.getColor().a = 1;
			fader.addAction(Actions.sequence(Actions.fadeOut(duration), Actions.run(this::finishSwitch), Actions.removeActor()));
		} else {
			fader.getColor().a = 0;
			fader.addAction(Actions.sequence(Actions.fadeIn(duration / 2), Actions.run(() -> switchTo(screen)),
					Actions.fadeOut(duration / 2), Actions.run(this::finishSwitch), Actions.removeActor()));
		}
		return screen;
	}

	private void switchTo(AbstractScreen screen) {
		AbstractScreen previous = activeScreen;
		if (previous != null) {
			previous.willHide();
			previous.hide();
			previous.didHide();
		}
		activeScreen = screen;
		setupStage(screen);
		screen.show();
		screen.resize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		screen.willShow();
		updateNavigationBar();
	}

	private void finishSwitch() {
		enableInput();
		activeScreen.didShow();
	}

	private void updateNavigationBar() {
		NavigationBar bar = Navigation.getInstance().getNavigationBar();
		if (bar == null || activeScreen == null) return;
		if (activeScreen.displaysNavigationBar()) bar.show();
		else bar.hide();
	}

	/**
	 * Turns input off until the next screen is shown.
	 */
	public void disableInput() {
		Gdx.input.setInputProcessor(null);
	}

	/**
	 * Gives input to the active screen, unless dialogs have it.
	 */
	public void enableInput() {
		if (activeScreen != null && !DialogManager.getInstance().isDialogShown()) {
			Gdx.input.setInputProcessor(activeScreen.input);
		}
	}

	@Override
	public void onLanguageChanged(Language language) {
		for (AbstractScreen screen : screens.values()) {
			if (screen.stageSetup) screen.onLanguageChanged(language);
		}
		BaseGroup.notifyChildren(stage.getRoot(), language);
	}
}
