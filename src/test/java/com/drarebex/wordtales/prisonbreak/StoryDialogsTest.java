package com.drarebex.wordtales.prisonbreak;

import static com.drarebex.wordtales.prisonbreak.CoreLoopSupport.dialogShown;
import static com.drarebex.wordtales.prisonbreak.CoreLoopSupport.shows;
import static com.drarebex.wordtales.prisonbreak.CoreLoopSupport.tapText;
import static org.junit.Assert.*;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.drarebex.wordtales.prisonbreak.localization.L;
import com.drarebex.wordtales.prisonbreak.scene.BooksOverlay;
import com.drarebex.wordtales.prisonbreak.scene.dialogs.BribeDialog;
import com.drarebex.wordtales.prisonbreak.scene.dialogs.CombineItemsDialog;
import com.drarebex.wordtales.prisonbreak.scene.dialogs.items.BribeConfirmDialog;
import com.drarebex.wordtales.prisonbreak.scene.dialogs.items.GetItemDialog;
import com.drarebex.wordtales.prisonbreak.scene.dialogs.items.ShopDialog;
import com.drarebex.wordtales.prisonbreak.scene.dialogs.items.TradeDialog;
import com.drarebex.wordtales.prisonbreak.screens.game.LevelCompletionScreen;
import com.drarebex.wordtales.prisonbreak.screens.story.StoryEnvironment;
import com.drarebex.wordtales.prisonbreak.screens.story.StoryEnvironmentPlayer;
import com.drarebex.wordtales.prisonbreak.screens.story.actions.StoryCutscene;
import com.drarebex.wordtales.prisonbreak.status.Books;
import com.drarebex.wordtales.prisonbreak.status.PlayerInventory;
import com.drarebex.wordtales.prisonbreak.status.PlayerStatus;
import com.drarebex.wordtales.prisonbreak.status.RewardStatus;
import com.drarebex.wordtales.prisonbreak.status.StoryItem;
import com.drarebex.wordtales.prisonbreak.status.StoryItemCharacter;
import com.drarebex.wordtales.prisonbreak.status.StoryItemType;
import com.drarebex.wordtales.prisonbreak.status.StoryPlayer;
import com.jalbevio.commons.scene.dialogs.Dialog;
import com.jalbevio.commons.scene.dialogs.DialogManager;
import com.jalbevio.commons.screens.ScreenManager;
import com.jalbevio.commons.storage.StorageManager;
import java.lang.reflect.Field;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The story's dialogs (issue 11, G1-G9): each reached through the story from the main menu's Play, driven by taps. */
@RunWith(RobolectricTestRunner.class)
public class StoryDialogsTest {
	/**
	 * A returning player at a story event whose level is already done (as the game stores it), with
	 * today's bonus collected; taps Play, so the event's cutscene starts as the story starts it.
	 */
	static GameHarness story(int event, int day, Runnable more) {
		GameHarness game = CoreLoopSupport.returning(event, 5, () -> {
			StoryPlayer.getInstance().setCurrentDay(day);
			set(StoryPlayer.getInstance(), "currentLevelCompleted", true);
			RewardStatus.getInstance().getBonus().collectBonus(0);
			if (more != null) more.run();
		});
		game.tap(CoreLoopSupport.menuButton("playButton"));
		return game;
	}

	static void set(Object target, String name, Object value) {
		for (Class<?> t = target.getClass(); t != null; t = t.getSuperclass()) {
			try {
				Field f = t.getDeclaredField(name);
				f.setAccessible(true);
				f.set(target, value);
				return;
			} catch (NoSuchFieldException e) {
				// look in the superclass
			} catch (IllegalAccessException e) {
				throw new AssertionError(e);
			}
		}
		throw new AssertionError("no field " + name);
	}

	/** The running cutscene of the shown scene, or null. */
	static String cutscene() {
		if (!(ScreenManager.getInstance().getActiveScreen() instanceof StoryEnvironmentPlayer)) return null;
		StoryCutscene c = UiSupport.get(StoryEnvironmentPlayer.getInstance().getActiveEnvironment(), "runningCutscene");
		return c == null ? null : c.getName();
	}

	/** Whether a visible text (a speech bubble's typewriter markup left out) reads the story text of this key. */
	static boolean says(String key) {
		return GameHarness.texts().stream().anyMatch(t -> t.replace("[#ffffff00]", "").replace("[]", "").equals(L.loc(key)));
	}

