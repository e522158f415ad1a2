package com.drarebex.wordtales.prisonbreak;

import static com.drarebex.wordtales.prisonbreak.CoreLoopSupport.*;
import static org.junit.Assert.*;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.drarebex.wordtales.prisonbreak.account.AccountData;
import com.drarebex.wordtales.prisonbreak.level.LevelManager;
import com.drarebex.wordtales.prisonbreak.localization.L;
import com.drarebex.wordtales.prisonbreak.scene.BonusOverlay;
import com.drarebex.wordtales.prisonbreak.scene.dialogs.ExtraWordsDialog;
import com.drarebex.wordtales.prisonbreak.scene.dialogs.PrivacyConsentDialog;
import com.drarebex.wordtales.prisonbreak.scene.dialogs.items.GetItemDialog;
import com.drarebex.wordtales.prisonbreak.scene.dialogs.items.ShopDialog;
import com.drarebex.wordtales.prisonbreak.scene.PrisonCellOverlay;
import com.drarebex.wordtales.prisonbreak.screens.game.GameScreen;
import com.drarebex.wordtales.prisonbreak.screens.game.Letter;
import com.drarebex.wordtales.prisonbreak.screens.game.LevelCompletionScreen;
import com.drarebex.wordtales.prisonbreak.screens.game.Word;
import com.drarebex.wordtales.prisonbreak.screens.story.StoryEnvironmentPlayer;
import com.drarebex.wordtales.prisonbreak.screens.story.prison.PrisonCell;
import com.drarebex.wordtales.prisonbreak.status.ExtraWords;
import com.drarebex.wordtales.prisonbreak.status.GamePlayer;
import com.drarebex.wordtales.prisonbreak.status.LevelProgress;
import com.drarebex.wordtales.prisonbreak.status.PlayerInventory;
import com.drarebex.wordtales.prisonbreak.status.PlayerStatus;
import com.drarebex.wordtales.prisonbreak.status.Settings;
import com.drarebex.wordtales.prisonbreak.status.StoryItem;
import com.drarebex.wordtales.prisonbreak.status.StoryPlayer;
import com.jalbevio.commons.screens.ScreenManager;
import com.jalbevio.commons.scene.dialogs.DialogManager;
import com.jalbevio.commons.storage.StorageManager;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The core loop of story and word levels (issue 10), driven from AndroidLauncher as a player drives it. */
@RunWith(RobolectricTestRunner.class)
public class CoreLoopTest {

	private static List<Character> box() {
		List<Character> chars = new ArrayList<>();
		for (Actor a : boxLetters()) chars.add(((Letter) a).getGameLetter().character);
		return chars;
	}

	private static boolean visible(String button) {
		return CoreLoopSupport.<Actor>field(GameScreen.class, ScreenManager.getInstance().getActiveScreen(), button).isVisible();
	}

	@Test
	public void e1MainMenuForAReturningPlayer() {
		returning(11, 5, () -> StoryPlayer.getInstance().setCurrentDay(7));
		assertTrue(StoryEnvironmentPlayer.getInstance().getActiveEnvironment() instanceof PrisonCell);
		for (String button : new String[] {"playButton", "decorationButton", "settingsButton", "facebookButton"})
			assertTrue(button, menuButton(button).isVisible());
		assertTrue(shows("v" + BuildConfig.VERSION_NAME));
		// the daily bonus, never collected, is offered from day 7 on
		assertTrue(BonusOverlay.isShown());
	}

	@Test
	public void e2PlayContinuesTheStory() {
		GameHarness game = atLevel(5, null);
		game.frames(1);
		assertTrue(GameHarness.find(a -> a instanceof PrisonCellOverlay).isEmpty());
		assertEquals(5, GamePlayer.getInstance().getLevel());
		assertEquals("LOCK", GamePlayer.getInstance().getAllWordStatuses().get(0).word);
	}

