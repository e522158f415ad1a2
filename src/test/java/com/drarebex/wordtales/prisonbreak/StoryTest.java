package com.drarebex.wordtales.prisonbreak;

import static com.drarebex.wordtales.prisonbreak.StorySupport.*;
import static org.junit.Assert.*;

import com.badlogic.gdx.math.MathUtils;
import com.drarebex.wordtales.prisonbreak.localization.L;
import com.drarebex.wordtales.prisonbreak.screens.story.prison.*;
import com.drarebex.wordtales.prisonbreak.status.StoryPlayer;
import com.drarebex.wordtales.prisonbreak.status.StoryPlayer.StorySection;
import com.drarebex.wordtales.prisonbreak.screens.story.StoryEnvironmentPlayer;
import org.junit.After;
import org.junit.Before;
import com.drarebex.wordtales.prisonbreak.scene.dialogs.items.GetItemDialog;
import com.drarebex.wordtales.prisonbreak.screens.game.GameScreen;
import com.drarebex.wordtales.prisonbreak.screens.story.StoryEnvironment;
import com.drarebex.wordtales.prisonbreak.screens.story.characters.StoryCharacter;
import com.drarebex.wordtales.prisonbreak.status.PlayerInventory;
import com.drarebex.wordtales.prisonbreak.status.PlayerStatus;
import com.drarebex.wordtales.prisonbreak.status.Settings;
import com.drarebex.wordtales.prisonbreak.status.StoryItem;
import com.jalbevio.commons.audio.MusicTrack;
import java.util.List;
import java.util.Locale;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The story's scenes and cutscenes (B2, C1-C10), played from AndroidLauncher. */
@RunWith(RobolectricTestRunner.class)
public class StoryTest {
	@Before
	public void sameChances() {
		MathUtils.random.setSeed(11);
	}

	@After
	public void freeChances() {
		MathUtils.random.setSeed(System.nanoTime());
	}

	@Test
	public void introShowsTheNewspaperAndTheCellThenTheFirstLevel() {
		GameHarness game = newPlayer();
		run(game, () -> screen(GameScreen.class), 60);
		assertEquals(List.of("intro intro", "cell intro"), seen);
		assertTrue(heard.contains(L.loc("story.intro.newspaper").toUpperCase(Locale.ENGLISH)));
		assertTrue(heard.contains(L.loc("story.cell.player.intro")));
		assertTrue(Settings.getInstance().isGameStarted());
		assertEquals(1, PlayerStatus.getInstance().getLevelProgress().level());
	}

	@Test
	public void cutscenePlaysItsScriptToTheEndAndTheStoryGoesOn() {
		GameHarness game = returningPlayer();
		savedAt(1); // the first level is solved; the letter comes
		play(game);
		until(game, "cell getLetter");
		StoryEnvironment cell = env();
		assertNotNull(cell.getBackground());
		assertTrue(((MusicTrack) get(cell, "backgroundMusic")).isPlaying());
		StoryCharacter guard = cell.getCharacter("guard");
		assertTrue(((com.esotericsoftware.spine.Skeleton) get(guard, "skeleton")).getBones().size > 1);
		assertTrue(cell.getObject("poster").isVisible());
		float guardX = guard.getX(), cameraX = cell.getStage().getCamera().position.x;
		run(game, () -> dialog(GetItemDialog.class) != null, 30);
		assertNotEquals(guardX, guard.getX(), 1);
		assertNotEquals(cameraX, cell.getStage().getCamera().position.x, 1);
		assertTrue(heard.contains(L.loc("story.cell.guard.mail")));
		tap(game, L.loc("dialog.great"));
		assertTrue(PlayerInventory.getInstance().hasItem(StoryItem.letter));
		run(game, () -> screen(GameScreen.class), 60);
		assertTrue(heard.contains(L.loc("story.cell.player.letter3")));
		assertEquals(List.of("cell getLetter"), seen);
		assertEquals(2, get(story(), "currentEventNr"));
	}

	@Test
	public void cellPlaysItsCutscenesWithTheGuardClippedToTheDoor() {
		GameHarness game = returningPlayer();
		playEvent(game, 2, "cell getMap");
		assertTrue(PlayerInventory.getInstance().hasItem(StoryItem.map));
		playEvent(game, 3, "cell digHands");
		playEvent(game, event("Progress"), "cell dig");
		savedAt(event(PrisonCell.class, "trade"));
		play(game);
		until(game, "cell trade");
		StoryCharacter guard = env().getCharacter("guard");
		run(game, () -> guard.isVisible() && get(guard, "clipBounds") != null, 20);
		run(game, StorySupport::dayScreen, 120);
		assertEquals(List.of("cell trade"), seen);
		assertNull(get(guard, "clipBounds"));
		playEvent(game, 50, "cell sad");
		savedAt(150);
		play(game);
		until(game, "cell birthday");
		assertTrue(env().getObject("cake").isVisible());
		assertFalse(((MusicTrack) get(env(), "backgroundMusic")).isPlaying());
		run(game, StorySupport::dayScreen, 120);
		assertTrue(PlayerInventory.getInstance().hasItem(StoryItem.cake));
	}

