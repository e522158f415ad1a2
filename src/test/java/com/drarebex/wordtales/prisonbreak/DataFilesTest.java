/*
 * Checks that the game's data files load through the app's own managers and readers, and that
 * every name the code asks for is present. Each test calls LaunchTest.start() first and then
 * queries the singletons. The language test switches languages with Graphics.changeLanguage and
 * then reads levels, extra words and letters for that language. Other tests check items,
 * achievements, character skeletons, scene environments and both skins. Private fields are read
 * through RulesSupport.field or plain reflection, so these tests depend on the field names they
 * use.
 */
package com.drarebex.wordtales.prisonbreak;

import static org.junit.Assert.*;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.utils.ObjectMap;
import com.drarebex.wordtales.prisonbreak.level.Level;
import com.drarebex.wordtales.prisonbreak.level.LetterManager;
import com.drarebex.wordtales.prisonbreak.level.LevelManager;
import com.drarebex.wordtales.prisonbreak.level.LevelSet;
import com.drarebex.wordtales.prisonbreak.screens.story.StoryEnvironment;
import com.drarebex.wordtales.prisonbreak.screens.story.StoryEnvironmentPlayer;
import com.drarebex.wordtales.prisonbreak.screens.story.characters.StoryCharacter;
import com.drarebex.wordtales.prisonbreak.screens.story.characters.StoryCharacters;
import com.drarebex.wordtales.prisonbreak.screens.story.prison.*;
import com.drarebex.wordtales.prisonbreak.status.Achievement;
import com.drarebex.wordtales.prisonbreak.status.ExtraWords;
import com.drarebex.wordtales.prisonbreak.status.StoryItem;
import com.drarebex.wordtales.prisonbreak.status.StoryItemType;
import com.esotericsoftware.spine.SkeletonData;
import com.jalbevio.commons.AppConfig;
import com.jalbevio.commons.graphics.AppSkin;
import com.jalbevio.commons.localization.Language;
import com.jalbevio.commons.scene.Button;
import com.jalbevio.commons.scene.ImageButton;
import com.jalbevio.commons.scene.Label;
import com.jalbevio.commons.scene.ProgressBar;
import com.jalbevio.commons.scene.TextButton;
import com.jalbevio.commons.scene.dialogs.Dialog;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The data files the jobs rest on load through the program's own readers, with every name the code asks for. */
@RunWith(RobolectricTestRunner.class)
public class DataFilesTest {

	/** Every supported language has its levels (each slot the shuffle maps, and the time levels) and its extra words. */
	@Test
	public void everyLanguageHasItsLevelsAndExtraWords() {
		LaunchTest.start();
		for (Language language : AppConfig.getInstance().getSupportedLanguages()) {
			// The level, extra-word and letter checks below run after this switch and assume the
			// singletons now answer for this language.
			Graphics.changeLanguage(language);
			LevelManager levels = LevelManager.getInstance();
			int count = levels.getLevelCount();
			assertTrue(language + ": levels", count >= 50);
			// Levels are fetched by number from 1 up to and including getLevelCount(), so level 0
			// is never asked for.
			for (int nr = 1; nr <= count; nr++) {
				Level level = levels.getLevelData(nr);
				assertNotNull(language + ": level " + nr, level);
				// Words must already be upper case by this language's locale rules. A letter whose
				// capital depends on the locale is therefore judged the way this language writes
				// it, not by the default locale.
				for (String word : level.getWords())
					assertEquals(language + ": level " + nr + " in the letters' case", word.toUpperCase(language.getLocale()), word);
			}
			// Only the length of the first word of level 1 is checked, and it must be three
			// letters or more.
			assertTrue(language + ": level 1 starts with a word of 3 letters", levels.getLevelData(1).getWords()[0].length() >= 3);
			// The level fetched for FIRST_TIME_LEVEL may report a higher number than the constant,
			// but not a lower one.
			Level timeLevel = levels.getLevelData(LevelSet.FIRST_TIME_LEVEL);
			assertTrue(language + ": time level", timeLevel != null && timeLevel.getNr() >= LevelSet.FIRST_TIME_LEVEL);

			// GamePlayer looks up the word spelled from the (upper-case) tiles in lower case.
			for (String extra : Gdx.files.internal("levels/" + language.getCode() + ".extra").readString("UTF-8").split("\\r?\\n")) {
				// Trim, upper-case, then lower-case mimics a word spelled from upper-case tiles
				// and then looked up in lower case. For example, the line "Dig " becomes "Dig",
				// then "DIG", then "dig".
				String spelled = extra.trim().toUpperCase(language.getLocale()).toLowerCase(language.getLocale());
				// Blank lines between entries split into empty strings, and the isEmpty test lets
				// those through without a lookup.
				assertTrue(language + ": extra word " + extra, extra.isEmpty() || ExtraWords.get().isExtraWord(spelled));
			}
			// The current extra-word stage must ask for at least one word.
			assertTrue(language + ": extra-word stages", ExtraWords.get().getCurrentlyRequiredWords() > 0);
			// Each of 30 drawn letters must occur somewhere in the language's alphabet string.
			for (char letter : LetterManager.getInstance().getRandomLetters(language, 30)) // from letters.dat's column
				assertTrue(language + ": letter " + letter, language.getAlphabet().indexOf(letter) >= 0);
		}
	}