	@Test
	public void b3StartAWordLevel() {
		atLevel(3, null);
		// KEY: three word slots; its letters and one drawn from the English column of letters.dat
		assertEquals(3, ((Word) GameHarness.find(a -> a instanceof Word).get(0)).getLetters().size);
		List<Character> box = box();
		assertEquals(4, box.size());
		for (char c : "KEY".toCharArray()) assertTrue(box.remove((Character) c));
		String[] lines = Gdx.files.internal("letters.dat").readString().split("\n");
		int en = Arrays.asList(lines[0].trim().split(",")).indexOf("EN");
		boolean weighted = false;
		for (String line : lines)
			weighted |= line.charAt(0) == box.get(0) && Double.parseDouble(line.trim().split(",")[en]) > 0;
		assertTrue("drawn " + box.get(0), weighted);
		for (String button : new String[] {"hintButton", "shuffleButton", "extraWordsButton"})
			assertTrue(button, visible(button));
		// the title row ("Find the word") lies above the word slots, the letter box below them
		Actor title = field(GameScreen.class, ScreenManager.getInstance().getActiveScreen(), "progressBar");
		Actor words = field(GameScreen.class, ScreenManager.getInstance().getActiveScreen(), "wordList");
		Actor letters = field(GameScreen.class, ScreenManager.getInstance().getActiveScreen(), "letterBox");
		assertTrue(title.getY() >= words.getTop() && words.getY() >= letters.getTop());
	}

	@Test
	public void b5TakeLettersBack() {
		GameHarness game = atLevel(3, null);
		List<Character> before = box();
		spell(game, "KE");
		assertEquals("KE_", placed());
		assertEquals(2, boxLetters().size());
		tapSlot(game, 0); // a placed letter goes back with every letter after it
		assertEquals("___", placed());
		spell(game, "KE");
		tapSlot(game, 2); // an empty slot takes back the last letter
		assertEquals("K__", placed());
		tapSlot(game, 0);
		List<Character> after = box();
		Collections.sort(before);
		Collections.sort(after);
		assertEquals(before, after);
	}

	@Test
	public void b4SpellWords() {
		GameHarness game = atLevel(-11, null);
		LevelProgress progress = PlayerStatus.getInstance().getLevelProgress();
		assertEquals("BREAD", progress.getWordStatus(0).word);
		String box = boxModel();
		spell(game, "DEBAR"); // neither a level word nor an extra word: cleared
		assertEquals("_____", placed());
		assertEquals(box, boxModel());
		assertTrue(progress.getCompletedExtraWords().isEmpty());
		spell(game, "BEARD"); // an extra word: counted, letters back
		assertEquals(Collections.singleton("beard"), progress.getCompletedExtraWords());
		assertEquals(1, ExtraWords.get().getTotalFoundExtraWords());
		assertEquals("_____", placed());
		assertEquals(box, boxModel());
		spell(game, "BEARD"); // found before: a notice, counted once
		assertTrue(noticed(L.loc("notification.game.word")));
		assertEquals(1, ExtraWords.get().getTotalFoundExtraWords());
		assertFalse(progress.getWordStatus(0).completed);
		spell(game, "BREAD"); // the level word: completed, the next word's letters come
		assertTrue(progress.getWordStatus(0).completed);
		assertEquals(1, GamePlayer.getInstance().getCurrentWord());
		game.until(() -> boxLetters().size() == 6, 3);
		assertTrue(box().containsAll(Arrays.asList('W', 'A', 'T', 'E', 'R')));
	}

	@Test
	public void d1Hint() {
		GameHarness game = atLevel(4, () -> PlayerStatus.getInstance().setCredits(100));
		Actor hint = field(GameScreen.class, ScreenManager.getInstance().getActiveScreen(), "hintButton");
		assertEquals(1, PlayerStatus.getInstance().getFreeHints());
		game.tap(hint); // the free hint drops the letter DOOR does not need
		game.tap(hint); // a quick second tap while the dropped letter is held: nothing
		game.until(CoreLoopSupport::idle, 5);
		assertEquals(0, PlayerStatus.getInstance().getFreeHints());
		assertEquals(100, PlayerStatus.getInstance().getAvailableCredits());
		assertEquals(4, boxLetters().size());
		game.tap(hint); // paid: nothing left to drop, so a letter of the word is shown
		game.until(CoreLoopSupport::idle, 5);
		assertEquals(30, PlayerStatus.getInstance().getAvailableCredits());
		assertEquals(1, PlayerStatus.getInstance().getLevelProgress().getWordStatus(0).hints);
		game.tap(hint); // too few credits: the shop
		game.frames(1);
		assertTrue(dialogShown(ShopDialog.class));
		assertEquals(30, PlayerStatus.getInstance().getAvailableCredits());
	}

