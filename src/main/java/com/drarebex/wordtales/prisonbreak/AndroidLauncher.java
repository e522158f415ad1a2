/*
 * Android launch activity built on the shared launcher. On creation it calls b_2.c, then the base
 * onCreate, and then sets Graphics.hq from the device's memory readings. It also extends the base
 * singleton reset: after the base classes are reset, each of the game's managers and overlays is
 * passed to resetSingleton in the order listed.
 */
package com.drarebex.wordtales.prisonbreak;

import android.os.Bundle;

import com.jalbevio.commons.AndroidCommonsLauncher;
import com.jalbevio.commons.util.AndroidMemoryInfo;
import com.drarebex.wordtales.prisonbreak.ads.AdManager;
import com.drarebex.wordtales.prisonbreak.billing.ShopManager;
import com.drarebex.wordtales.prisonbreak.billing.TransactionList;
import com.drarebex.wordtales.prisonbreak.level.LetterManager;
import com.drarebex.wordtales.prisonbreak.level.LevelManager;
import com.drarebex.wordtales.prisonbreak.scene.BonusOverlay;
import com.drarebex.wordtales.prisonbreak.scene.BooksOverlay;
import com.drarebex.wordtales.prisonbreak.scene.EarnCreditsAnimation;
import com.drarebex.wordtales.prisonbreak.scene.OutroOverlay;
import com.drarebex.wordtales.prisonbreak.scene.PrisonCellOverlay;
import com.drarebex.wordtales.prisonbreak.scene.StatusBarCreditsOverlay;
import com.drarebex.wordtales.prisonbreak.scene.StoryMessageOverlay;
import com.drarebex.wordtales.prisonbreak.scene.Transitioner;
import com.drarebex.wordtales.prisonbreak.scene.TutorialOverlay;
import com.drarebex.wordtales.prisonbreak.screens.story.StoryEnvironmentPlayer;
import com.drarebex.wordtales.prisonbreak.social.SocialManager;
import com.drarebex.wordtales.prisonbreak.status.AchievementsManager;
import com.drarebex.wordtales.prisonbreak.status.GamePlayer;
import com.drarebex.wordtales.prisonbreak.status.PlayerStatus;
import com.drarebex.wordtales.prisonbreak.status.Settings;
import com.drarebex.wordtales.prisonbreak.status.SpecialEventManager;

import u.b_2;

public class AndroidLauncher extends AndroidCommonsLauncher{
	
	/**
	 * Decides between high- and low-quality graphics by writing the static Graphics.hq flag, which
	 * is later read by Graphics.loadAssets and Graphics.setupSkin.
	 */
	private void determineGraphicQuality() {
		long totalMem = AndroidMemoryInfo.getTotalMemory();
		long availMem = AndroidMemoryInfo.getAvailableMemory();
		// If either memory reading is zero or negative, Graphics.hq keeps its previous value,
		// which starts out as true.
		if (totalMem <= 0 || availMem <= 0 ) {
			return;
		}
		
		// Needs at least 300 MiB available (314,572,800 bytes) and at least 1 GiB in total
		// (1,073,741,824 bytes). For example, 2 GiB total with 200 MiB free gives false. Both
		// products still fit in an int.
		Graphics.hq = availMem >= 300*1024*1024 && totalMem >= 1024*1024*1024;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		b_2.c(this);
		super.onCreate(savedInstanceState);
		determineGraphicQuality();
	}
	
	@Override
	protected void resetSingletons() {
        // The base class's singletons are reset first, and the game's own classes after them.
        super.resetSingletons();
		resetSingleton(AdManager.class);
		resetSingleton(ShopManager.class);
		resetSingleton(TransactionList.class);
		resetSingleton(LevelManager.class);
		resetSingleton(SocialManager.class);
		resetSingleton(PlayerStatus.class);
		resetSingleton(Settings.class);
		resetSingleton(GamePlayer.class);
		resetSingleton(SpecialEventManager.class);
		resetSingleton(AchievementsManager.class);
		resetSingleton(BonusOverlay.class);
		resetSingleton(BooksOverlay.class);
		resetSingleton(StatusBarCreditsOverlay.class);
		resetSingleton(EarnCreditsAnimation.class);
		resetSingleton(PrisonCellOverlay.class);
		resetSingleton(StoryMessageOverlay.class);
		resetSingleton(Transitioner.class);
		resetSingleton(LetterManager.class);
		resetSingleton(OutroOverlay.class);
		resetSingleton(TutorialOverlay.class);
		resetSingleton(StoryEnvironmentPlayer.class);
	}
	
}