	@Test
	public void canteenPlaysItsCutscenes() {
		GameHarness game = returningPlayer();
		playEvent(game, 4, "canteen getSpoon");
		assertTrue(PlayerInventory.getInstance().hasItem(StoryItem.spoon));
		playEvent(game, 14, "canteen eat");
		playEvent(game, event(PrisonCanteen.class, "trade1"), "canteen trade1");
		playEvent(game, event(PrisonCanteen.class, "trade2"), "canteen trade2");
	}

	@Test
	public void yardPlaysItsCutscenes() {
		GameHarness game = returningPlayer();
		playEvent(game, 5, "yard train1");
		playEvent(game, 27, "yard train2");
		playEvent(game, event(PrisonYard.class, "trade1"), "yard trade1");
		playEvent(game, 35, "yard trade2");
	}

	@Test
	public void libraryPlaysItsCutscenes() {
		GameHarness game = returningPlayer();
		playEvent(game, 7, "library read");
		assertEquals(1, com.drarebex.wordtales.prisonbreak.status.Books.getInstance().getReadBooks());
		playEvent(game, 10, "library trade1");
		playEvent(game, event(PrisonLibrary.class, "trade2"), "library trade2");
	}

	/** B10, C6-C10: the story from the intro over the escape plan, section by section, to the freedom outro. */
	@Test
	public void storyPlaysFromTheIntroOverTheEscapePlanToFreedom() {
		GameHarness game = newPlayer();
		run(game, StorySupport::dayScreen, 240); // the first day: intro, two levels, the letter and the map
		assertEquals(List.of("intro intro", "cell intro", "cell getLetter", "cell getMap"), seen);
		int progress = event("Progress");
		PlayerInventory.getInstance().giveItem(StoryItem.spoon); // from the canteen's getSpoon, skipped here: it digs the tunnel
		story().setCurrentDay(10); // tools to choose from: the tools tutorial comes with the first dig
		playEvent(game, progress, "cell dig");
		story().getCellProgress().progress = 1;
		playEvent(game, progress, "cell digFinished", "hallway doorFirstTime");
		assertEquals(StorySection.Hallway, story().getCurrentSection());
		section(StorySection.Hallway, "findKey", true);
		savedAt(progress);
		play(game);
		run(game, StorySupport::dayScreen, 120);
		assertTrue(seen.toString(), seen.size() == 1 && seen.get(0).startsWith("hallway doorFail")); // the screwdriver fails
		playEvent(game, progress, "canteen getSleepingPills");
		playEvent(game, progress, "cell sleepGuard", "cell getKey");
		assertTrue(PlayerInventory.getInstance().hasItem(StoryItem.key));
		playEvent(game, progress, "hallway doorSuccess");
		assertEquals(StorySection.Security, story().getCurrentSection());
		playEvent(game, progress, "security hack");
		assertTrue(story().getSecurityProgress().progress > 0);
		playEvent(game, progress, "security removeScrews"); // the player's own screwdriver: no more hacking
		savedAt(progress);
		play(game);
		run(game, StorySupport::dayScreen, 120);
		assertEquals(List.of("security disableSecurity"), seen);
		assertFalse((Boolean) get(get(StoryEnvironmentPlayer.getInstance().getEnvironment(PrisonSecurity.class), "monitors"), "on"));
		playEvent(game, progress, "yard getCrowbar");
		playEvent(game, progress, "security removeGrate");
		assertEquals(StorySection.Garage, story().getCurrentSection());
		playEvent(game, progress, "garage dig");
		playEvent(game, progress, "garage dig");
		playEvent(game, progress, "garage jumpDown");
		assertEquals(StorySection.Tunnel, story().getCurrentSection());
		playEvent(game, progress, "tunnel dig");
		assertTrue(story().getTunnelProgress().progress > 0);
		story().getTunnelProgress().progress = 1;
		savedAt(progress);
		play(game);
		until(game, "freedom outro");
	}