	@Test
	public void d2Shuffle() {
		GameHarness game = atLevel(5, null);
		spell(game, "L");
		String before = boxModel();
		Actor shuffle = field(GameScreen.class, ScreenManager.getInstance().getActiveScreen(), "shuffleButton");
		for (int i = 0; i < 3 && boxModel().equals(before); i++) {
			game.tap(shuffle);
			game.until(CoreLoopSupport::idle, 5);
		}
		assertNotEquals(before, boxModel());
		char[] a = before.toCharArray(), b = boxModel().toCharArray();
		Arrays.sort(a);
		Arrays.sort(b);
		assertArrayEquals(a, b);
		tapSlot(game, 0); // the placed letter goes back into the slot it left free
		game.until(CoreLoopSupport::idle, 5);
		assertEquals(-1, boxModel().indexOf('_'));
		assertTrue(box().contains('L'));
		assertEquals(5, boxLetters().size());
	}

	@Test
	public void d3ExtraWordsDialog() {
		GameHarness game = atLevel(-11, () -> {
			for (String w : new String[] {"bar", "sob", "son", "spa"}) ExtraWords.get().setNewExtraWord(w);
		});
		spell(game, "BEARD");
		game.tap(field(GameScreen.class, ScreenManager.getInstance().getActiveScreen(), "extraWordsButton"));
		game.until(() -> dialogShown(ExtraWordsDialog.class), 5);
		game.frames(1);
		assertTrue(shows(L.loc("game.extra_words.word", 5, 5)));
		tapText(game, L.loc("game.extra_words.collect"));
		game.until(() -> !DialogManager.getInstance().isDialogShown(), 5);
		game.frames(2); // the credits fly to the status bar
		assertEquals(325, PlayerStatus.getInstance().getAvailableCredits());
		game.tap(field(GameScreen.class, ScreenManager.getInstance().getActiveScreen(), "extraWordsButton"));
		game.until(() -> dialogShown(ExtraWordsDialog.class), 5);
		assertTrue(shows(L.loc("game.extra_words.word", 0, 10)));
	}

	@Test
	public void b1AdvanceTheStory() {
		GameHarness game = play(returning(1, 4, null)); // event 1: a level, then the letter cutscene
		spell(game, "DOOR");
		game.until(() -> StoryEnvironmentPlayer.getInstance().getActiveEnvironment() instanceof PrisonCell
				&& ScreenManager.getInstance().getActiveScreen() instanceof StoryEnvironmentPlayer, 5);
		PlayerStatus stored = StorageManager.getInstance().get(PlayerStatus.class);
		assertEquals(5, stored.getLevelProgress().level());
		game.until(() -> dialogShown(GetItemDialog.class), 30);
		game.frames(1);
		tapText(game, L.loc("dialog.great"));
		// the cutscene ends and event 2 begins with its level
		game.until(() -> ScreenManager.getInstance().getActiveScreen() instanceof GameScreen && !boxLetters().isEmpty(), 30);
		assertEquals("LOCK", GamePlayer.getInstance().getAllWordStatuses().get(0).word);
		stored = StorageManager.getInstance().get(PlayerStatus.class);
		assertEquals(2, (int) field(StoryPlayer.class, stored.getStoryPlayer(), "currentEventNr"));
		assertTrue(PlayerInventory.getInstance().hasItem(StoryItem.letter));
	}

	@Test
	public void b6CompleteALevel() {
		GameHarness game = atLevel(6, null);
		spell(game, "BARS");
		game.until(() -> boxLetters().size() == 6 && idle(), 3);
		spell(game, "SPOON");
		assertEquals(7, PlayerStatus.getInstance().getLevelProgress().level());
		// a level event ends the day: the story goes on to the day screen
		game.until(() -> ScreenManager.getInstance().getActiveScreen() instanceof LevelCompletionScreen, 5);
		assertEquals(7, StorageManager.getInstance().get(PlayerStatus.class).getLevelProgress().level());
	}

