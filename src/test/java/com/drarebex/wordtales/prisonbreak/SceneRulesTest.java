package com.drarebex.wordtales.prisonbreak;

import static org.junit.Assert.*;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;
import com.badlogic.gdx.utils.Scaling;
import com.drarebex.wordtales.prisonbreak.scene.AnimatedButton;
import com.drarebex.wordtales.prisonbreak.scene.AnimatedImageButton;
import com.drarebex.wordtales.prisonbreak.scene.AnimatedTextButton;
import com.drarebex.wordtales.prisonbreak.scene.PrisonCellOverlay;
import com.drarebex.wordtales.prisonbreak.scene.dialogs.SettingsDialog;
import com.jalbevio.commons.graphics.AppBatch;
import com.jalbevio.commons.graphics.AppSkin;
import com.jalbevio.commons.scene.AnimationImage;
import com.jalbevio.commons.scene.BaseWidget;
import com.jalbevio.commons.scene.BaseWidgetGroup;
import com.jalbevio.commons.scene.Button;
import com.jalbevio.commons.scene.Image;
import com.jalbevio.commons.scene.ProgressBar;
import com.jalbevio.commons.scene.TextButton;
import com.jalbevio.commons.scene.actions.Actions;
import com.jalbevio.commons.scene.dialogs.Dialog;
import com.jalbevio.commons.scene.dialogs.DialogManager;
import com.jalbevio.commons.screens.ScreenManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Rules the screens rest on: relative layout, dialogs over screens. */
@RunWith(RobolectricTestRunner.class)
public class SceneRulesTest {

	/** Sizes and positions within [-2, 2] are fractions of the parent (of the screen without one); a fit keeps the drawable's aspect inside both limits. */
	@Test
	public void sizesAndPositionsAreRelativeToTheParent() {
		LaunchTest.start();
		BaseWidgetGroup parent = new BaseWidgetGroup();
		parent.setSize(400, 300);
		BaseWidget child = new BaseWidget();
		child.setSizeX(0.5f, 0.25f);
		assertSize(Gdx.graphics.getWidth() / 2f, Gdx.graphics.getHeight() / 4f, child);
		parent.addActor(child);
		child.setSizeX(0.5f, -1); // half the parent's width, square
		assertSize(200, 200, child);
		child.setSizeX(-1, -1);
		assertSize(400, 300, child);
		child.setSizeX(0.25f, 0.5f);
		child.setPositionX(0.5f, 0.5f, Align.center);
		assertEquals(150, child.getX(), 0.01f);
		assertEquals(75, child.getY(), 0.01f);
		child.setPositionX(30, 40);
		assertEquals(30, child.getX(), 0.01f);
		assertEquals(40, child.getY(), 0.01f);

		Image banner = new Image("level-banner"); // 4:1
		parent.addActor(banner);
		banner.setSizeFit(0.5f, 0.5f); // wide: limited by the width
		assertSize(200, 50, banner);
		banner.setSizeFit(1.5f, 0.1f); // limited by the height
		assertSize(120, 30, banner);
	}

	/** Widgets show what they are given: a progress past the end fills the bar; an empty image faded to a drawable fits it in, and an empty animation image lays out, and frames fade with their parent. */
	@Test
	public void widgetsShowWhatTheyAreGiven() {
		LaunchTest.start();
		Image image = new Image((Drawable) null, Scaling.fit, Align.center);
		image.setSize(400, 300);
		image.validate();
		image.fadeDrawable("level-banner", 0.5f); // 4:1
		image.act(1);
		image.validate();
		assertEquals(100, image.getImageHeight(), 0.01f);
		AnimationImage animation = new AnimationImage(); // no animation, no drawable
		animation.setSize(400, 300);
		animation.validate();
		animation.setAnimation(new Animation<>(0.1f, AppSkin.getInstance().getRegion("level-banner")));
		AppBatch.getInstance().begin();
		animation.draw(AppBatch.getInstance(), 0.5f); // a parent half faded out
		AppBatch.getInstance().end();
		assertEquals(0.5f, AppBatch.getInstance().getColor().a, 0.01f);

		ProgressBar bar = new ProgressBar();
		bar.setProgress(2); // a count past its goal
		assertEquals(1, bar.getProgress(), 0);
	}

