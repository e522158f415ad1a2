/*
 * Starts levels and the main menu with prepared player state, then checks the offer or bonus that
 * appears and what accepting or declining it does. The checks cover credits, sign-in state,
 * Android intents started through Robolectric's shadows, toasts and alarms. wealth() folds credits
 * and hints into one number, so a reward paid in either form shows up as a rise. Two tests write a
 * remote config document to Firestore before the game starts and always delete it in a finally
 * block, so later tests start without it. assertNextBonusScheduled() scans the alarms that were
 * registered after a bonus is collected.
 */
package com.drarebex.wordtales.prisonbreak;

import static com.drarebex.wordtales.prisonbreak.UiSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.drarebex.wordtales.prisonbreak.billing.Earnable;
import com.drarebex.wordtales.prisonbreak.localization.L;
import com.drarebex.wordtales.prisonbreak.scene.BonusOverlay;
import com.drarebex.wordtales.prisonbreak.scene.StatusBar;
import com.drarebex.wordtales.prisonbreak.scene.dialogs.AchievementsDialog;
import com.drarebex.wordtales.prisonbreak.scene.dialogs.AlertDialog;
import com.drarebex.wordtales.prisonbreak.scene.dialogs.BonusWheelDialog;
import com.drarebex.wordtales.prisonbreak.scene.dialogs.InviteDialog;
import com.drarebex.wordtales.prisonbreak.scene.dialogs.RateDialog;
import com.drarebex.wordtales.prisonbreak.scene.dialogs.SocialRewardDialog;
import com.drarebex.wordtales.prisonbreak.scene.dialogs.items.ShopDialog;
import com.drarebex.wordtales.prisonbreak.status.AchievementsManager;
import com.drarebex.wordtales.prisonbreak.status.PlayerStatus;
import com.drarebex.wordtales.prisonbreak.status.RewardStatus;
import com.drarebex.wordtales.prisonbreak.status.Settings;
import com.jalbevio.commons.facebook.FacebookManager;
import com.jalbevio.commons.facebook.FacebookLoginListener;
import com.jalbevio.commons.facebook.FacebookUserProfile;
import com.jalbevio.commons.scene.dialogs.DialogManager;
import java.util.Set;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** B9 (offers at a level start, each on its day) and the dialogs they open: G10–G17, G19, G20. */
@RunWith(RobolectricTestRunner.class)
public class OffersTest {
	/** Today's bonus is collected, so the main menu shows no bonus on later days. */
	private static final Runnable BONUS_COLLECTED = UiSupport::collectedBonus;

	/**
	 * A shorter name for actor(), used for the buttons of dialogs.
	 */
	private static Actor button(Class<?> dialog, String field) {
		return actor(dialog, field);
	}

	private static int wealth() {
		// Each hint counts as 1000 credits. For example, 300 credits and 2 free hints give 300 +
		// 2000 = 2300, so a reward of one hint raises the sum by 1000.
		return PlayerStatus.getInstance().getAvailableCredits() + 1000 * PlayerStatus.getInstance().getFreeHints();
	}

	/** The server's remote config values (the Firestore document the app reads at its start). */
	static com.google.firebase.firestore.DocumentReference remoteConfig() {
		// The same document path is used by set() and delete(), so the cleanup removes exactly
		// what each test wrote.
		return com.google.firebase.firestore.FirebaseFirestore.getInstance().document("config/remote");
	}

	private static AlarmManager alarms() {
		return RuntimeEnvironment.getApplication().getSystemService(AlarmManager.class);
	}

