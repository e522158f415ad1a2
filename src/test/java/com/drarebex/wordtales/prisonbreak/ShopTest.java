package com.drarebex.wordtales.prisonbreak;

import static com.drarebex.wordtales.prisonbreak.ShopSupport.*;
import static org.junit.Assert.*;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.drarebex.wordtales.prisonbreak.account.AccountData;
import com.drarebex.wordtales.prisonbreak.billing.Earnable;
import com.drarebex.wordtales.prisonbreak.billing.ShopManager;
import com.drarebex.wordtales.prisonbreak.billing.ShopProduct;
import com.drarebex.wordtales.prisonbreak.billing.TransactionList;
import com.drarebex.wordtales.prisonbreak.localization.L;
import com.drarebex.wordtales.prisonbreak.scene.PrisonCellOverlay;
import com.drarebex.wordtales.prisonbreak.status.PlayerInventory;
import com.drarebex.wordtales.prisonbreak.status.PlayerStatus;
import com.drarebex.wordtales.prisonbreak.status.StoryItem;
import com.google.firebase.firestore.FirebaseFirestore;
import com.jalbevio.commons.facebook.friends.FacebookFriend;
import com.jalbevio.commons.scene.dialogs.DialogManager;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Date;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robovm.pods.ads.Offerwall;
import org.robovm.pods.billing.AndroidTransaction;
import org.robovm.pods.billing.Product;
import org.robovm.pods.billing.Store;
import org.robovm.pods.billing.Transaction;

