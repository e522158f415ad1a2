/*
 * Plays the game screen and the cell overlay through GameHarness, tapping real actors and
 * advancing frames. It checks which dialog opens, which events are tracked, and how each tutorial
 * moves forward. Controls are reached by private field name with UiSupport's get, and visible
 * actors by walking the stages with GameHarness.find. Each test starts from level or menu. The
 * tutorial tests tap whatever TutorialOverlay's step queue holds first, and expect every tap to
 * remove exactly one step.
 */
package com.drarebex.wordtales.prisonbreak;

import static com.drarebex.wordtales.prisonbreak.UiSupport.*;
import static org.junit.Assert.*;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Array;
import com.drarebex.wordtales.prisonbreak.scene.PrisonCellOverlay;
import com.drarebex.wordtales.prisonbreak.scene.StatusBar;
import com.drarebex.wordtales.prisonbreak.scene.TutorialOverlay;
import com.drarebex.wordtales.prisonbreak.scene.dialogs.AchievementsDialog;
import com.drarebex.wordtales.prisonbreak.scene.dialogs.SettingsDialog;
import com.drarebex.wordtales.prisonbreak.scene.dialogs.items.ShopDialog;
import com.drarebex.wordtales.prisonbreak.screens.game.GameScreen;
import com.drarebex.wordtales.prisonbreak.screens.game.Letter;
import com.drarebex.wordtales.prisonbreak.status.GameLetter;
import com.drarebex.wordtales.prisonbreak.status.GamePlayer;
import com.drarebex.wordtales.prisonbreak.status.PlayerInventory;
import com.drarebex.wordtales.prisonbreak.status.PlayerStatus;
import com.drarebex.wordtales.prisonbreak.status.StoryItem;
import com.drarebex.wordtales.prisonbreak.status.StoryPlayer;
import com.jalbevio.commons.screens.ScreenManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robovm.pods.analytics.AndroidEventTracking;

/** D4–D7, the game screen's controls, and G18, the four tutorial overlays. */
@RunWith(RobolectricTestRunner.class)
public class GameControlsTest {
	/**
	 * Reads a private field from the GameScreen instance that ScreenManager holds.
	 */
	private static Actor gameControl(String field) {
		return get(ScreenManager.getInstance().getScreen(GameScreen.class), field);
	}

	/**
	 * Takes the first visible StatusBar; if none shows, get(0) throws IndexOutOfBoundsException.
	 */
	private static Actor statusBar(String section) {
		return get(GameHarness.find(a -> a instanceof StatusBar).get(0), section);
	}

	/**
	 * Counts every logged event of that type; tests compare counts taken before and after a tap.
	 */
	private static long events(String type) {
		return AndroidEventTracking.getEvents().stream().filter(e -> e.type.equals(type)).count();
	}

	@Test
	public void askFriendsSharesAScreenshot() {
		GameHarness game = level(5, 3, null);
		Label caption = get(gameControl("askFriendsButton"), "label");
		// The button's caption must fit and sit in place before the tap.
		assertTrue(fits(caption) && drawnInPlace(caption));
		long shares = events("Share");
		game.tap(gameControl("askFriendsButton"));
		game.frames(1);
		assertEquals(shares + 1, events("Share"));
	}

	@Test
	public void achievementsAskToSignInFirst() {
		GameHarness game = level(5, 3, null);
		game.tap(gameControl("achievementsButton"));
		game.frames(1);
		assertTrue(shows(AchievementsDialog.class));
	}

	@Test
	public void pauseOpensTheSettingsWithHome() {
		GameHarness game = level(5, 3, null);
		game.tap(statusBar("pauseSection"));
		game.frames(1);
		assertTrue(shows(SettingsDialog.class));
		assertTrue((boolean) get(GameHarness.find(a -> a instanceof SettingsDialog).get(0), "homeMode"));
	}

	@Test
	public void creditsOpenTheShop() {
		GameHarness game = level(5, 3, null);
		// the day and the credits are drawn in their own sections, not on top of each other
		assertTrue(drawnInPlace(get(statusBar("levelSection"), "level")) && drawnInPlace(get(statusBar("shopSection"), "label")));
		game.tap(statusBar("shopSection"));
		game.frames(1);
		assertTrue(shows(ShopDialog.class));
		// The shop must open on its first section, index 0.
		assertEquals(0, (int) get(GameHarness.find(a -> a instanceof ShopDialog).get(0), "activeSection"));
		// the tabs' captions and the prices read whole, a price at no less than half its line
		for (Actor tab : GameHarness.find(a -> a.getClass().getSimpleName().equals("NavigationButton")))
			assertTrue(fits(get(tab, "titleLabel")));
		for (Actor card : GameHarness.find(a -> a.getClass().getSimpleName().equals("PaidItemBox"))) {
			Label price = ((com.jalbevio.commons.scene.TextButton) get(card, "button")).getLabel();
			// A price's glyph height must be at least half its label height. For example, a
			// 40-pixel label needs glyphs at least 20 pixels high.
			assertTrue(price.getText() + "", fits(price) && price.getGlyphLayout().height >= price.getHeight() / 2);
		}
	}