	@Test
	public void b7DayCompletionScreen() {
		GameHarness game = atLevel(3, null);
		spell(game, "KEY");
		game.until(() -> ScreenManager.getInstance().getActiveScreen() instanceof LevelCompletionScreen, 5);
		assertEquals(2, StoryPlayer.getInstance().getCurrentDay());
		assertTrue(GameHarness.describe(), shows(L.loc("status.day", 1)));
		com.badlogic.gdx.scenes.scene2d.ui.Label day = UiSupport.get(UiSupport.get(ScreenManager.getInstance().getActiveScreen(), "calendarBadge"), "label");
		assertTrue(UiSupport.fits(day) && UiSupport.drawnInPlace(day)); // on its calendar, not over the Continue button
		// level 3 unlocks an item: shown over the day screen
		game.until(() -> dialogShown(GetItemDialog.class), 3);
		game.frames(1);
		tapText(game, L.loc("dialog.great"));
		assertTrue(PlayerInventory.getInstance().isItemUnlocked(StoryItem.teddy));
		game.until(() -> !DialogManager.getInstance().isDialogShown(), 2);
		game.frames(1);
		tapText(game, L.loc("dialog.continue"));
		game.frames(2);
		assertEquals(310, PlayerStatus.getInstance().getAvailableCredits());
		// event 12 (a step of the escape plan) opens with its level
		game.until(() -> ScreenManager.getInstance().getActiveScreen() instanceof GameScreen && idle(), 5);
		assertEquals("DOOR", GamePlayer.getInstance().getAllWordStatuses().get(0).word);
	}

	private static void great(GameHarness game) {
		game.until(() -> dialogShown(GetItemDialog.class), 30);
		game.frames(1);
		tapText(game, L.loc("dialog.great"));
		game.until(() -> !DialogManager.getInstance().isDialogShown(), 2);
	}

	private static void untilLevel(GameHarness game, String word) {
		game.until(() -> ScreenManager.getInstance().getActiveScreen() instanceof GameScreen && idle()
				&& !boxLetters().isEmpty() && GamePlayer.getInstance().getAllWordStatuses().get(0).word.equals(word), 40);
	}

	/** A new player: the intro, the first two levels with their tutorials and cutscenes, the day screen, the next level. */
	@Test
	public void freshStartThroughTheFirstDay() {
		GameHarness game = LaunchTest.start();
		game.until(() -> dialogShown(PrivacyConsentDialog.class), 40); // the intro ends in level 1
		game.frames(1);
		game.tap(field(PrivacyConsentDialog.class, GameHarness.find(a -> a instanceof PrivacyConsentDialog).get(0), "acceptButton"));
		untilLevel(game, "DIG");
		assertTrue(Settings.getInstance().isGameStarted());
		for (String button : new String[] {"hintButton", "shuffleButton", "extraWordsButton"})
			assertFalse(button, visible(button));
		// the how-to-play tutorial: the first letter, the second, then the first again to take them back
		assertEquals("DGI", boxModel());
		spell(game, "D");
		game.frames(0.5f);
		spell(game, "G");
		game.frames(0.5f);
		tapSlot(game, 0);
		game.frames(0.5f);
		assertEquals("___", placed());
		spell(game, "DIG");
		great(game); // the guard brings a letter
		untilLevel(game, "WALL");
		assertTrue(visible("hintButton") && visible("shuffleButton") && !visible("extraWordsButton"));
		game.tap(field(GameScreen.class, ScreenManager.getInstance().getActiveScreen(), "hintButton")); // hints tutorial
		game.until(CoreLoopSupport::idle, 5);
		assertEquals(1, PlayerStatus.getInstance().getLevelProgress().getWordStatus(0).hints);
		spell(game, "WALL");
		great(game); // the map
		game.until(() -> ScreenManager.getInstance().getActiveScreen() instanceof LevelCompletionScreen, 40);
		assertEquals(2, StoryPlayer.getInstance().getCurrentDay());
		game.frames(3);
		tapText(game, L.loc("dialog.continue"));
		untilLevel(game, "KEY");
		assertEquals(310, PlayerStatus.getInstance().getAvailableCredits());
		assertEquals(3, StorageManager.getInstance().get(PlayerStatus.class).getLevelProgress().level());
		assertTrue(PlayerInventory.getInstance().hasItem(StoryItem.letter) && PlayerInventory.getInstance().hasItem(StoryItem.map));
	}

