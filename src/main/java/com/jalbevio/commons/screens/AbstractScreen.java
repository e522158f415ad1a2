package com.jalbevio.commons.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.utils.Layout;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.viewport.ScreenViewport;
import com.jalbevio.commons.graphics.AppBatch;
import com.jalbevio.commons.graphics.Assets;
import com.jalbevio.commons.localization.Language;
import com.jalbevio.commons.localization.Localizable;
import com.jalbevio.commons.scene.BaseGroup;
import com.jalbevio.commons.scene.Label;
import com.jalbevio.commons.scene.LabelDrawLayer;
import com.jalbevio.commons.scene.dialogs.DialogManager;

/**
 * Screen with its own stage, drawn with the app batch. Its input goes first to the dialog stage
 * (the toast; hidden dialogs take no touches), then to the screen manager's stage (navigation
 * bar), then to its stage, then to its key handlers. The
 * {@link ScreenManager} calls setupStage once (after the skin is set up) and the will/did hooks
 * around showing and hiding it.
 */
public abstract class AbstractScreen extends InputAdapter implements Screen, Localizable {

	protected final Batch batch;
	protected final Assets assets;
	public final Stage stage;
	public final InputMultiplexer input;

	boolean stageSetup;
	private LabelDrawLayer labelLayer;

	public AbstractScreen() {
		batch = AppBatch.getInstance();
		assets = Assets.getInstance();
		stage = new Stage(new ScreenViewport(), batch);
		stage.getRoot().setSize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		input = new InputMultiplexer(DialogManager.getInstance().getStage(), ScreenManager.getInstance().getStage(), stage, this);
	}

	public void setupStage() {
	}

	public void willShow() {
	}

	public void didShow() {
	}

	public void willHide() {
	}

	public void didHide() {
	}

	public boolean displaysNavigationBar() {
		return true;
	}

	public boolean hasBannerAd() {
		return false;
	}

	public void addActor(Actor actor) {
		stage.addActor(actor);
	}

	public void addActors(Actor... actors) {
		for (Actor actor : actors) stage.addActor(actor);
	}

	public void addAction(Action action) {
		stage.addAction(action);
	}

	/**
	 * Draws the label on a layer above the other actors of the stage.
	 */
	public void addLabel(Label label) {
		if (labelLayer == null) {
			// In an untransformed group, where the layer draws its labels at their stage positions.
			BaseGroup group = new BaseGroup();
			group.addActor(labelLayer = new LabelDrawLayer());
			stage.addActor(group);
		}
		labelLayer.addLabel(label);
	}

	public void layout() {
		layout(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
	}

	/**
	 * Places the actors for the given screen size.
	 */
	public void layout(int width, int height) {
	}

	/**
	 * Lays out the actors and their children, children first.
	 */
	protected void layoutActors(Array<Actor> actors) {
		for (Actor actor : actors) {
			if (actor instanceof Group) layoutActors(((Group) actor).getChildren());
			if (actor instanceof Layout) ((Layout) actor).layout();
		}
	}

	@Override
	public void show() {
	}

	@Override
	public void render(float delta) {
		stage.getViewport().apply(true);
		if (labelLayer != null) labelLayer.getParent().toFront();
		stage.act(delta);
		stage.draw();
	}

	@Override
	public void resize(int width, int height) {
		stage.getRoot().setSize(width, height);
		stage.getViewport().update(width, height, true);
		layout(width, height);
	}

	@Override
	public void pause() {
	}

	@Override
	public void resume() {
	}

	@Override
	public void hide() {
	}

	@Override
	public void dispose() {
		stage.dispose();
	}

	@Override
	public void onLanguageChanged(Language language) {
		BaseGroup.notifyChildren(stage.getRoot(), language);
	}
}
