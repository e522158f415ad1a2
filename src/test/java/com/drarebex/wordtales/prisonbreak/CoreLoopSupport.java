package com.drarebex.wordtales.prisonbreak;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.drarebex.wordtales.prisonbreak.level.LevelManager;
import com.drarebex.wordtales.prisonbreak.scene.GameNotificationPopup;
import com.drarebex.wordtales.prisonbreak.scene.PrisonCellOverlay;
import com.drarebex.wordtales.prisonbreak.scene.Transitioner;
import com.drarebex.wordtales.prisonbreak.screens.SplashScreen;
import com.drarebex.wordtales.prisonbreak.screens.game.GameLetterBox;
import com.drarebex.wordtales.prisonbreak.screens.game.GameScreen;
import com.drarebex.wordtales.prisonbreak.screens.game.Letter;
import com.drarebex.wordtales.prisonbreak.screens.game.Word;
import com.drarebex.wordtales.prisonbreak.status.GameLetter;
import com.drarebex.wordtales.prisonbreak.status.GamePlayer;
import com.drarebex.wordtales.prisonbreak.status.PlayerStatus;
import com.drarebex.wordtales.prisonbreak.status.Settings;
import com.drarebex.wordtales.prisonbreak.status.StoryPlayer;
import com.jalbevio.commons.privacy.ConsentStatus;
import com.jalbevio.commons.privacy.PrivacyManager;
import com.jalbevio.commons.scene.dialogs.DialogManager;
import com.jalbevio.commons.screens.ScreenManager;
import java.lang.reflect.Field;
import java.util.List;

/** Starts of the core-loop tests and a player's taps: letters, placed letters, buttons by text. */
final class CoreLoopSupport {
	private CoreLoopSupport() {
	}

	/**
	 * A returning player (consent given, intro seen) whose stored story stands at the given event
	 * and level; plays until the main menu shows.
	 */
	static GameHarness returning(int event, int level, Runnable more) {
		GameHarness game = new GameHarness();
		// below 0: the level that shows the level set's entry -level under this player's seed
		for (int n = 1; level < 0; n++)
			if (LevelManager.getInstance().getOriginalLevelNr(n) == -level) level = n;
		PrivacyManager.getInstance().setConsentStatus(ConsentStatus.PERSONALIZED_ADS);
		Settings.getInstance().setGameStarted();
		if (level != 0) { // 0: as stored
			StoryPlayer.getInstance().setCurrentEvent(event);
			PlayerStatus.getInstance().getLevelProgress().setLevel(level);
		}
		if (more != null) more.run();
		PlayerStatus.getInstance().store();
		game.until(() -> !(ScreenManager.getInstance().getActiveScreen() instanceof SplashScreen), 60);
		game.until(() -> !GameHarness.find(a -> a instanceof PrisonCellOverlay).isEmpty(), 10);
		game.until(CoreLoopSupport::idle, 10);
		return game;
	}

	/** As {@link #returning} at event 11 (a level), then {@link #play}. */
	static GameHarness atLevel(int level, Runnable more) {
		return play(returning(11, level, more));
	}

	/** Taps Play and waits for the level's letters. */
	static GameHarness play(GameHarness game) {
		game.tap(menuButton("playButton"));
		game.until(() -> ScreenManager.getInstance().getActiveScreen() instanceof GameScreen && idle()
				&& !boxLetters().isEmpty(), 10);
		return game;
	}

	static Actor menuButton(String name) {
		return field(PrisonCellOverlay.class, GameHarness.find(a -> a instanceof PrisonCellOverlay).get(0), name);
	}

	/** No transition, animation or dialog holds the input. */
	static boolean idle() {
		return Gdx.input.getInputProcessor() != null && !GamePlayer.getInstance().isUIBlocked()
				&& !Transitioner.isTransitioning()
				&& boxLetters().stream().noneMatch(Actor::hasActions);
	}

	static List<Actor> boxLetters() {
		return GameHarness.find(a -> a instanceof Letter && a.getParent() instanceof GameLetterBox);
	}

	/** The letters in the current word's slots, '_' for an empty slot. */
	static String placed() {
		return chars(GamePlayer.getInstance().getWordLetters(GamePlayer.getInstance().getCurrentWord()));
	}

	/** The current word's letter box in slot order, '_' for a letter that stands in the word. */
	static String boxModel() {
		return chars(GamePlayer.getInstance().getLetterBoxLetters(GamePlayer.getInstance().getCurrentWord()));
	}

	private static String chars(Iterable<GameLetter> letters) {
		StringBuilder sb = new StringBuilder();
		for (GameLetter l : letters) sb.append(l == null ? '_' : l.character);
		return sb.toString();
	}

	/** Taps each letter of the word in the letter box, as a player spells it, and waits for the answer. */
	static void spell(GameHarness game, String word) {
		tapLetters(game, word);
		game.until(CoreLoopSupport::idle, 5);
	}

	static void tapLetters(GameHarness game, String word) {
		for (char c : word.toUpperCase().toCharArray()) {
			List<Actor> l = GameHarness.find(a -> a instanceof Letter && a.getParent() instanceof GameLetterBox
					&& Character.toUpperCase(((Letter) a).getGameLetter().character) == c);
			if (l.isEmpty()) throw new AssertionError("no letter " + c + " in the box: " + GameHarness.describe());
			game.tap(l.get(0));
		}
	}

	/** Taps the letter in the word slot at this index. */
	static void tapSlot(GameHarness game, int slot) {
		game.tap(((Word) GameHarness.find(a -> a instanceof Word).get(0)).getLetters().get(slot));
	}

	/** Taps the visible label with this text (a button's caption). */
	static void tapText(GameHarness game, String text) {
		List<Actor> l = GameHarness.find(a -> a instanceof Label && ((Label) a).getText().toString().equals(text));
		if (l.isEmpty()) throw new AssertionError("no '" + text + "' shows: " + GameHarness.describe());
		game.tap(l.get(0));
	}

	static boolean shows(String text) {
		return GameHarness.texts().contains(text);
	}

	/** Whether the notice popup (on the dialog stage) shows the text now. */
	static boolean noticed(String text) {
		for (Actor a : DialogManager.getInstance().getStage().getActors())
			if (a instanceof GameNotificationPopup)
				for (Actor l : ((Group) a).getChildren())
					if (l instanceof Label && l.getColor().a > 0 && ((Label) l).getText().toString().equalsIgnoreCase(text)) return true;
		return false;
	}

	static boolean dialogShown(Class<?> type) {
		return DialogManager.getInstance().isDialogShown() && !GameHarness.find(type::isInstance).isEmpty();
	}

	@SuppressWarnings("unchecked")
	static <T> T field(Class<?> type, Object target, String name) {
		try {
			Field f = type.getDeclaredField(name);
			f.setAccessible(true);
			return (T) f.get(target);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