	/** items.dat gives each of the 32 items its type, and achievements.dat each achievement its id and steps. */
	@Test
	public void itemsAndAchievementsAreRead() {
		LaunchTest.start();
		// Besides its type, each item's private "character" field must be set. That field is read
		// by name through reflection.
		for (StoryItem item : StoryItem.values()) {
			assertNotNull(item + " type", item.getType());
			assertNotNull(item + " owner", RulesSupport.field(item, "character"));
		}
		for (Achievement achievement : Achievement.values()) {
			assertNotNull(achievement + " id", achievement.getAndroidId());
			// Zero steps passes, so only a negative step count fails.
			assertTrue(achievement + " steps", achievement.getTotalSteps() >= 0);
		}
	}

	/** characters.dat names skeletons whose animations exist, including every one the code plays by name. */
	@Test
	public void charactersHaveEveryAnimationTheCodePlays() throws Exception {
		LaunchTest.start();
		// Every one of the five characters below must be able to play each of these names.
		List<String> common = Arrays.asList("idle", "idleTalk", "talk", "walk", "run");
		for (String name : new String[] { "player", "guard", "fat_prisoner", "geek_prisoner", "strong_prisoner" }) {
			StoryCharacter character = StoryCharacters.getInstance().getCharacter(name);
			assertNotNull(name, character);
			for (String animation : common) assertAnimation(character, animation);
			// The private "animations" map is read reflectively. Only its values are checked,
			// directly against the skeleton with findAnimation; its keys are never looked up.
			@SuppressWarnings("unchecked")
			ObjectMap<String, String> aliases = (ObjectMap<String, String>) RulesSupport.field(character, "animations");
			for (ObjectMap.Entry<String, String> alias : aliases)
				assertNotNull(name + " skeleton lacks " + alias.value, skeleton(character).findAnimation(alias.value));
		}
		StoryCharacter player = StoryCharacters.getInstance().getCharacter("player");
		StoryEnvironmentPlayer scenes = StoryEnvironmentPlayer.getInstance();
		// The player must be able to play every value in the "tools" map of the cell and tunnel
		// environments.
		for (Class<? extends StoryEnvironment> toolScene : Arrays.asList(PrisonCell.class, PrisonTunnel.class))
			for (String animation : ((ObjectMap<?, String>) RulesSupport.field(scenes.getEnvironment(toolScene), "tools")).values())
				assertAnimation(player, animation);
		for (String map : new String[] { "FAIL_TOOLS", "SUCCESS_TOOLS" }) {
			// FAIL_TOOLS and SUCCESS_TOOLS are static, which is why f.get(null) can read them
			// without an instance.
			java.lang.reflect.Field f = PrisonHallway.class.getDeclaredField(map);
			f.setAccessible(true);
			for (Object animation : ((ObjectMap<?, ?>) f.get(null)).values()) assertAnimation(player, (String) animation);
		}
		// The door animations are named here directly rather than taken from any map.
		assertAnimation(player, "doorKey");
		assertAnimation(player, "doorLockpick");
	}

