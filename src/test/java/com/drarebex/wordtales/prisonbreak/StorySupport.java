package com.drarebex.wordtales.prisonbreak;

import static org.junit.Assert.*;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;
import com.drarebex.wordtales.prisonbreak.localization.L;
import com.drarebex.wordtales.prisonbreak.scene.PrisonCellOverlay;
import com.drarebex.wordtales.prisonbreak.scene.TutorialOverlay;
import com.drarebex.wordtales.prisonbreak.scene.dialogs.BribeDialog;
import com.drarebex.wordtales.prisonbreak.scene.dialogs.CombineItemsDialog;
import com.drarebex.wordtales.prisonbreak.scene.dialogs.items.BribeConfirmDialog;
import com.drarebex.wordtales.prisonbreak.scene.dialogs.items.GetItemDialog;
import com.drarebex.wordtales.prisonbreak.screens.game.GameLetterBox;
import com.drarebex.wordtales.prisonbreak.screens.game.GameScreen;
import com.drarebex.wordtales.prisonbreak.screens.game.Letter;
import com.drarebex.wordtales.prisonbreak.screens.game.LevelCompletionScreen;
import com.drarebex.wordtales.prisonbreak.screens.story.StoryEnvironment;
import com.drarebex.wordtales.prisonbreak.screens.story.StoryEnvironmentPlayer;
import com.drarebex.wordtales.prisonbreak.screens.story.actions.StoryCutscene;
import com.drarebex.wordtales.prisonbreak.status.GameLetter;
import com.drarebex.wordtales.prisonbreak.status.GamePlayer;
import com.drarebex.wordtales.prisonbreak.status.StoryPlayer;
import com.jalbevio.commons.scene.TextButton;
import com.jalbevio.commons.scene.dialogs.Dialog;
import com.jalbevio.commons.scene.dialogs.DialogManager;
import com.jalbevio.commons.screens.ScreenManager;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.robolectric.RuntimeEnvironment;

/**
 * Plays the story as a player does (taps on letters, buttons and dialogs) and reads what it shows.
 * Saved progress is set up the way the game stores it, before the player taps Play or Continue.
 */
final class StorySupport {
	/** The cutscenes seen running, as "<scene> <cutscene>", in order. */
	static final List<String> seen = new ArrayList<>();
	/** The texts seen in full (typed out) while playing. */
	static final java.util.Set<String> heard = new java.util.HashSet<>();

	private StorySupport() {
	}