	/** C6: every door attempt with a tool fails (one of three cutscenes), the lock pick opens it. */
	@Test
	public void hallwayDoorFailsWithToolsAndOpensWithTheLockPick() {
		GameHarness game = returningPlayer();
		escapedTo(StorySection.Hallway);
		section(StorySection.Hallway, "findKey", false);
		PlayerInventory.getInstance().giveItem(StoryItem.file);
		PlayerInventory.getInstance().giveItem(StoryItem.crowbar);
		int progress = event("Progress");
		java.util.Set<String> fails = new java.util.TreeSet<>();
		for (int attempt = 0; attempt < 3 || (fails.size() < 3 || attempt % 3 != 0) && attempt < 30; attempt++) {
			if (attempt % 3 == 0) ((java.util.Set<?>) section(StorySection.Hallway, "usedTools")).clear();
			savedAt(progress);
			play(game);
			run(game, StorySupport::dayScreen, 120);
			assertEquals(1, seen.size());
			fails.add(seen.get(0));
			assertEquals(StorySection.Hallway, story().getCurrentSection());
		}
		assertEquals(java.util.Set.of("hallway doorFail", "hallway doorFailGuard", "hallway doorFailGuardSleep"), fails);
		playEvent(game, progress, "yard getPickLock");
		assertTrue(PlayerInventory.getInstance().hasItem(StoryItem.picklock));
		playEvent(game, progress, "hallway doorSuccess");
		assertEquals(StorySection.Security, story().getCurrentSection());
	}

	/** B11, C10: the outro hides the pause button, shows the days and the grade, ends without starting again, and Continue starts the story anew. */
	@Test
	public void outroShowsDaysAndGradeAndContinueRestartsTheStory() {
		GameHarness game = returningPlayer();
		escapedTo(StorySection.Tunnel);
		story().getTunnelProgress().progress = 1;
		story().setCurrentDay(300);
		savedAt(event("Progress"));
		play(game);
		until(game, "freedom outro");
		game.frames(1);
		assertFalse(((com.badlogic.gdx.scenes.scene2d.Actor) get(com.drarebex.wordtales.prisonbreak.scene.StatusBar.getInstance(), "pauseButton")).isVisible());
		run(game, () -> button(L.loc("dialog.continue")) != null, 60);
		assertNull(cutscene()); // the outro ended and the escape is complete
		assertEquals(true, section(StorySection.Tunnel, "completed"));
		assertTrue(heard.contains(L.loc("story.outro.days", 300)));
		assertTrue(heard.contains(L.loc("story.outro.days", 300) + "\n\n" + L.loc("story.outro.grade", "A+")));
		tap(game, L.loc("dialog.continue"));
		until(game, "intro intro");
		assertEquals(1, story().getCurrentDay());
		assertEquals(StorySection.Cell, story().getCurrentSection());
		game.frames(2); // the outro has faded out; at the next story's end it shows again
		com.drarebex.wordtales.prisonbreak.scene.OutroOverlay.show();
		assertEquals(1, shown(com.drarebex.wordtales.prisonbreak.scene.OutroOverlay.class).getColor().a, 0);
	}

	/** B8: the guard patrols, the time level solved in time ends the level, its dig counts, and the story goes on. */
	@Test
	public void timeLevelSolvedInTimeEndsTheLevel() {
		GameHarness game = returningPlayer();
		PlayerStatus.getInstance().getLevelProgress().setLevel(5);
		savedAt(StoryPlayer.FIRST_TIME_EVENT);
		play(game);
		run(game, () -> screen(GameScreen.class), 120);
		assertEquals(List.of("cell dig", "hallway guardPatrol"), seen);
		assertTrue(heard.contains(L.loc("story.hallway.patrol")));
		assertTrue(com.drarebex.wordtales.prisonbreak.status.GamePlayer.getInstance().isTimeLevel());
		run(game, StorySupport::dayScreen, 60);
		assertEquals(1, PlayerStatus.getInstance().getTimeLevelProgress());
		assertTrue(story().getCellProgress().progress > 0);
		assertEquals(StoryPlayer.FIRST_TIME_EVENT + 1, get(story(), "currentEventNr"));
	}

	/** B8, C2: a time level that runs out plays the cell's gameOver: the guard inspects, the music stops. */
	@Test
	public void timeLevelRunOutPlaysTheCellsGameOver() throws InterruptedException {
		GameHarness game = returningPlayer();
		PlayerStatus.getInstance().completeTimeLevel(14); // the shortest time levels (about 21 s)
		savedAt(StoryPlayer.FIRST_TIME_EVENT);
		play(game);
		run(game, () -> screen(GameScreen.class), 120);
		com.drarebex.wordtales.prisonbreak.status.GamePlayer player = com.drarebex.wordtales.prisonbreak.status.GamePlayer.getInstance();
		assertTrue(player.isTimeLevel());
		while (player.isTimeLevel() && player.getRemainingTime() > 0) { // the clock runs in real time
			game.frame();
			Thread.sleep(20);
		}
		seen.clear();
		game.until(() -> "cell gameOver".equals(cutscene()), 30);
		assertFalse(((MusicTrack) get(env(), "backgroundMusic")).isPlaying());
		run(game, StorySupport::dayScreen, 120);
		assertEquals(List.of("cell gameOver"), seen);
		assertTrue(heard.contains(L.loc("story.cell.guard.inspection")));
		assertTrue((Boolean) get(StoryEnvironmentPlayer.getInstance().getEnvironment(PrisonCell.class).getSound("gameover"), "fadeOut")); // stopMusic
	}
}
