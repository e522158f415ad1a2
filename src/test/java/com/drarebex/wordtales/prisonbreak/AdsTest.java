package com.drarebex.wordtales.prisonbreak;

import static com.drarebex.wordtales.prisonbreak.ShopSupport.*;
import static org.junit.Assert.*;

import com.drarebex.wordtales.prisonbreak.ads.AdManager;
import com.drarebex.wordtales.prisonbreak.scene.PrisonCellOverlay;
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
		game.tap(one("PauseSection"));
		game.frames(0.5f);
		game.tap(field(one("SettingsDialog"), "homeButton"));
		game.until(() -> !GameHarness.find(a -> a instanceof PrisonCellOverlay).isEmpty(), 10);
		game.frames(1);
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
		assertEquals(shown + 1, events("Showed Interstitial"));
	}
}
