package com.drarebex.wordtales.prisonbreak;

import static com.drarebex.wordtales.prisonbreak.ShopSupport.*;
import static org.junit.Assert.*;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.drarebex.wordtales.prisonbreak.ads.AdManager;
import com.drarebex.wordtales.prisonbreak.localization.L;
import com.drarebex.wordtales.prisonbreak.screens.game.Letter;
import com.drarebex.wordtales.prisonbreak.screens.game.LevelCompletionScreen;
import com.drarebex.wordtales.prisonbreak.status.GamePlayer;
import com.drarebex.wordtales.prisonbreak.status.PlayerStatus;
import com.jalbevio.commons.screens.ScreenManager;
import com.drarebex.wordtales.prisonbreak.scene.PrisonCellOverlay;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robovm.pods.ads.BannerAd;

/** The ads a player meets (D8, I4), with consent given and ads on. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
	static boolean bannerShows() {
		BannerAd banner = field(AdManager.getInstance(), "bannerAd");
		return banner != null && banner.isVisible();
	}

	/** The player leaves the app and comes back more than the remote config's resume pause (600 s) later. */
	static void comeBackAfterLongPause(GameHarness game) {
		game.pause();
		long pausedAt = field(AdManager.getInstance(), "pauseTime");
		set(AdManager.getInstance(), "pauseTime", pausedAt - 601_000L);
		game.resume();
		game.frames(0.5f);
	}

	/** D8: the banner shows on the game screen and goes when the player goes home to the cell. */
	@Test
	public void bannerOnTheGameScreenOnly() {
		GameHarness game = gameScreen();
		assertTrue(bannerShows());
		goHome(game);
		assertFalse(onGameScreen());
		assertFalse(bannerShows());
	}

	/** I4: coming back after a short pause shows no interstitial, after a long one it does. */
	@Test
	public void interstitialAfterALongPause() {
		GameHarness game = gameScreen();
		long shown = events("Showed Interstitial");
		game.pause();
		game.resume();
		game.frames(0.5f);
		assertEquals(shown, events("Showed Interstitial"));
		comeBackAfterLongPause(game);
		game.until(() -> events("Showed Interstitial") > shown, 3);
		assertEquals(shown + 1, events("Showed Interstitial"));
	}

	/**
	 * I4: the day screen shows an interstitial on the days the remote config's frequency gives (here
	 * every day), but not again within its minimum gap (50 s).
	 */
	@Test
	public void interstitialAtTheRemoteConfigsFrequencyAndGap() {
		OffersTest.remoteConfig().set(java.util.Collections.singletonMap("interstitialAdFrequencies", java.util.Arrays.asList(1, 1)));
		try {
			GameHarness game = gameScreen();
			long shown = events("Showed Interstitial");
			playDay(game);
			game.until(() -> events("Showed Interstitial") > shown, 10);
			long started = System.currentTimeMillis();
			playDay(game);
			game.frames(3);
			assertTrue(System.currentTimeMillis() - started < 50_000);
			assertEquals(shown + 1, events("Showed Interstitial"));
		} finally {
			OffersTest.remoteConfig().delete();
		}
		assertEquals(3, PlayerStatus.getInstance().getStoryPlayer().getCurrentDay());
	}

	/** Plays on to the day screen and taps Continue there. */
	private static void playDay(GameHarness game) {
		// the player plays on (levels, and Great for what the guard brings) until the day is done
		game.until(() -> {
			if (onGameScreen() && !GamePlayer.getInstance().isUIBlocked()) solveLevel(game);
			tapGreat(game);
			return ScreenManager.getInstance().getActiveScreen() instanceof LevelCompletionScreen;
		}, 90);
		game.frames(3); // the buttons come in, and what this day unlocks
		tapGreat(game);
		game.frames(1);
		game.tap(field(ScreenManager.getInstance().getActiveScreen(), "continueButton"));
		game.until(() -> !(ScreenManager.getInstance().getActiveScreen() instanceof LevelCompletionScreen), 10);
	}

	private static void tapGreat(GameHarness game) {
		List<Actor> great = GameHarness.find(a -> a instanceof com.jalbevio.commons.scene.TextButton
				&& ((com.jalbevio.commons.scene.TextButton) a).getText().toString().equals(L.loc("dialog.great")));
		if (!great.isEmpty()) game.tap(great.get(0));
	}

	/** Taps each word's letters in the letter box, one word after another, until the level is done. */
	private static void solveLevel(GameHarness game) {
		GamePlayer player = GamePlayer.getInstance();
		if (player.getCurrentWord() >= player.getAllWordStatuses().size()) return;
		int words = player.getAllWordStatuses().size();
		for (int n = player.getCurrentWord(); n < words; n++) {
			int w = n;
			String word = player.getAllWordStatuses().get(w).word;
			java.util.Set<Object> tapped = new java.util.HashSet<>();
			for (char c : word.toCharArray()) {
				java.util.function.Supplier<List<Actor>> free = () -> GameHarness.find(a -> a instanceof Letter && !a.hasActions() && ((Letter) a).getGameLetter() != null
						&& !tapped.contains(((Letter) a).getGameLetter()) && player.getLetterBoxLetters(w).contains(((Letter) a).getGameLetter(), true)
						&& Character.toUpperCase(((Letter) a).getGameLetter().character) == Character.toUpperCase(c));
				try {
					game.until(() -> !player.isUIBlocked() && !free.get().isEmpty(), 5);
				} catch (AssertionError e) {
					StringBuilder b = new StringBuilder("want " + c + " of " + word + " w " + w + " box " + player.getLetterBoxLetters(w) + " tapped " + tapped + ": ");
					for (Actor a : GameHarness.find(a -> a instanceof Letter)) b.append(((Letter) a).getGameLetter()).append('/').append(((Letter) a).getGameLetter() == null ? "" : "" + ((Letter) a).getGameLetter().character).append(' ').append(a.getParent().getClass().getSimpleName()).append(' ').append(player.getLetterBoxLetters(w).contains(((Letter) a).getGameLetter(), true)).append("; ");
					throw new AssertionError(b.toString());
				}
				List<Actor> found = free.get();
				tapped.add(((Letter) found.get(0)).getGameLetter());
				game.tap(found.get(0));
			}
			if (w == words - 1) break;
			game.until(() -> player.getCurrentWord() != w, 5);
			game.frames(1); // the next word's letters come in
		}
	}
}