	static <T extends Dialog> T dialog(GameHarness game, Class<T> type) {
		game.until(() -> dialogShown(type), 30);
		game.frames(1); // shown and laid out
		return type.cast(GameHarness.find(type::isInstance).get(0));
	}

	static void close(GameHarness game, Dialog dialog) {
		game.tap(UiSupport.<Actor>get(dialog, "closeButton"));
		game.until(() -> !dialog.isShown(), 2);
	}

	/** The player's status as stored (on the frame after a change). */
	static PlayerStatus saved(GameHarness game) {
		game.frame();
		return StorageManager.getInstance().get(PlayerStatus.class);
	}

	static boolean dayScreen() {
		return ScreenManager.getInstance().getActiveScreen() instanceof LevelCompletionScreen;
	}

	@Test
	public void g1GetAnItemInTheStory() {
		GameHarness game = story(StoryPlayer.MAP_EVENT, 2, null);
		dialog(game, GetItemDialog.class);
		assertTrue(shows(L.loc("dialog.item.get.message", StoryItem.map.getName())));
		game.frames(3); // the cutscene waits for the dialog
		assertFalse(PlayerInventory.getInstance().hasItem(StoryItem.map));
		assertTrue("getMap".equals(cutscene()) && !says("story.cell.player.map2"));
		tapText(game, L.loc("dialog.great"));
		game.until(() -> !DialogManager.getInstance().isDialogShown(), 2);
		assertTrue(UiSupport.<PlayerInventory>get(saved(game), "inventory").hasItem(StoryItem.map));
		game.until(() -> says("story.cell.player.map2"), 5);
		game.until(StoryDialogsTest::dayScreen, 20);
	}

	@Test
	public void g3TradeBuysTheOfferedTool() {
		GameHarness game = story(StoryPlayer.FIRST_TRADE_EVENT, 4, () -> {
			PlayerInventory.getInstance().giveItem(StoryItem.spoon);
			PlayerInventory.getInstance().unlockItem(StoryItem.powerdrill); // the geek's screwdriver every player has
			PlayerStatus.getInstance().addCredits(100);
		});
		int credits = PlayerStatus.getInstance().getAvailableCredits();
		TradeDialog trade = dialog(game, TradeDialog.class);
		// the geek's one unowned tool that digs in the cell, with its gain over the spoon
		assertTrue(shows(L.loc("dialog.item.purchase.message", StoryItem.powerdrill.getName())));
		int gain = StoryItem.powerdrill.getToolSpeed() - StoryItem.spoon.getToolSpeed();
		assertTrue(GameHarness.describe(), shows("+" + gain + " " + L.loc("item.dig_speed")));
		assertTrue(shows("400"));
		game.tap(UiSupport.<Actor>get(trade, "button"));
		game.until(() -> !trade.isShown(), 2);
		assertEquals(credits - 400, PlayerStatus.getInstance().getAvailableCredits());
		PlayerInventory stored = UiSupport.<PlayerInventory>get(saved(game), "inventory");
		assertTrue(stored.hasItem(StoryItem.powerdrill));
		assertEquals(StoryItem.powerdrill, stored.getUsedTool());
		game.until(StoryDialogsTest::dayScreen, 10); // the cutscene goes on and ends the day
	}

	@Test
	public void g3TradeWithTooFewCreditsOpensTheShop() {
		GameHarness game = story(StoryPlayer.FIRST_TRADE_EVENT, 4, () -> PlayerStatus.getInstance().setCredits(10));
		TradeDialog trade = dialog(game, TradeDialog.class);
		StoryItem offered = UiSupport.get(trade, "item");
		game.tap(UiSupport.<Actor>get(trade, "button"));
		ShopDialog shop = dialog(game, ShopDialog.class);
		assertTrue(trade.isShown());
		close(game, shop);
		close(game, trade);
		assertFalse(PlayerInventory.getInstance().hasItem(offered));
		assertEquals(10, PlayerStatus.getInstance().getAvailableCredits());
		game.until(StoryDialogsTest::dayScreen, 10);
	}

	@Test
	public void g4g5BribeTheGuardWithCredits() {
		GameHarness game = story(StoryPlayer.FIRST_GUARD_TRADE_EVENT, 4, () -> PlayerInventory.getInstance().giveItem(StoryItem.spoon));
		int credits = PlayerStatus.getInstance().getAvailableCredits();
		BribeDialog bribe = dialog(game, BribeDialog.class);
		assertTrue(shows(L.loc("dialog.bribe.description")));
		game.tap(UiSupport.<Actor>get(bribe, "cigarettes"));
		BribeConfirmDialog confirm = dialog(game, BribeConfirmDialog.class);
		assertTrue(shows(String.valueOf(StoryItem.cigarettes.getPrice())));
		game.tap(UiSupport.<Actor>get(confirm, "button"));
		game.until(() -> !DialogManager.getInstance().isDialogShown(), 2);
		assertEquals(credits - 30, saved(game).getAvailableCredits());
		// the guard has no tool left to offer (spoon and file owned): the cutscene ends the day
		game.until(StoryDialogsTest::dayScreen, 20);
	}