	/** Taps the actor the tutorial points at now. */
	private static void tapTutorialTarget(GameHarness game) {
		// TutorialOverlay's static "instance" holds "nextStep", and its first element is the
		// current target.
		Array<Object> steps = get(get(TutorialOverlay.class, "instance"), "nextStep");
		Object next = steps.first();
		// A GameLetter step resolves to the visible Letter actor that wraps it; any other step is
		// the actor itself.
		Actor target = next instanceof GameLetter
				? GameHarness.find(a -> a instanceof Letter && ((Letter) a).getGameLetter() == next).get(0) : (Actor) next;
		// a third in from the left: the tools tutorial's third card reaches past the strip's right edge
		com.badlogic.gdx.math.Vector2 p = target.localToStageCoordinates(new com.badlogic.gdx.math.Vector2(target.getWidth() / 3, target.getHeight() / 2));
		target.getStage().stageToScreenCoordinates(p);
		int left = steps.size;
		game.tap(p.x, p.y);
		// One tap must remove exactly one step from the queue.
		assertEquals("the tutorial goes on", left - 1, steps.size);
		// At the harness's 1/30-second step this is about 24 frames, before the next step is read.
		game.frames(0.8f);
	}

	private static boolean tutorialShown() {
		return !GameHarness.find(a -> a instanceof TutorialOverlay).isEmpty();
	}

	@Test
	public void howToPlayTutorialOnLevel1GuidesTheFirstWord() {
		GameHarness game = level(1, 1, null);
		assertTrue(tutorialShown());
		GamePlayer player = GamePlayer.getInstance();
		Array<GameLetter> box = new Array<>(player.getLetterBoxLetters(0).toArray());
		assertEquals("DGI", "" + box.get(0).character + box.get(1).character + box.get(2).character); // DIG, 2nd and 3rd swapped
		// what the player reads at each step: D, then G out of order, then the placed D, which goes back out with the G
		String[] says = {"Tap a letter to put it into the word.", "Then tap this one.",
				"Wrong order? Tap a letter in the word to take it and the ones after it back out.", "Now spell the word yourself, letter by letter."};
		// The first three texts each lead to a tap on the target. The fourth is only waited for,
		// and then the player spells the word without guidance.
		for (int step = 0; step < says.length; step++) {
			String text = says[step];
			game.until(() -> GameHarness.texts().contains(text), 2);
			if (step < 3) tapTutorialTarget(game);
		}
		// After the third tap every word slot is empty again, because taking out the placed D also
		// removes the G after it.
		for (GameLetter placed : player.getWordLetters(0)) assertNull(placed);
		game.until(() -> !tutorialShown(), 6);
		// Only a Letter inside the letterBox control is matched, so a letter shown in the word row
		// is never tapped by mistake.
		for (int k : new int[] {0, 2, 1}) // the player spells the word: D, I, G
			game.tap(GameHarness.find(a -> a instanceof Letter && ((Letter) a).getGameLetter() == box.get(k) && a.isDescendantOf(gameControl("letterBox"))).get(0));
		// The level progress moving to 2 shows that level 1 was completed.
		assertEquals(2, PlayerStatus.getInstance().getLevelProgress().level()); // level 1 is done
	}

	@Test
	public void hintsTutorialOnLevel2UsesTheFreeHint() {
		GameHarness game = level(2, 1, null);
		assertTrue(tutorialShown());
		tapTutorialTarget(game);
		int hints = 0;
		// The hints on all word statuses add up to exactly one after the single tutorial tap.
		for (com.drarebex.wordtales.prisonbreak.status.WordStatus word : com.drarebex.wordtales.prisonbreak.status.GamePlayer.getInstance().getAllWordStatuses()) hints += word.hints;
		assertEquals(1, hints);
		game.frames(6);
		assertFalse(tutorialShown());
	}

	@Test
	public void decorationTutorialPlacesAnItemAndPlays() {
		GameHarness game = menu(null);
		game.tap(actor(PrisonCellOverlay.class, "decorationButton"));
		game.frames(1.5f);
		assertTrue(tutorialShown());
		// Four taps finish the decoration tutorial; the last one lands on Play.
		for (int step = 0; step < 4; step++) tapTutorialTarget(game);
		assertTrue(PlayerInventory.getInstance().isDecorationUsed(StoryItem.bedComfort));
		game.frames(2); // the last step was Play: the story goes on
		assertTrue(GameHarness.find(a -> a instanceof PrisonCellOverlay).isEmpty());
	}

	@Test
	public void toolsTutorialPicksADiggingTool() {
		// The setup runs before the menu appears and stores a player on day 10 at event 12, with
		// today's level completed and the bonus collected.
		GameHarness game = menu(() -> {
			com.jalbevio.commons.privacy.PrivacyManager.getInstance().setConsentStatus(com.jalbevio.commons.privacy.ConsentStatus.PERSONALIZED_ADS);
			StoryPlayer.getInstance().setCurrentEvent(12); // a section progress event: dig in the cell
			set(StoryPlayer.getInstance(), "currentLevelCompleted", true); // today's level is done
			StoryPlayer.getInstance().setCurrentDay(10);
			collectedBonus();
			PlayerStatus.getInstance().store();
		});
		game.tap(actor(PrisonCellOverlay.class, "playButton")); // a new player's tools only
		// This allows up to 30 seconds of game time for the level to start and the tutorial to
		// appear.
		game.until(GameControlsTest::tutorialShown, 30);
		game.frames(1);
		for (int step = 0; step < 3; step++) tapTutorialTarget(game);
		// The three taps must leave the screwdriver as the tool in use.
		assertEquals(StoryItem.screwdriver, PlayerInventory.getInstance().getUsedTool());
		game.frames(6); // the closing text, then the overlay goes
		assertFalse(tutorialShown());
	}
}