	private static void assertSize(float width, float height, Actor actor) {
		assertEquals("width", width, actor.getWidth(), 0.01f);
		assertEquals("height", height, actor.getHeight(), 0.01f);
	}

	/** A dialog shown takes the input from the screen below it; hiding it gives the input back. */
	@Test
	public void dialogTakesTheInputAndHidingGivesItBack() {
		GameHarness game = RulesSupport.startReturning();
		Actor play = RulesSupport.<Actor>field(find(PrisonCellOverlay.class), "playButton");
		Actor settings = RulesSupport.<Actor>field(find(PrisonCellOverlay.class), "settingsButton");
		game.tap(settings);
		game.frames(1);
		Dialog dialog = DialogManager.getInstance().getDialog(SettingsDialog.class);
		assertTrue(DialogManager.getInstance().isDialogShown());
		assertSame(DialogManager.getInstance().getStage(), dialog.getStage());
		assertNotSame(ScreenManager.getInstance().getActiveScreen().input, Gdx.input.getInputProcessor());

		game.tap(play); // below the dialog: nothing happens
		game.frames(2);
		assertTrue(find(PrisonCellOverlay.class).isVisible());
		assertTrue(DialogManager.getInstance().isDialogShown());

		game.tap(RulesSupport.<Actor>field(dialog, "close"));
		game.until(() -> !DialogManager.getInstance().isDialogShown(), 3);
		assertSame(ScreenManager.getInstance().getActiveScreen().input, Gdx.input.getInputProcessor());
		game.tap(play);
		game.until(() -> GameHarness.find(a -> a instanceof PrisonCellOverlay).isEmpty(), 3);
	}

	/** Pooled things start clean: an alert after a confirm with its own button texts shows the default text; a reused free-to-pool action frees its own actor. */
	@Test
	public void pooledThingsStartClean() {
		GameHarness game = LaunchTest.start();
		DialogManager dialogs = DialogManager.getInstance();
		dialogs.hideDialog(dialogs.showConfirm("Progress", "Start again?", "Keep", "Restart"));
		game.frames(1); // hidden, the confirm goes back to the pool
		DialogManager.AlertDialog alert = dialogs.showAlert("Progress", "Saved.");
		assertEquals("OK", RulesSupport.<TextButton>field(alert, "buttonRight").getText().toString());

		Pool<Actor> actors = Pools.get(Actor.class);
		Actor first = new Actor(), second = new Actor();
		first.addAction(Actions.freePool());
		first.act(0); // first goes to its pool, the action to its own
		second.addAction(Actions.freePool()); // the same action again
		second.act(0);
		assertSame(second, actors.obtain());
	}

	/** A pressed animated button springs back on release, also when its click handler disables it. */
	@Test
	public void animatedButtonsSpringBackWhenTheirHandlerDisablesThem() {
		GameHarness game = RulesSupport.startReturning();
		for (Button button : new Button[] { new AnimatedButton("close"), new AnimatedImageButton("settings-icon", "blue-round"), new AnimatedTextButton(null, "green") }) {
			button.setBounds(100, 100, 200, 100);
			button.addListener(new ChangeListener() {
				@Override
				public void changed(ChangeEvent event, Actor actor) {
					button.setDisabled(true);
				}
			});
			ScreenManager.getInstance().getStage().addActor(button);
			game.tap(button);
			game.frames(0.5f);
			assertEquals(button.getClass().getSimpleName(), 1, button.getScaleX(), 0);
			assertEquals(Color.WHITE, button.getColor());
			button.remove();
		}
	}

	private static <T extends Actor> T find(Class<T> type) {
		return type.cast(GameHarness.find(type::isInstance).get(0));
	}
}
