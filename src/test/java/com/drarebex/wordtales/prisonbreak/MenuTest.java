/*
 * Drives the main menu's decoration mode and its sign-in buttons through real taps, then reads the
 * results from PlayerInventory, PlayerStatus and the sign-in managers. decorate() opens the menu
 * with the decoration tutorial already marked as seen, runs any extra setup the test passes in,
 * and ends with the item strip open. tapItem() then locates an item's card in that strip, paging
 * right when the card lies off screen, and taps it. The purchase tests take the credit balance
 * before tapping so they can check the exact amount charged, or that nothing was charged.
 */
package com.drarebex.wordtales.prisonbreak;

import static com.drarebex.wordtales.prisonbreak.UiSupport.*;
import static org.junit.Assert.*;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.drarebex.wordtales.prisonbreak.scene.PrisonCellOverlay;
import com.drarebex.wordtales.prisonbreak.scene.ScrollingItemSelection;
import com.drarebex.wordtales.prisonbreak.scene.TutorialOverlay;
import com.drarebex.wordtales.prisonbreak.scene.dialogs.items.PurchaseItemDialog;
import com.drarebex.wordtales.prisonbreak.scene.dialogs.items.ShopDialog;
import com.drarebex.wordtales.prisonbreak.status.PlayerInventory;
import com.drarebex.wordtales.prisonbreak.status.PlayerStatus;
import com.drarebex.wordtales.prisonbreak.status.StoryItem;
import com.jalbevio.commons.account.apple.AppleAuthenticationManager;
import com.jalbevio.commons.facebook.FacebookManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** E3 and E4: decorating the cell and signing in from the main menu. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {
	/** Menu → Decorate → the item strip, with the decoration tutorial already seen. */
	private static GameHarness decorate(Runnable state) {
		// The tutorial is marked as seen before the test's own state runs, and both happen inside
		// the setup that menu() performs, before the menu is shown.
		GameHarness game = menu(() -> {
			markShown("DECORATION_TUTORIAL");
			if (state != null) state.run();
		});
		game.tap(actor(PrisonCellOverlay.class, "decorationButton"));
		game.frames(1.2f); // the buttons move to the corners
		// The first tap followed by the wait moves the buttons into decoration mode, and this
		// second tap on the same button opens the item strip.
		game.tap(actor(PrisonCellOverlay.class, "decorationButton"));
		game.frames(0.5f);
		return game;
	}

	/** Taps an item's card in the strip, paging right until it shows. */
	private static void tapItem(GameHarness game, StoryItem item) {
		// Finds the card whose private item field is the very same StoryItem object, compared by
		// identity. get(0) throws if no card holds that item.
		Actor card = GameHarness.find(a -> a instanceof ScrollingItemSelection.ScrollingItem && get(a, "item") == item).get(0);
		Actor right = actor(ScrollingItemSelection.class, "arrowRight");
		// A card counts as hidden while the x of its bottom centre, in stage coordinates, lies
		// right of the right arrow's x. For example, a centre at 900 against an arrow at 700 means
		// one page to the right, then the check runs again. The loop stops after five pages.
		for (int i = 0; i < 5 && card.localToStageCoordinates(new Vector2(card.getWidth() / 2, 0)).x > right.getX(); i++) {
			game.tap(right);
			game.frames(0.5f);
		}
		game.tap(card);
		game.frames(0.5f);
	}

	@Test
	public void decoratingPlacesAnOwnedItemInPlaceOfItsKind() {
		GameHarness game = decorate(null);
		PlayerInventory inventory = PlayerInventory.getInstance();
		// The default bed is in use before any change, so the swap below can be seen in both
		// directions.
		assertTrue(inventory.isDecorationUsed(StoryItem.bedDefault));
		tapItem(game, StoryItem.bedComfort);
		assertTrue(inventory.isDecorationUsed(StoryItem.bedComfort));
		// Placing the comfort bed takes the default bed's place, because only one item of a kind
		// is in use at a time.
		assertFalse(inventory.isDecorationUsed(StoryItem.bedDefault));
	}

	/** A pan right after opening the preview leaves the decoration tutorial to come. */
	@Test
	public void panningThePreviewAtOnceKeepsItsTutorial() {
		// No tutorial is marked as seen here, so the decoration tutorial is still due when the
		// preview opens.
		GameHarness game = menu(null);
		Actor top = actor(PrisonCellOverlay.class, "topAreaDecoration");
		game.tap(actor(PrisonCellOverlay.class, "decorationButton"));
		// The drag starts from the centre of the top area and moves 100 pixels left, with no
		// frames stepped after the tap, so the pan arrives while the preview is still opening.
		ShopSupport.drag(game, top.getStage(), top.localToStageCoordinates(new Vector2(top.getWidth() / 2, top.getHeight() / 2)), new Vector2(-100, 0));
		assertFalse(GameHarness.find(a -> a instanceof TutorialOverlay).isEmpty());
	}

	@Test
	public void decoratingRemovesAUsedItem() {
		// The carpet is unlocked, given and placed before the menu opens, so the strip shows it as
		// owned and in use.
		GameHarness game = decorate(() -> {
			PlayerInventory.getInstance().unlockItem(StoryItem.carpet);
			PlayerInventory.getInstance().giveItem(StoryItem.carpet);
			PlayerInventory.getInstance().useDecoration(StoryItem.carpet);
		});
		assertTrue(PlayerInventory.getInstance().isDecorationUsed(StoryItem.carpet));
		tapItem(game, StoryItem.carpet);
		assertFalse(PlayerInventory.getInstance().isDecorationUsed(StoryItem.carpet));
		// Tapping an item that is in use takes it out of the cell but leaves it in the inventory.
		assertTrue(PlayerInventory.getInstance().hasItem(StoryItem.carpet));
	}

	@Test
	public void buyingAnUnlockedItemPaysAndPlacesIt() {
		// The curtain is unlocked but not owned, so tapping its card leads to a purchase dialog
		// rather than placing it.
		GameHarness game = decorate(() -> PlayerInventory.getInstance().unlockItem(StoryItem.curtain));
		int credits = PlayerStatus.getInstance().getAvailableCredits();
		tapItem(game, StoryItem.curtain);
		assertTrue(shows(PurchaseItemDialog.class));
		game.tap(actor(PurchaseItemDialog.class, "button"));
		game.frames(0.5f);
		assertFalse(shows(PurchaseItemDialog.class));
		// The charge must equal the curtain's price exactly, read from StoryItem itself rather
		// than from a fixed number.
		assertEquals(credits - StoryItem.curtain.getPrice(), PlayerStatus.getInstance().getAvailableCredits());
		assertTrue(PlayerInventory.getInstance().isDecorationUsed(StoryItem.curtain));
	}

	@Test
	public void tooFewCreditsForAnItemOpenTheShop() {
		GameHarness game = decorate(() -> {
			PlayerInventory.getInstance().unlockItem(StoryItem.curtain);
			// The balance is forced to 50 before the menu opens, and the test expects the curtain
			// to cost more than that.
			PlayerStatus.getInstance().setCredits(50);
		});
		tapItem(game, StoryItem.curtain);
		game.tap(actor(PurchaseItemDialog.class, "button"));
		game.frames(0.5f);
		assertTrue(shows(ShopDialog.class));
		assertFalse(PlayerInventory.getInstance().hasItem(StoryItem.curtain));
		// A purchase that is refused changes neither the inventory nor the balance.
		assertEquals(50, PlayerStatus.getInstance().getAvailableCredits());
	}

	@Test
	public void signingInWithAppleFromTheMenuHidesItsButton() {
		GameHarness game = menu(null);
		Actor apple = actor(PrisonCellOverlay.class, "appleButton");
		assertTrue(apple.isVisible());
		game.tap(apple);
		// A single second of frames is enough for the sign-in to finish and the button to hide,
		// with no further dialog involved.
		game.frames(1);
		assertTrue(AppleAuthenticationManager.getInstance().isLoggedIn());
		assertFalse(apple.isVisible());
	}

	@Test
	public void signingInWithFacebookFromTheMenuHidesItsButton() {
		GameHarness game = menu(null);
		Actor facebook = actor(PrisonCellOverlay.class, "facebookButton");
		game.tap(facebook);
		game.frames(1);
		assertTrue(FacebookManager.getInstance().isLoggedIn());
		assertFalse(facebook.isVisible());
	}
}