	/** The English set: 66 entries read as they are, the regular ones renumbered by position, time levels apart. */
	@Test
	public void levelSetReadAndRenumbered() {
		new GameHarness();
		LevelManager levels = LevelManager.getInstance();
		assertEquals(50, levels.getLevelCount());
		for (int n = 1; n <= 50; n++) assertEquals(levels.getOriginalLevelNr(n), levels.getLevelData(n).getNr());
		assertArrayEquals(new String[] {"DIG"}, levels.getLevelData(1).getWords());
		assertArrayEquals(new String[] {"LIBERTY"}, levels.getLevelData(50).getWords());
		assertArrayEquals(new String[] {"SPOTLIGHT"}, levels.getLevelData(100003).getWords());
		// time-level progress past the last one keeps the last
		assertEquals(100015, levels.getLevelData(100040).getNr());
	}

	/** For any seed the fixed levels keep their numbers, the rest is a permutation, and the seed decides it. */
	@Test
	public void levelShuffleKeepsTheFixedLevels() {
		new GameHarness();
		LevelManager levels = LevelManager.getInstance();
		List<List<Integer>> orders = new ArrayList<>();
		for (int seed = 0; seed < 2; seed++) {
			if (seed > 0) AccountData.getInstance().generateRandomSeed();
			for (int again = 0; again < 2; again++) {
				levels.reshuffleLevels();
				List<Integer> order = new ArrayList<>();
				for (int n = 1; n < 50; n++) order.add(levels.getOriginalLevelNr(n));
				for (int fixed : new int[] {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 15, 30}) assertEquals(fixed, (int) order.get(fixed - 1));
				assertEquals(49, new java.util.HashSet<>(order).size());
				assertTrue(order.stream().allMatch(n -> n >= 1 && n < 50));
				if (again > 0) assertEquals(orders.get(orders.size() - 1), order);
				else orders.add(order);
			}
		}
		assertNotEquals(orders.get(0), orders.get(1));
	}

	/** A player past the last level replays one drawn from the set, and keeps it. */
	@Test
	public void pastTheLastLevelAReplayIsDrawn() {
		atLevel(51, null);
		int level = PlayerStatus.getInstance().getLevelProgress().level();
		assertTrue(level >= 1 && level < 50);
		assertEquals(level, GamePlayer.getInstance().getLevel());
		assertEquals(level, StorageManager.getInstance().get(PlayerStatus.class).getLevelProgress().level());
	}

	/** Between two words a tap on the letter left over from the first one takes nothing from the next. */
	@Test
	public void aTapBetweenWordsKeepsTheNextWordsLetters() {
		GameHarness game = atLevel(6, null);
		tapLetters(game, "BARS");
		game.frames(0.8f); // the word has shown its completion; the next one is not dealt yet
		assertEquals(1, boxLetters().size());
		game.tap(boxLetters().get(0));
		game.until(() -> boxLetters().size() == 6 && idle(), 3);
		assertEquals("_____", placed());
		spell(game, "SPOON");
		assertEquals(7, PlayerStatus.getInstance().getLevelProgress().level());
	}

	/** B7's bonus button: a watched video adds its bonus to the day's reward, then the story goes on. */
	@Test
	public void dayScreenVideoBonus() {
		GameHarness game = atLevel(4, null);
		spell(game, "DOOR");
		game.until(() -> ScreenManager.getInstance().getActiveScreen() instanceof LevelCompletionScreen, 5);
		game.frames(3);
		great(game); // level 4 makes an item available
		tapText(game, "+" + 20);
		game.until(() -> ScreenManager.getInstance().getActiveScreen() instanceof GameScreen, 10);
		assertEquals(330, PlayerStatus.getInstance().getAvailableCredits());
	}

	/** A player who leaves in the middle of a level finds it as it was: the words found, the letters in the box. */
	@Test
	public void aStartedLevelResumes() {
		GameHarness game = atLevel(6, null);
		spell(game, "BARS");
		game.until(() -> boxLetters().size() == 6 && idle(), 3);
		String box = boxModel();
		game.frame();
		game = play(returning(0, 0, null)); // the next start
		assertTrue(PlayerStatus.getInstance().getLevelProgress().getWordStatus(0).completed);
		assertEquals(1, GamePlayer.getInstance().getCurrentWord());
		char[] a = box.toCharArray(), b = boxModel().toCharArray();
		Arrays.sort(a);
		Arrays.sort(b);
		assertArrayEquals(a, b);
	}
}