	/**
	 * The skeleton data is reached through the character's animation state, so it is the skeleton
	 * actually used for playback.
	 */
	private static SkeletonData skeleton(StoryCharacter character) {
		return character.getAnimationState().getData().getSkeletonData();
	}

	/**
	 * An IllegalArgumentException from animate becomes a failure that names the character and the
	 * animation. Track 0 must then hold the very animation the skeleton finds under that name. A
	 * name that is missing, or silently swapped for another animation, fails the equality check.
	 */
	private static void assertAnimation(StoryCharacter character, String animation) {
		try {
			character.animate(animation, false);
		} catch (IllegalArgumentException e) {
			fail(character.getName() + " has no animation " + animation);
		}
		assertEquals(character.getName() + " plays " + animation,
				skeleton(character).findAnimation(animation), character.getAnimationState().getCurrent(0).getAnimation());
	}

	/** Each scene script loads, with every cutscene the code starts, and its background (both qualities) and music exist. */
	@Test
	public void everySceneScriptLoadsWithItsCutscenes() {
		LaunchTest.start();
		// Each row pairs an environment class with its cutscene names, written as a single string
		// separated by spaces and split below.
		Object[][] scenes = {
				{ PrisonIntro.class, "intro" },
				{ PrisonCell.class, "intro mainMenu getLetter getMap digHands dig digFinished trade sad birthday gameOver sleepGuard getKey" },
				{ PrisonCanteen.class, "getSpoon eat trade1 trade2 getSleepingPills" },
				{ PrisonYard.class, "train1 train2 trade1 trade2 getCrowbar getPickLock" },
				{ PrisonLibrary.class, "read trade1 trade2 getScrewdriver" },
				{ PrisonHallway.class, "guardPatrol doorFirstTime doorFail doorFailGuard doorFailGuardSleep doorSuccess" },
				{ PrisonSecurity.class, "hack removeScrews disableSecurity removeGrate" },
				{ PrisonGarage.class, "dig jumpDown" },
				{ PrisonTunnel.class, "dig" },
				{ PrisonFreedom.class, "outro" } };
		for (Object[] scene : scenes) {
			@SuppressWarnings("unchecked")
			StoryEnvironment environment = StoryEnvironmentPlayer.getInstance().getEnvironment((Class<StoryEnvironment>) scene[0]);
			assertNotNull(scene[0] + " loads", environment);
			// Each environment needs three files: hq and lq backgrounds and one music track. Only
			// the "img" prefixes get ".png"; "snd/env/" gets ".m4a", which gives
			// "snd/env/<name>.m4a".
			for (String file : new String[] { "img/hq/env/", "img/lq/env/", "snd/env/" })
				assertTrue(file + environment.getName(), Gdx.files.internal(file + environment.getName() + (file.startsWith("img") ? ".png" : ".m4a")).exists());
			// Names are split on single spaces, so each token in the row is looked up as a
			// cutscene of that environment.
			for (String cutscene : ((String) scene[1]).split(" "))
				assertNotNull(environment.getName() + " cutscene " + cutscene, environment.getCutscene(cutscene));
		}
	}