/** The shop's jobs (H1-H8), played from the status bar of the game screen. */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {
	@After
	public void unpaid() {
		Store.testPaid = false;
		Offerwall.earned = 0;
	}

	private static int credits() {
		return PlayerStatus.getInstance().getAvailableCredits();
	}

	private static boolean loading() {
		return ((Actor) field(DialogManager.getInstance().getDialog(com.drarebex.wordtales.prisonbreak.scene.dialogs.items.ShopDialog.class), "loading")).isVisible();
	}

	/** H1 unpaid: the store takes no payment, the player is warned and keeps the credits. */
	@Test
	public void creditPackUnpaidFailsWithAWarning() {
		GameHarness game = gameScreen();
		int before = credits();
		openShop(game);
		tapVisible(game, card(ShopProduct.Credits1));
		game.until(() -> shows(L.loc("notification.shop.purchase.error")), 5);
		game.frames(0.5f);
		assertEquals(before, credits());
		assertFalse(loading());
	}

	/** H1 paid (test only): the pack's credits from shop.xml are added, told and reported. */
	@Test
	public void creditPackPaidAddsItsCreditsAndIsReported() throws Exception {
		GameHarness game = gameScreen();
		int before = credits();
		long purchases = events("Purchase");
		openShop(game);
		Store.testPaid = true;
		tapVisible(game, card(ShopProduct.Credits1));
		game.until(() -> credits() == before + 250, 5);
		game.until(() -> shows(L.loc("notification.shop.purchase.credits.success", 250)), 5);
		assertEquals(purchases + 1, events("Purchase"));
		assertEquals(1, AccountData.getInstance().getPurchases());
		List<?> reported = FirebaseFirestore.getInstance().collection("purchases").get().getResult().getDocuments();
		assertEquals(1, reported.size());
	}

	/** H2 paid (test only): no banner any more, and no interstitial when the player comes back. */
	@Test
	public void removeAdsPaidEndsBannerAndInterstitials() {
		GameHarness game = gameScreen();
		assertTrue(AdsTest.bannerShows());
		openShop(game);
		Store.testPaid = true;
		tapVisible(game, card(ShopProduct.NoAds));
		game.until(() -> shows(L.loc("notification.shop.purchase.removeads.success", 200)), 5);
		game.tap(field(DialogManager.getInstance().getDialog(com.drarebex.wordtales.prisonbreak.scene.dialogs.items.ShopDialog.class), "close"));
		game.frames(1);
		assertFalse(shopShown());
		assertFalse(AdsTest.bannerShows());
		long shown = events("Showed Interstitial");
		AdsTest.comeBackAfterLongPause(game);
		assertEquals(shown, events("Showed Interstitial"));
	}

	/** G14: on day 24 the level start offers to remove ads; Yes buys it (paid in the test). */
	@Test
	public void removeAdsOfferBuysNoAds() {
		GameHarness game = gameScreen(() -> set(PlayerStatus.getInstance().getStoryPlayer(), "currentDay", 24));
		game.until(() -> shows(L.loc("dialog.removeads.title")), 5);
		Store.testPaid = true;
		tapVisible(game, GameHarness.find(a -> a instanceof com.jalbevio.commons.scene.TextButton
				&& ((com.jalbevio.commons.scene.TextButton) a).getText().toString().equals(L.loc("dialog.yes"))).get(0));
		game.until(() -> AccountData.getInstance().isPremium(), 5);
		game.frames(1);
		assertFalse(DialogManager.getInstance().isDialogShown());
		assertFalse(AdsTest.bannerShows());
	}

	/** G2: after the decoration tutorial, an unlocked decoration is bought with credits and placed in the cell. */
	@Test
	public void decorationBoughtWithCredits() {
		GameHarness game = mainMenu();
		PlayerInventory.getInstance().unlockItem(StoryItem.bookshelf); // as a finished level unlocks it
		Actor overlay = GameHarness.find(a -> a instanceof PrisonCellOverlay).get(0);
		game.tap(field(overlay, "decorationButton"));
		game.frames(2);
		// the decoration tutorial: open the strip, an item, the cell, then Play; back home from the level
		game.tap(field(overlay, "decorationButton"));
		game.frames(1);
		game.tap(decorations(overlay).get(1));
		game.frames(1);
		game.tap(field(overlay, "topAreaDecoration"));
		game.frames(1);
		game.tap(field(overlay, "playButton"));
		game.until(ShopSupport::onGameScreen, 20);
		game.frames(1);
		goHome(game);
		game.tap(field(overlay, "decorationButton"));
		game.frames(1.5f);
		game.tap(field(overlay, "decorationButton"));
		game.frames(1);
		int before = credits();
		// the bookshelf shows in part at the strip's right edge: the player taps what shows
		Actor shelf = decorations(overlay).get(2);
		Vector2 p = shelf.localToStageCoordinates(new Vector2(shelf.getWidth() * 0.2f, shelf.getHeight() / 2));
		assertSame(shelf, shelf.getStage().hit(p.x, p.y, true));
		shelf.getStage().stageToScreenCoordinates(p);
		game.tap(p.x, p.y);
		game.frames(1);
		game.tap(field(one("PurchaseItemDialog"), "button"));
		game.frames(1);
		assertEquals(before - StoryItem.bookshelf.getPrice(), credits());
		assertTrue(PlayerInventory.getInstance().hasItem(StoryItem.bookshelf));
		assertTrue(PlayerInventory.getInstance().isDecorationUsed(StoryItem.bookshelf));
	}

	private static com.badlogic.gdx.utils.Array<Actor> decorations(Actor overlay) {
		return field(field(field(overlay, "decorationSelection"), "contents"), "items");
	}

	/** H3: Restore asks the store; it finds nothing for this player, the shop is ready again. */
	@Test
	public void restoreFindsNothingUnpaid() {
		GameHarness game = gameScreen();
		openShop(game);
		assertTrue(UiSupport.fits(((com.jalbevio.commons.scene.TextButton) one("RestoreButton")).getLabel()));
		tapVisible(game, one("RestoreButton"));
		game.frames(0.5f);
		assertFalse(loading());
		assertTrue(shopShown());
		assertFalse(shows(L.loc("notification.shop.restore.success")));
		assertFalse(AccountData.getInstance().isPremium());
	}

	/** H4: an unverified purchase is checked again in the background, after a restart too; a refused one warns the player. */
	@Test
	public void refusedVerificationWarnsThePlayer() throws Exception {
		GameHarness game = gameScreen();
		int before = credits();
		TransactionList.getInstance().addUnverifiedTransaction(new Unverified(ShopManager.getInstance().getProduct(ShopProduct.Credits1)));
		// The check runs on a one-minute wall-clock timer (java.util.Timer); its tick is played at once.
		Method tick = TransactionList.class.getDeclaredMethod("onVerify");
		tick.setAccessible(true);
		tick.invoke(TransactionList.getInstance());
		game.until(() -> shows(L.loc("notification.shop.purchase.error")), 5);
		assertEquals(before, credits());
		assertTrue(((List<?>) field(TransactionList.getInstance(), "unverifiedTransactions")).isEmpty());

		// a store purchase left unverified when the app closed is verified after the next start, and pays once
		Constructor<AndroidTransaction> made = AndroidTransaction.class.getDeclaredConstructor(Product.class);
		made.setAccessible(true);
		TransactionList.getInstance().addUnverifiedTransaction(made.newInstance(ShopManager.getInstance().getProduct(ShopProduct.Credits1)));
		Store.testPaid = true; // from here: the timers of earlier launches in this JVM may verify it while the app starts
		game = LaunchTest.start();
		tick.invoke(TransactionList.getInstance());
		game.until(() -> credits() > before, 5);
		tick.invoke(TransactionList.getInstance());
		game.frames(1);
		assertEquals(before + 250, credits());
	}

	/** H5: a watched video pays the video reward, at most the daily number of times. */
	@Test
	public void videoPaysItsRewardUpToTheDailyNumber() {
		GameHarness game = gameScreen();
		int before = credits();
		openShop(game);
		freeTab(game);
		for (int i = 1; i <= 3; i++) {
			tapVisible(game, card(Earnable.Video));
			int expected = before + 10 * i;
			game.until(() -> credits() == expected, 5);
		}
		tapVisible(game, card(Earnable.Video));
		game.until(() -> shows(L.loc("notification.shop.incentive.video.max", 3)), 5);
		assertEquals(before + 30, credits());
	}

	/** H6: sharing (Facebook login, share done) pays the share reward once; within the server's share wait time (here a minute) another share pays nothing, and the player is told how long to wait. */
	@Test
	public void shareWithinTheWaitTimePaysNothing() {
		OffersTest.remoteConfig().set(java.util.Collections.singletonMap("shareWaitTime", 60)); // taken at the next start
		try {
			GameHarness game = gameScreen();
			int before = credits();
			openShop(game);
			freeTab(game);
			tapVisible(game, card(Earnable.Share));
			game.until(() -> credits() == before + 30, 5);
			tapVisible(game, card(Earnable.Share));
			game.frames(1);
			assertEquals(before + 30, credits());
			String wait = L.loc("notification.error.share", "00:00:[3-5][0-9]").toUpperCase(); // the minute less the seconds since the share
			game.until(() -> ShopSupport.<com.badlogic.gdx.scenes.scene2d.ui.Label>field(com.jalbevio.commons.scene.AppNotification.getInstance().getPopup(), "label").getText().toString().matches(wait), 10);
		} finally {
			OffersTest.remoteConfig().delete();
		}
	}

	/** H7, I4: what the network earned for the player is paid once, on the shop's request; none earned pays nothing. */
	@Test
	public void offerwallPaysWhatTheNetworkEarnedOnce() {
		GameHarness game = gameScreen();
		int before = credits();
		long offers = events("Offer Rewarded");
		Offerwall.earned = 40;
		openShop(game);
		game.until(() -> credits() == before + 40, 5);
		assertEquals(offers + 1, events("Offer Rewarded"));
		freeTab(game);
		tapVisible(game, card(Earnable.OfferWall)); // opens and closes, nothing earned
		game.frames(1);
		assertFalse(loading());
		game.tap(UiSupport.<Actor>get(DialogManager.getInstance().getDialog(com.drarebex.wordtales.prisonbreak.scene.dialogs.items.ShopDialog.class), "closeButton"));
		game.frames(1); // closing asks again
		assertFalse(shopShown());
		assertEquals(before + 40, credits());
		assertEquals(offers + 1, events("Offer Rewarded"));
	}

	/** H8: in max-invite mode the invite runs at once and the shop closes; it pays the invite reward per friend invited. */
	@Test
	@SuppressWarnings("unchecked")
	public void inviteRunsAndClosesTheShop() throws Exception {
		GameHarness game = gameScreen();
		int before = credits();
		openShop(game);
		freeTab(game);
		tapVisible(game, card(Earnable.Invite)); // no friends: the invite is cancelled
		game.until(() -> !shopShown(), 5);
		assertEquals(before, credits());

		Field held = Class.forName("com.jalbevio.commons.facebook.AndroidFacebookService").getDeclaredField("friends");
		held.setAccessible(true);
		List<FacebookFriend> friends = (List<FacebookFriend>) held.get(null);
		friends.add(new FacebookFriend("fb-anna", "Anna"));
		friends.add(new FacebookFriend("fb-ben", "Ben"));
		try {
			openShop(game);
			freeTab(game);
			tapVisible(game, card(Earnable.Invite));
			game.until(() -> !shopShown(), 5);
			assertEquals(before + 2 * 20, credits());
		} finally {
			friends.clear();
		}
	}

	/** A purchase the store made but the server has not yet confirmed. */
	static final class Unverified implements Transaction {
		private final Product product;

		Unverified(Product product) {
			this.product = product;
		}

		@Override
		public String getIdentifier() {
			return "GPA.unverified";
		}

		@Override
		public Product getProduct() {
			return product;
		}

		@Override
		public Date getDate() {
			return new Date();
		}

		@Override
		public String getReceipt() {
			return "{}";
		}

		@Override
		public String getSignature() {
			return "";
		}

		@Override
		public String getToken() {
			return "token";
		}
	}
}