	@Test
	public void g5BribeWithAVideoWhenCreditsAreShort() {
		GameHarness game = story(StoryPlayer.FIRST_GUARD_TRADE_EVENT, 4, () -> {
			PlayerInventory.getInstance().giveItem(StoryItem.spoon);
			PlayerStatus.getInstance().setCredits(20);
		});
		BribeDialog bribe = dialog(game, BribeDialog.class);
		game.tap(UiSupport.<Actor>get(bribe, "wine"));
		BribeConfirmDialog confirm = dialog(game, BribeConfirmDialog.class);
		game.tap(UiSupport.<Actor>get(confirm, "button"));
		close(game, dialog(game, ShopDialog.class));
		assertTrue(confirm.isShown() && bribe.isShown());
		game.tap(UiSupport.<Actor>get(confirm, "videoButton"));
		game.until(() -> !DialogManager.getInstance().isDialogShown(), 5);
		assertEquals(20, PlayerStatus.getInstance().getAvailableCredits());
		game.until(StoryDialogsTest::dayScreen, 20);
	}

	@Test
	public void g7ReadABookAndGainItsSkill() {
		GameHarness game = story(StoryPlayer.FIRST_LIBRARY_EVENT, 4, () -> {
			for (int book = 4; book < 20; book++) Books.getInstance().readBook(book); // left: the four skill books
		});
		game.until(() -> BooksOverlay.isShown() && book(3) != null, 10); // the trading book's cover, grown in
		Actor trading = book(3);
		int covers = GameHarness.find(a -> a.getClass().getSimpleName().equals("Book")).size();
		assertTrue(covers + " covers", covers <= 2); // the books offered only: trading, perhaps the section's skill book
		assertTrue(shows(L.locU("story.book4")));
		game.tap(trading);
		assertTrue(Books.getInstance().hasTradingSkill());
		assertEquals(17, UiSupport.<Books>get(saved(game), "books").getReadBooks());
		assertEquals("read", cutscene()); // the cover stays a while, the cutscene waits
		game.until(() -> !BooksOverlay.isShown(), 5);
		game.until(StoryDialogsTest::dayScreen, 10);
		assertEquals(72, StoryItem.screwdriver.getPrice()); // trading: 10 % off
	}

	/** The shown cover of this book (0-19), once it has grown in. */
	static Actor book(int id) {
		List<Actor> covers = GameHarness.find(a -> a.getClass().getSimpleName().equals("Book") && a.getScaleX() == 1 && !a.hasActions()
				&& (int) UiSupport.get(a, "bookId") == id);
		return covers.isEmpty() ? null : covers.get(0);
	}

	@Test
	public void g6MixTheSleepingCocktail() {
		GameHarness game = story(StoryPlayer.FIRST_PROGRESS_EVENT, 20, () -> {
			// the cell is dug through and every tool failed at the door: the key route, pills in hand
			List<?> sections = UiSupport.get(StoryPlayer.getInstance(), "progress");
			set(sections.get(0), "completed", true);
			UiSupport.<java.util.Set<StoryItem>>get(sections.get(1), "usedTools").addAll(List.of(StoryItem.file, StoryItem.screwdriver, StoryItem.crowbar));
			set(sections.get(1), "findKey", true);
			set(sections.get(1), "progress", 1);
		});
		dialog(game, CombineItemsDialog.class);
		assertEquals("sleepGuard", cutscene());
		assertTrue(shows(L.loc("dialog.combine.title").toUpperCase()));
		tapText(game, L.loc("dialog.continue"));
		game.until(() -> !DialogManager.getInstance().isDialogShown(), 2);
		game.until(() -> says("story.cell.player.drink"), 10); // the guard gets his drink
		dialog(game, GetItemDialog.class);
		assertTrue(shows(L.loc("dialog.item.get.message", StoryItem.key.getName())));
	}