	/** The next bonus is an alarm a day from now with a bonus text. */
	private static void assertNextBonusScheduled() {
		boolean found = false;
		// Checks every alarm Robolectric recorded, reading the id extra from the intent held
		// inside each alarm's PendingIntent.
		for (org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms()).getScheduledAlarms()) {
			String id = shadowOf(alarm.operation).getSavedIntent().getStringExtra("id");
			long in = alarm.getTriggerAtMs() - System.currentTimeMillis();
			// An alarm matches when its id starts with "bonus" and it fires within one minute of
			// 24 hours from now. For example, a trigger 86,380,000 ms ahead is 20,000 ms off
			// 86,400,000, which is under 60,000, so it counts. The |= keeps a match once found, so
			// one such alarm is enough.
			found |= id != null && id.startsWith("bonus") && Math.abs(in - 24 * 3600 * 1000L) < 60000;
		}
		assertTrue("a bonus alarm in 24 h", found);
	}

	@Test
	public void loginOfferOnDay4SignsInToFacebookAndPays() {
		GameHarness game = level(5, 4, null);
		assertTrue(shows(SocialRewardDialog.class));
		// The balance is read once the dialog is up, so the check below measures only the login
		// reward.
		int credits = PlayerStatus.getInstance().getAvailableCredits();
		game.tap(button(SocialRewardDialog.class, "button"));
		game.frames(0.5f);
		assertTrue(FacebookManager.getInstance().isLoggedIn());
		assertFalse(shows(SocialRewardDialog.class));
		assertEquals(credits + Earnable.Login.getReward(), PlayerStatus.getInstance().getAvailableCredits());
		// The expected toast text is built from the same localisation key with the reward amount
		// filled in.
		String text = L.loc("notification.shop.incentive.earn.multiple", Earnable.Login.getReward());
		game.until(() -> toast(text), 3); // G19: the toast shows its text for its time, then goes
		// Steps four seconds past the moment the toast appeared, which is long enough for it to
		// leave.
		game.frames(4);
		assertFalse(toast(text));
	}

	@Test
	public void rateOfferOnDay11OpensTheStoreAndPaysOnReturn() {
		GameHarness game = level(5, 11, BONUS_COLLECTED);
		assertTrue(shows(RateDialog.class));
		int credits = PlayerStatus.getInstance().getAvailableCredits();
		game.tap(button(RateDialog.class, "rightButton"));
		// Tapping the rate button starts an activity, and Robolectric records it instead of
		// opening a store.
		android.content.Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// The store link is built from the application id, so it follows whatever id the build
		// uses.
		assertEquals("market://details?id=" + BuildConfig.APPLICATION_ID, store.getDataString());
		// Pausing and resuming imitates the player returning from the store, and the reward is
		// checked only after the resume.
		game.pause();
		game.resume();
		game.frames(0.5f);
		assertEquals(credits + Earnable.Rate.getReward(), PlayerStatus.getInstance().getAvailableCredits());
	}

	@Test
	public void achievementsOfferOnDay11AfterRatingSignsInToPlayGames() {
		GameHarness game = level(5, 11, () -> {
			BONUS_COLLECTED.run();
			// With the rate prompt marked as shown, the same day 11 start offers achievements
			// instead of rating.
			markShown("RATE_APP", 3);
		});
		assertTrue(shows(AchievementsDialog.class));
		game.tap(button(AchievementsDialog.class, "googleButton"));
		game.frames(0.5f);
		assertTrue(AchievementsManager.getInstance().isLoggedIn());
		assertFalse(shows(AchievementsDialog.class));
	}

	@Test
	public void inviteOfferOnDay12AsksFacebookFriends() {
		GameHarness game = level(5, 12, () -> {
			BONUS_COLLECTED.run();
			// Signs in to Facebook before the level starts, with a listener that ignores every
			// outcome, so the day 12 offer meets a player who is already signed in.
			FacebookManager.getInstance().login(new FacebookLoginListener() {
				public void onSuccess(FacebookUserProfile p, Set<String> s) {
				}

				public void onCancel() {
				}

				public void onError() {
				}
			});
		});
		assertTrue(shows(SocialRewardDialog.class));
		// The invite text is what distinguishes this offer from the login and share offers, which
		// use the same dialog class.
		assertTrue(hasText(L.loc("dialog.shop.earn.invite_friends")));
		game.tap(button(SocialRewardDialog.class, "button"));
		game.frames(0.5f);
		assertFalse(shows(SocialRewardDialog.class));
	}

	@Test
	public void shareOfferOnDay17SharesAndPays() {
		GameHarness game = level(5, 17, BONUS_COLLECTED);
		assertTrue(shows(SocialRewardDialog.class));
		int credits = PlayerStatus.getInstance().getAvailableCredits();
		game.tap(button(SocialRewardDialog.class, "button"));
		game.frames(0.5f);
		assertEquals(credits + Earnable.Share.getReward(), PlayerStatus.getInstance().getAvailableCredits());
		assertFalse(shows(SocialRewardDialog.class));
	}

	/** G14 unpaid and G19: Yes fails, and the failure toast, tapped once no dialog is open, writes to support. */
	@Test
	public void removeAdsOfferOnDay24() {
		GameHarness game = level(5, 24, BONUS_COLLECTED);
		// The remove-ads offer uses the general AlertDialog class, so its title is checked to make
		// sure it is the right alert.
		assertTrue(shows(AlertDialog.class));
		assertTrue(hasText(L.loc("dialog.removeads.title")));
		game.tap(button(AlertDialog.class, "rightButton"));
		// After Yes, the purchase ends in the error toast, which may arrive over several frames,
		// so the test waits up to 5.
		game.until(() -> toast(L.loc("notification.shop.purchase.error")), 5);
		game.frames(0.5f);
		// The toast is tapped only once no dialog is open, which is the condition the
		// documentation above states for the support mail.
		assertFalse(DialogManager.getInstance().isDialogShown());
		game.tap((Actor) com.jalbevio.commons.scene.AppNotification.getInstance().getPopup());
		android.content.Intent mail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// String.valueOf puts the intent, or null, into the failure message, and the null check
		// keeps a missing intent from throwing.
		assertTrue(String.valueOf(mail), mail != null && mail.getDataString().startsWith("mailto:support@shop.example"));
	}

	@Test
	public void notificationsPromptOnDay16TurnsThemOn() {
		GameHarness game = level(5, 16, BONUS_COLLECTED);
		// The notification prompt is also an AlertDialog, so its title text identifies it.
		assertTrue(hasText(L.loc("dialog.notification.enable.title")));
		game.tap(button(AlertDialog.class, "rightButton"));
		game.frames(0.5f);
		assertTrue(Settings.getInstance().areNotificationsOn());
		assertFalse(shows(AlertDialog.class));
	}

	@Test
	public void alertDialogNoClosesItWithoutItsAction() {
		GameHarness game = level(5, 16, BONUS_COLLECTED);
		assertTrue(shows(AlertDialog.class));
		game.tap(button(AlertDialog.class, "leftButton"));
		game.frames(0.5f);
		assertFalse(shows(AlertDialog.class));
		// Tapping No closes the prompt and leaves notifications off, the same setting the Yes test
		// turns on.
		assertFalse(Settings.getInstance().areNotificationsOn());
	}

	@Test
	public void dailyGiftOnTheMenuPaysAndSchedulesTheNextBonus() {
		// Day 7, notifications switched on and the status stored before the menu opens: with that
		// setup the menu shows a daily bonus, and collecting it can schedule an alarm.
		GameHarness game = menu(() -> {
			com.drarebex.wordtales.prisonbreak.status.StoryPlayer.getInstance().setCurrentDay(7);
			Settings.getInstance().setNotificationsOn(true);
			PlayerStatus.getInstance().store();
		});
		assertTrue(BonusOverlay.isShown());
		int wealth = wealth();
		game.frames(1);
		// The gift box is read from the overlay's private field after a second of frames, so the
		// overlay is in place before it is tapped.
		Actor gift = get(GameHarness.find(a -> a instanceof BonusOverlay).get(0), "giftBox");
		game.tap(gift);
		game.tap(gift); // again while it opens: still one bonus
		game.frames(5);
		// The expected amount comes from the reward object the gift box holds. For example, a
		// wealth of 2300 and a reward of 50 must end at 2350.
		assertEquals(wealth + (int) get(get(gift, "reward"), "reward"), wealth()); // hints count 1000 each
		// Once collected, the bonus is no longer ready, which is also why the overlay is gone.
		assertFalse(RewardStatus.getInstance().getBonus().isReady());
		assertFalse(BonusOverlay.isShown());
		assertNextBonusScheduled();
	}

	@Test
	public void bonusWheelPaysAndSchedulesTheNextBonus() throws Exception {
		remoteConfig().set(java.util.Collections.singletonMap("bonusWheel", true)); // taken at the next start
		try {
			GameHarness game = menu(() -> {
				com.drarebex.wordtales.prisonbreak.status.StoryPlayer.getInstance().setCurrentDay(7);
				Settings.getInstance().setNotificationsOn(true);
				PlayerStatus.getInstance().store();
			});
			assertTrue(shows(BonusWheelDialog.class));
			int wealth = wealth();
			game.tap(button(BonusWheelDialog.class, "button"));
			// Waits up to 15 for the spin to pay out, seen as any rise in credits or hints.
			game.until(() -> wealth() > wealth, 15);
			game.frames(0.5f);
			// The same button that starts the spin closes the dialog once it has paid out.
			game.tap(button(BonusWheelDialog.class, "button"));
			game.frames(1);
			assertFalse(shows(BonusWheelDialog.class));
			assertFalse(RewardStatus.getInstance().getBonus().isReady());
			assertNextBonusScheduled();
		} finally {
			// Deletes the document even when an assertion fails, so the wheel setting does not
			// reach other tests.
			remoteConfig().delete();
		}
	}

	@Test
	public void inviteFriendsFromTheShopShowsTheTiers() throws Exception {
		// Turns the max invite mode off so the dialog shows the tiered status checked in
		// inviteFriends().
		remoteConfig().set(java.util.Collections.singletonMap("maxInviteMode", false)); // taken at the next start
		try {
			inviteFriends();
		} finally {
			remoteConfig().delete();
		}
	}

	private static void inviteFriends() {
		GameHarness game = level(5, 3, null);
		// The shop opens from the status bar's shop section.
		game.tap(get(GameHarness.find(a -> a instanceof StatusBar).get(0), "shopSection"));
		game.frames(1);
		Actor shop = GameHarness.find(a -> a instanceof ShopDialog).get(0);
		game.tap(((com.badlogic.gdx.utils.Array<Actor>) get(get(shop, "navigation"), "buttons")).get(1)); // the free tab
		game.frames(1);
		// The free item box is matched by its class's simple name and by its earnable field being
		// the Invite entry.
		game.tap(GameHarness.find(a -> a.getClass().getSimpleName().equals("FreeItemBox") && get(a, "earnable") == Earnable.Invite).get(0));
		game.frames(1);
		assertTrue(shows(InviteDialog.class));
		// The invite status starts at "0 / 5". On failure, the message lists every text on screen.
		assertTrue(GameHarness.texts().toString(), hasText(L.loc("dialog.invite.status.multiple", "0 / 5")));
		game.tap(button(InviteDialog.class, "button"));
		game.frames(0.5f);
		assertTrue(shows(InviteDialog.class)); // nobody was invited (the stand-in has no friends)
	}
}
