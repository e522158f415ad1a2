/*
 * Boots the whole game under Robolectric through GameHarness and checks where each kind of player
 * first lands. start() builds a fresh harness and steps it until the splash screen is no longer
 * the active screen, and other test classes reuse it as their way in. The returning-player test
 * depends on state outliving one harness: the first run sets the game-started flag, and the second
 * start reads it back and opens on the main menu instead of the intro.
 */
package com.drarebex.wordtales.prisonbreak;

import static org.junit.Assert.*;

import com.drarebex.wordtales.prisonbreak.localization.L;
import com.drarebex.wordtales.prisonbreak.scene.PrisonCellOverlay;
import com.drarebex.wordtales.prisonbreak.scene.StatusBar;
import com.drarebex.wordtales.prisonbreak.screens.SplashScreen;
import com.drarebex.wordtales.prisonbreak.screens.story.StoryEnvironmentPlayer;
import com.drarebex.wordtales.prisonbreak.screens.story.prison.PrisonCell;
import com.drarebex.wordtales.prisonbreak.screens.story.prison.PrisonIntro;
import com.drarebex.wordtales.prisonbreak.status.Settings;
import com.jalbevio.commons.screens.ScreenManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The two starts of the program, from AndroidLauncher; the README's start command runs the first. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
	static GameHarness start() {
		// Each call builds a new harness, so calling start() again inside a test acts as a restart
		// that keeps whatever the earlier run stored.
		GameHarness game = new GameHarness();
		// Waits, within a bound of 60, for the splash screen to hand over, so callers always begin
		// on the screen that follows it.
		game.until(() -> !(ScreenManager.getInstance().getActiveScreen() instanceof SplashScreen), 60);
		return game;
	}

	@Test
	public void newPlayerSeesTheIntro() {
		GameHarness game = start();
		// The newspaper line is the intro's first visible text, so waiting for it means the intro
		// has actually started showing.
		game.until(() -> GameHarness.texts().contains(L.locU("story.intro.newspaper")), 15);
		System.out.println(GameHarness.describe());
		assertTrue(StoryEnvironmentPlayer.getInstance().getActiveEnvironment() instanceof PrisonIntro);
		assertTrue(GameHarness.texts().contains(L.locU("story.intro.newspaper")));
		// the intro's backdrop reaches the right edge of the view
		com.badlogic.gdx.graphics.OrthographicCamera camera = (com.badlogic.gdx.graphics.OrthographicCamera) StoryEnvironmentPlayer.getInstance().stage.getCamera();
		// The view's right edge is the camera centre plus half the visible width: for example
		// position.x 400, viewportWidth 800 and zoom 1 give 400 + 400 = 800, which must not exceed
		// the environment's width.
		assertTrue(camera.position.x + camera.viewportWidth * camera.zoom / 2 <= StoryEnvironmentPlayer.getInstance().getActiveEnvironment().getWidth());
	}

	@Test
	public void returningPlayerGetsTheMainMenu() {
		GameHarness game = start();
		// The flag is set at some point during the new-player story, so this waits for it before
		// simulating the restart.
		game.until(() -> Settings.getInstance().isGameStarted(), 60);
		game.frame(); // the setting is stored on the next frame
		// This second harness stands in for the player coming back, and it reads the flag stored
		// by the first run.
		game = start();
		game.until(() -> !GameHarness.find(a -> a instanceof PrisonCellOverlay).isEmpty(), 10);
		System.out.println(GameHarness.describe());
		assertTrue(StoryEnvironmentPlayer.getInstance().getActiveEnvironment() instanceof PrisonCell);
		// The main menu shows the build's version name with a leading "v", which the intro does
		// not.
		assertTrue(GameHarness.texts().contains("v" + BuildConfig.VERSION_NAME));
		// the menu's status bar shows no day (its section is hidden)
		assertFalse(((com.badlogic.gdx.scenes.scene2d.Actor) UiSupport.get(UiSupport.get(StatusBar.getInstance(), "levelSection"), "level")).isVisible());
	}
}