	/** Both skin files (hq and lq) give every style, font and drawable the code asks for by name. */
	@Test
	public void bothSkinsHaveEveryStyleAndDrawableTheCodeNames() {
		LaunchTest.start();
		// Each row pairs a skin style class with the space-separated names that must resolve to
		// that class in both skins.
		Object[][] styles = {
				{ Label.LabelStyle.class, "default bold popup popup-dark popup-content popup-yellow letter" },
				{ Label.LabelShadowStyle.class, "red-button blue-button" },
				{ TextButton.TextButtonStyle.class, "default green blue red google" },
				{ ImageButton.ImageButtonStyle.class, "default green-round blue-round off-round blue-square orange-round blue" },
				{ Button.ButtonStyle.class, "default apple-round facebook-round shop close game achievement white orange" },
				{ Dialog.DialogStyle.class, "default large" },
				{ ProgressBar.ProgressBarStyle.class, "default game" },
				{ com.badlogic.gdx.scenes.scene2d.ui.ScrollPane.ScrollPaneStyle.class, "default dialog" } };
		// A builder is used so that names depending on languages and items can be appended after
		// the fixed list.
		StringBuilder drawables = new StringBuilder("fill rounded-rect circle arrow-left arrow-right checkmark credits-icon coin-icon hint-icon"
				+ " dialog-bg dialog-shadow dialog-loading dialog-title dialog-bg-large dialog-tab-selected dialog-tab-unselected dialog-subrow dialog-content"
				+ " transition-circle transition-stripe statusbar-bg statusbar-section-bg statusbar-pause button-pause"
				+ " gamescreen-bg letter letter-box shuffle-icon extra-words-icon ask-friends-icon orange-rounded-rect"
				+ " level-banner level-calendar level-star level-star-right level-text-en share-icon video-icon"
				+ " play-icon home-icon decoration-icon settings-icon sound-icon music-icon notification-icon language-icon help-icon chain-icon tool-icon trophy-icon"
				+ " card-credits1 card-credits2 card-credits3 card-credits4 card-credits5 card-remove-ads card-video card-share card-offer card-invite"
				+ " bonus-gift-box bonus-gift-top confetti bonus-wheel bonus-wheel-pin bonus-wheel-light book1 book2 book3 book4 book5 book6 item-shine"
				+ " tutorial-finger speech-bubble think-cloud1 think-cloud2 think-cloud3 intro-newspaper prison-lamp prison-lamp-light"
				+ " security-monitors security-monitor0 security-monitor1 security-monitor2 security-monitor3 security-monitor4 security-monitor5"
				+ " security-fan security-grate security-screw tunnel-end tunnel-pipe cell-poster cell-cake cell-hole1 cell-hole6"
				+ " notification-credits-icon notification-warning-icon notification-info-icon");
		// Each language adds a flag named by its first country code and a level text named by its
		// language code. A name that repeats one in the fixed list is just checked twice.
		for (Language language : AppConfig.getInstance().getSupportedLanguages())
			drawables.append(" flag-").append(language.getCountryCodes()[0]).append(" level-text-").append(language.getCode());
		// Decoration items must have a "cell-" drawable; every other type needs an "item-"
		// drawable. For example, a decoration with id "x" needs "cell-x".
		for (StoryItem item : StoryItem.values())
			drawables.append(item.getType() == StoryItemType.decoration ? " cell-" : " item-").append(item.getId());
		for (String quality : new String[] { "hq", "lq" }) {
			// A fresh AppSkin is set up per quality, so an hq lookup can never be answered by lq
			// data.
			AppSkin skin = new AppSkin();
			skin.setup(Gdx.files.internal("img/" + quality + "/skin.xml"));
			for (Object[] style : styles)
				for (String name : ((String) style[1]).split(" "))
					assertNotNull(quality + ": " + ((Class<?>) style[0]).getSimpleName() + " " + name, skin.get(name, (Class<?>) style[0]));
			// The result for an unknown name serves as the reference. Each real font must be a
			// different object from it, so a font name that falls back to that same result fails.
			BitmapFont fallback = skin.getFont("no-such-font", 32);
			for (String font : new String[] { "latin-font", "letter-font", "non-latin-font" })
				assertNotSame(quality + ": font " + font, fallback, skin.getFont(font, 32));
			for (String name : drawables.toString().split(" "))
				try {
					// A missing drawable shows up as a RuntimeException. It is turned into a
					// failure that names the quality and the drawable.
					skin.getDrawable(name);
				} catch (RuntimeException e) {
					fail(quality + ": no drawable " + name);
				}
		}
	}
}