	@Test
	public void g8ChooseTheDiggingTool() {
		GameHarness game = story(12, 12, null);
		Actor overlay = message(game);
		// the first time, the tools tutorial leads: the tool button, the screwdriver, back to the message
		game.until(() -> says("tutorial.tools.message1"), 5);
		game.tap(UiSupport.<Actor>get(overlay, "toolButton"));
		Object picker = UiSupport.get(overlay, "toolSelection");
		assertTrue(UiSupport.<Boolean>get(picker, "shown"));
		game.until(() -> says("tutorial.tools.message2") && !((Actor) picker).hasActions(), 3);
		game.tap(UiSupport.<com.badlogic.gdx.utils.Array<Actor>>get(UiSupport.get(picker, "contents"), "items").get(2));
		assertEquals(StoryItem.screwdriver, UiSupport.<PlayerInventory>get(saved(game), "inventory").getUsedTool());
		game.until(() -> says("tutorial.tools.message3"), 3);
		game.tap(UiSupport.<Actor>get(overlay, "topArea"));
		assertFalse(UiSupport.<Boolean>get(picker, "shown"));
		game.until(StoryDialogsTest::dayScreen, 10); // the message closes and the dig ends
	}

	/** Waits for the story message overlay. */
	static Actor message(GameHarness game) {
		game.until(() -> !GameHarness.find(a -> a.getClass().getSimpleName().equals("StoryMessageOverlay")).isEmpty(), 15);
		return GameHarness.find(a -> a.getClass().getSimpleName().equals("StoryMessageOverlay")).get(0);
	}

	@Test
	public void g9DigProgressMessage() {
		GameHarness game = story(StoryPlayer.FIRST_PROGRESS_EVENT, 3, null);
		Actor overlay = message(game);
		game.frames(2); // typed out
		assertFalse(UiSupport.<Actor>get(overlay, "toolButton").isVisible()); // no tool choice before day 10
		String text = UiSupport.<com.badlogic.gdx.scenes.scene2d.ui.Label>get(overlay, "label").getText().toString();
		java.util.regex.Matcher m = java.util.regex.Pattern.compile(L.loc("story.progress.today") + ": ([0-9.]+) in\n"
				+ L.loc("story.progress.overall") + ": ([0-9.]+) in").matcher(text);
		assertTrue(text, m.matches() && m.group(1).equals(m.group(2)) && Float.parseFloat(m.group(1)) > 0);
		game.until(() -> !overlay.isVisible(), 10);
		game.until(StoryDialogsTest::dayScreen, 5);
		StoryPlayer.FloatProgress cell = saved(game).getStoryPlayer().getCellProgress();
		assertTrue(cell.progress > 0 && cell.progress == cell.newProgress);
	}

	/** What a prisoner offers: his and the player's unowned, unlocked tools; in the cell only those that dig there; none past the cell but in the tunnel. */
	@Test
	public void tradeOffersFitTheSection() {
		GameHarness game = CoreLoopSupport.returning(11, 5, null);
		PlayerInventory inventory = PlayerInventory.getInstance();
		for (StoryItem tool : new StoryItem[] {StoryItem.hammer, StoryItem.shovel, StoryItem.powerdrill}) inventory.unlockItem(tool);
		assertEquals(java.util.Set.of(StoryItem.spoon, StoryItem.hammer), offers(game, StoryItemCharacter.fat_prisoner)); // shovel does not dig in the cell
		List<?> sections = UiSupport.get(StoryPlayer.getInstance(), "progress");
		for (int i = 0; i < 2; i++) set(sections.get(i), "completed", true); // security
		assertEquals(java.util.Set.of(), offers(game, StoryItemCharacter.fat_prisoner));
		for (int i = 2; i < 4; i++) set(sections.get(i), "completed", true); // tunnel
		assertEquals(java.util.Set.of(StoryItem.spoon, StoryItem.file, StoryItem.hammer, StoryItem.shovel), offers(game, StoryItemCharacter.fat_prisoner));
		for (StoryItem tool : StoryItem.getItemList(StoryItemType.tool, null)) inventory.giveItem(tool);
		assertEquals(java.util.Set.of(), offers(game, StoryItemCharacter.geek_prisoner));
	}

	/** The tools offered in 40 trades (each closed again). */
	static java.util.Set<StoryItem> offers(GameHarness game, StoryItemCharacter partner) {
		java.util.Set<StoryItem> offered = new java.util.HashSet<>();
		for (int i = 0; i < 40; i++) {
			TradeDialog trade = TradeDialog.show(partner);
			if (trade == null) continue;
			offered.add(UiSupport.get(trade, "item"));
			DialogManager.getInstance().hideDialog(trade);
			game.frame();
		}
		return offered;
	}
}