	static Object get(Object target, String name) {
		try {
			return field(target.getClass(), name).get(target);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	static void set(Object target, String name, Object value) {
		try {
			field(target.getClass(), name).set(target, value);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	private static Field field(Class<?> type, String name) throws NoSuchFieldException {
		for (Class<?> c = type; c != null; c = c.getSuperclass())
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f;
			} catch (NoSuchFieldException e) {
				// look in the superclass
			}
		throw new NoSuchFieldException(name);
	}

	// ---- what shows ----

	static StoryPlayer story() {
		return StoryPlayer.getInstance();
	}

	static boolean screen(Class<?> type) {
		return type.isInstance(ScreenManager.getInstance().getActiveScreen());
	}

	static StoryEnvironment env() {
		return screen(StoryEnvironmentPlayer.class) ? StoryEnvironmentPlayer.getInstance().getActiveEnvironment() : null;
	}

	/** The running cutscene, as "<scene> <cutscene>", or null. */
	static String cutscene() {
		StoryEnvironment env = env();
		StoryCutscene c = env == null ? null : (StoryCutscene) get(env, "runningCutscene");
		return c == null ? null : env.getName() + " " + c.getName();
	}

	static <T extends Actor> T shown(Class<T> type) {
		List<Actor> found = GameHarness.find(type::isInstance);
		return found.isEmpty() ? null : type.cast(found.get(0));
	}

	static <T extends Dialog> T dialog(Class<T> type) {
		T d = shown(type);
		return d != null && d.isShown() ? d : null;
	}

	static TextButton button(String text) {
		for (Actor a : GameHarness.find(a -> a instanceof TextButton && a.isTouchable()))
			if (((TextButton) a).getText().toString().equals(text)) return (TextButton) a;
		return null;
	}

	/** Waits until the actor has stopped moving and is fully shown, then taps it. */
	static void tap(GameHarness game, Actor actor) {
		game.until(() -> !moving(actor), 10);
		game.tap(actor);
	}

	private static boolean moving(Actor actor) {
		for (Actor a = actor; a != null; a = a.getParent())
			if (a.getScaleX() != 1) return true;
		return actor.getColor().a < 1;
	}

	static void tap(GameHarness game, String text) {
		game.until(() -> button(text) != null, 30);
		tap(game, button(text));
	}

	// ---- saved progress ----

	/** A returning player (the game was started before, privacy consent given) at the main menu. */
	static GameHarness newPlayer() {
		seen.clear();
		heard.clear();
		return LaunchTest.start();
	}

	static GameHarness returningPlayer() {
		RuntimeEnvironment.getApplication().getSharedPreferences(BuildConfig.APPLICATION_ID, 0).edit()
				.putString("Settings", "{\"gameStarted\":true}").putString("consentStatus", "PERSONALIZED_ADS").commit();
		GameHarness game = newPlayer();
		game.until(() -> mainMenu() != null && !com.drarebex.wordtales.prisonbreak.scene.Transitioner.isTransitioning(), 10);
		return game;
	}

	private static Actor mainMenu() {
		PrisonCellOverlay overlay = shown(PrisonCellOverlay.class);
		Actor play = overlay == null ? null : (Actor) get(overlay, "playButton");
		return play != null && play.isVisible() && play.isTouchable() ? play : null;
	}

	/** The saved story stands at the given event, its level solved and its cutscene still to come. */
	static void savedAt(int event) {
		story().setCurrentEvent(event);
		set(story(), "currentLevelCompleted", true);
		set(story(), "currentCutsceneCompleted", false);
		set(story(), "timeLevelStarted", false);
	}

	/** The first event of the story that plays the cutscene. */
	static int event(Class<? extends StoryEnvironment> scene, String cutscene) {
		List<?> events = (List<?>) get(story(), "storyEvents");
		for (int i = 0; i < events.size(); i++)
			if (get(events.get(i), "environment") == scene && cutscene.equals(get(events.get(i), "cutscene"))) return i;
		throw new AssertionError("no event plays " + cutscene);
	}

	/** The first event of the given type (Progress, TimeLevel, Decorate, ...). */
	static int event(String type) {
		List<?> events = (List<?>) get(story(), "storyEvents");
		for (int i = 0; i < events.size(); i++)
			if (type.equals(String.valueOf(get(events.get(i), "type")))) return i;
		throw new AssertionError("no " + type + " event");
	}

	/** The escape sections before the given one (Cell, Hallway, Security, Garage, Tunnel) are done. */
	static void escapedTo(StoryPlayer.StorySection section) {
		List<?> sections = (List<?>) get(story(), "progress");
		for (int i = 0; i < section.ordinal(); i++) set(sections.get(i), "completed", true);
	}

	/** Section state of the escape plan, e.g. "findKey" of the hallway. */
	static Object section(StoryPlayer.StorySection section, String name) {
		return get(((List<?>) get(story(), "progress")).get(section.ordinal()), name);
	}

	static void section(StoryPlayer.StorySection section, String name, Object value) {
		set(((List<?>) get(story(), "progress")).get(section.ordinal()), name, value);
	}

	// ---- playing ----

	/** Taps Play in the main menu, or Continue on the day screen; what was seen so far is forgotten. */
	static void play(GameHarness game) {
		if (screen(LevelCompletionScreen.class)) {
			run(game, () -> !DialogManager.getInstance().isDialogShown(), 10);
			tap(game, L.loc("dialog.continue"));
		} else {
			tap(game, mainMenu());
		}
		seen.clear();
		heard.clear();
	}

	static boolean dayScreen() {
		return screen(LevelCompletionScreen.class) && button(L.loc("dialog.continue")) != null;
	}

	/**
	 * Plays the story until the condition holds: spells the words of levels, takes gifts, and
	 * closes what the story or the day brings up on the way (offers, tutorials, trades). Records
	 * the cutscenes it sees.
	 */
	static void run(GameHarness game, BooleanSupplier until, float maxSeconds) {
		for (float t = 0; !until.getAsBoolean(); t += GameHarness.STEP) {
			if (t > maxSeconds) throw new AssertionError("not reached after " + maxSeconds + " s; seen " + seen + "\n" + GameHarness.describe());
			String c = cutscene();
			if (c != null && !c.endsWith("mainMenu") && (seen.isEmpty() || !seen.get(seen.size() - 1).equals(c))) seen.add(c);
			for (String text : GameHarness.texts()) if (!text.contains("[#")) heard.add(text);
			Actor next = chore();
			if (next != null) game.tap(next);
			else if (screen(GameScreen.class) && levelOpen() && !DialogManager.getInstance().isDialogShown()) solveLevel(game);
			else game.frame();
		}
	}

	private static boolean levelOpen() {
		return shown(GameLetterBox.class) != null && !GamePlayer.getInstance().getAllWordStatuses().stream().allMatch(w -> w.completed);
	}

	/** What a player taps now to get on with the story, or null. */
	private static Actor chore() {
		if (button("Accept") != null) return ready(button("Accept"));
		Array<?> stack = (Array<?>) get(DialogManager.getInstance(), "dialogStack");
		Dialog top = stack.isEmpty() ? null : (Dialog) stack.peek();
		if (top instanceof GetItemDialog) return ready(button(L.loc("dialog.great")));
		if (top instanceof CombineItemsDialog) return ready(button(L.loc("dialog.continue")));
		if (top instanceof BribeConfirmDialog) return ready((Actor) get(top, "videoButton"));
		if (top instanceof BribeDialog) return ready((Actor) get(top, "wine"));
		if (top != null) return ((Actor) get(top, "close")).isVisible() ? ready((Actor) get(top, "close")) : null;
		Actor target = tutorialTarget();
		if (target != null) return ready(target);
		List<Actor> books = GameHarness.find(a -> a.getClass().getSimpleName().equals("Book") && a.getScaleX() == 1);
		if (books.size() >= 6) return ready(books.get(0));
		List<Actor> gift = GameHarness.find(a -> a.getClass().getSimpleName().equals("GiftBox") && a.isTouchable());
		return gift.isEmpty() ? null : ready(gift.get(0));
	}

	private static Actor ready(Actor a) {
		return a == null || moving(a) ? null : a;
	}

	private static Actor tutorialTarget() {
		TutorialOverlay tutorial = shown(TutorialOverlay.class);
		Array<?> steps = tutorial == null ? null : (Array<?>) get(tutorial, "nextStep");
		if (steps == null || steps.isEmpty()) return null;
		Object step = steps.first();
		if (step instanceof Actor) return (Actor) step;
		List<Actor> letter = GameHarness.find(a -> a instanceof Letter && ((Letter) a).getGameLetter() == step);
		return letter.isEmpty() ? null : letter.get(0);
	}

	/** Spells the words of the shown level by tapping their letters. */
	static void solveLevel(GameHarness game) {
		GamePlayer player = GamePlayer.getInstance();
		for (float t = 0; screen(GameScreen.class) && levelOpen(); t += GameHarness.STEP) {
			if (t > 60) throw new AssertionError("level not solved; " + GameHarness.describe());
			Actor tutorial = tutorialTarget();
			if (player.isUIBlocked() || DialogManager.getInstance().isDialogShown() || !GameHarness.find(a -> a instanceof Letter && a.hasActions()).isEmpty()) {
				game.frame();
				continue;
			}
			if (tutorial != null) {
				tap(game, tutorial);
				continue;
			}
			String word = player.getAllWordStatuses().get(player.getCurrentWord()).word.toUpperCase();
			int placed = 0;
			for (GameLetter l : player.getWordLetters(player.getCurrentWord())) if (l != null) placed++;
			GameLetter needed = null;
			for (GameLetter g : player.getLetterBoxLetters(player.getCurrentWord()))
				if (g != null && Character.toUpperCase(g.character) == word.charAt(placed)) needed = g;
			GameLetter find = needed;
			List<Actor> letter = GameHarness.find(a -> a instanceof Letter && a.getParent() instanceof GameLetterBox && ((Letter) a).getGameLetter() == find);
			if (find == null || letter.isEmpty()) game.frame();
			else game.tap(letter.get(0));
		}
	}

	/** Plays until the cutscene runs. */
	static void until(GameHarness game, String cutscene) {
		run(game, () -> cutscene.equals(cutscene()), 120);
	}

	/** Plays the saved event: its cutscene runs to its end and the day screen follows. */
	static void playEvent(GameHarness game, int event, String... cutscenes) {
		savedAt(event);
		play(game);
		run(game, StorySupport::dayScreen, 240);
		assertEquals(List.of(cutscenes), seen);
	}
}
