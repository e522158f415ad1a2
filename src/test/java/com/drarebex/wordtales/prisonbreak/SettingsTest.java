/*
 * Opens the settings dialog from the main menu or from a level's pause dialog and checks what each
 * control changes, both at once and after a restart. A restart is a new LaunchTest.start() that
 * reads back what the earlier harness stored. Coupons are written into the Firestore "coupons"
 * collection and then redeemed through a hidden long press on the help button, which opens an
 * Android text input. Privacy choices go through an Android list dialog, picked by index. The
 * withdrawal test holds libGDX's Timer so it can check the wipe before the scheduled exit runs,
 * then drops that exit.
 */
package com.drarebex.wordtales.prisonbreak;

import static com.drarebex.wordtales.prisonbreak.UiSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Timer;
import com.drarebex.wordtales.prisonbreak.ads.AdManager;
import com.drarebex.wordtales.prisonbreak.localization.L;
import com.drarebex.wordtales.prisonbreak.scene.PrisonCellOverlay;
import com.drarebex.wordtales.prisonbreak.scene.StatusBar;
import com.drarebex.wordtales.prisonbreak.scene.dialogs.LanguageSelectDialog;
import com.drarebex.wordtales.prisonbreak.scene.dialogs.PrivacyConsentDialog;
import com.drarebex.wordtales.prisonbreak.scene.dialogs.SettingsDialog;
import com.drarebex.wordtales.prisonbreak.scene.dialogs.TutorialDialog;
import com.drarebex.wordtales.prisonbreak.screens.game.GameScreen;
import com.drarebex.wordtales.prisonbreak.status.GamePlayer;
import com.drarebex.wordtales.prisonbreak.status.PlayerStatus;
import com.drarebex.wordtales.prisonbreak.status.Settings;
import com.jalbevio.commons.AppConfig;
import com.jalbevio.commons.account.AuthenticationData;
import com.jalbevio.commons.account.apple.AppleAuthenticationManager;
import com.jalbevio.commons.audio.AudioManager;
import com.jalbevio.commons.facebook.FacebookManager;
import com.jalbevio.commons.graphics.AppSkin;
import com.jalbevio.commons.localization.Language;
import com.jalbevio.commons.localization.Localization;
import com.jalbevio.commons.privacy.ConsentStatus;
import com.jalbevio.commons.privacy.PrivacyManager;
import com.jalbevio.commons.storage.StorageManager;
import com.jalbevio.commons.util.AppInstallTracker;
import com.jalbevio.commons.screens.ScreenManager;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.messaging.FirebaseMessaging;
import java.util.HashMap;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** F1–F10, A9 and A10: the settings dialog and privacy consent, from AndroidLauncher. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	private static Actor control(String field) {
		// Every control is looked up as a field of SettingsDialog by its name.
		return actor(SettingsDialog.class, field);
	}

	private static GameHarness settings() {
		GameHarness game = menu(null);
		// Opens the menu with no extra setup, then its settings dialog, which is where most tests
		// here begin.
		openSettings(game);
		return game;
	}

	@Test
	public void soundSwitchIsKeptAfterARestart() {
		GameHarness game = settings();
		// Sound starts on by default, so the single tap below must turn it off.
		assertTrue(AudioManager.getInstance().isSoundOn());
		game.tap(control("soundButton"));
		assertFalse(AudioManager.getInstance().isSoundOn());
		// Starting again reads the stored settings, so sound stays off while music, which was
		// never touched, stays on.
		LaunchTest.start();
		assertFalse(AudioManager.getInstance().isSoundOn());
		assertTrue(AudioManager.getInstance().isMusicOn());
	}

	@Test
	public void musicSwitchIsKeptAfterARestart() {
		GameHarness game = settings();
		game.tap(control("musicButton"));
		assertFalse(AudioManager.getInstance().isMusicOn());
		LaunchTest.start();
		assertFalse(AudioManager.getInstance().isMusicOn());
		assertTrue(AudioManager.getInstance().isSoundOn());
	}

	@Test
	public void notificationsSwitchOnAndOff() {
		GameHarness game = settings();
		android.app.AlarmManager alarms = RuntimeEnvironment.getApplication().getSystemService(android.app.AlarmManager.class);
		assertFalse(Settings.getInstance().areNotificationsOn());
		game.tap(control("notificationButton"));
		// Turning notifications on subscribes to the "default" messaging topic and schedules at
		// least one local alarm.
		assertTrue(Settings.getInstance().areNotificationsOn());
		assertTrue(FirebaseMessaging.getInstance().getTopics().contains("default"));
		assertFalse(shadowOf(alarms).getScheduledAlarms().isEmpty());
		game.tap(control("notificationButton"));
		assertFalse(Settings.getInstance().areNotificationsOn());
		assertFalse(FirebaseMessaging.getInstance().getTopics().contains("default"));
		// Turning them off undoes both, leaving no alarms scheduled at all.
		assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
	}

	private static java.util.Set<String> levelWords() {
		java.util.Set<String> words = new java.util.HashSet<>();
		// Gathers the current level's words into a set, so comparisons ignore their order.
		for (com.drarebex.wordtales.prisonbreak.status.WordStatus w : GamePlayer.getInstance().getAllWordStatuses()) words.add(w.word);
		return words;
	}

	/** Chooses the language of the flag at this index (0 EN, 1 DE) from the pause dialog of a level. */
	private static void chooseLanguage(GameHarness game, int flag) {
		// In a level the settings dialog opens from the status bar's pause section, not from the
		// menu.
		game.tap(get(GameHarness.find(a -> a instanceof StatusBar).get(0), "pauseSection"));
		game.frames(1);
		Actor image = ((com.jalbevio.commons.scene.ImageButton) control("languageButton")).getImage();
		// The flag image must not be wider than the round button that holds it.
		assertTrue(image.getWidth() <= control("languageButton").getWidth()); // the flag sits within its round button
		game.tap(control("languageButton"));
		game.frames(1);
		// The flags come from the language dialog's buttons array, indexed as the documentation
		// above says.
		com.badlogic.gdx.utils.Array<Actor> flags = get(GameHarness.find(a -> a instanceof LanguageSelectDialog).get(0), "buttons");
		game.tap(flags.get(flag));
		game.frames(2);
	}

	@Test
	public void choosingALanguageChangesTextsFontsAndTheLevel() {
		GameHarness game = level(5, 3, null);
		// The English word set is taken before the switch so the change of language can be
		// compared against it.
		java.util.Set<String> english = levelWords();
		chooseLanguage(game, 1);
		assertEquals(Language.DE, Localization.getInstance().getLanguage());
		assertTrue(GameHarness.texts().contains(Localization.getInstance().get("dialog.pause.privacy_settings")));
		assertNotEquals(english, levelWords());
		// After the switch the level holds exactly the words that LevelManager lists for the same
		// level number in the new language.
		assertEquals(new java.util.HashSet<>(java.util.Arrays.asList(com.drarebex.wordtales.prisonbreak.level.LevelManager.getInstance()
				.getLevelData(GamePlayer.getInstance().getLevel()).getWords())), levelWords());
		for (com.badlogic.gdx.utils.ObjectMap.Entry<String, com.jalbevio.commons.scene.Label.LabelStyle> style
				: AppSkin.getInstance().getAll(com.jalbevio.commons.scene.Label.LabelStyle.class))
			if (!style.key.contains("letter") && !style.key.contains("bold")) assertEquals(style.key, "latin-font", style.value.font);
	}

	/** A level of eight letters in German becomes one of five in English: only those five show in the box. */
	@Test
	public void aLevelOfFewerLettersInTheNewLanguageShowsOnlyThose() {
		// German is chosen before the level opens, so the level is first built with its German
		// letters.
		GameHarness game = level(10, 3, () -> Graphics.changeLanguage(Language.DE));
		assertEquals(8, CoreLoopSupport.boxLetters().size());
		chooseLanguage(game, 0);
		assertEquals(Language.EN, Localization.getInstance().getLanguage());
		// The letter box shrinks to the English level's five letters after the switch.
		assertEquals(5, CoreLoopSupport.boxLetters().size());
	}

	@Test
	public void helpShowsTheTutorialPagesAndWritesToSupport() {
		GameHarness game = settings();
		game.tap(control("tutorialButton"));
		game.frames(1);
		assertTrue(shows(TutorialDialog.class));
		Actor dialog = GameHarness.find(a -> a instanceof TutorialDialog).get(0);
		com.drarebex.wordtales.prisonbreak.scene.PageScrollPane pane = get(dialog, "pane");
		java.util.List<String> titles = new java.util.ArrayList<>();
		// Collects the title key of each page, tapping next on every page but the last, with half
		// a second for each page to scroll.
		for (int page = 0; page < pane.getPageCount(); page++) {
			titles.add(get(dialog, "currentTitleKey"));
			if (page < pane.getPageCount() - 1) game.tap(get(pane, "next"));
			game.frames(0.5f);
		}
		// The tutorial has six pages, starting at the first page title and ending at the sixth.
		assertEquals(6, titles.size());
		assertEquals("dialog.tutorial.page1.title", titles.get(0));
		assertEquals("dialog.tutorial.page6.title", titles.get(5));
		// The button on the last page opens an email to support, and the started intent is read
		// back from Robolectric.
		game.tap(get(pane.getPage(5), "button"));
		android.content.Intent mail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertTrue(mail.getDataString(), mail.getDataString().startsWith("mailto:support@app-help.example?subject="));
	}

	/** Holds help for four seconds and enters the code in the text input that opens. */
	private static void redeem(GameHarness game, String code) {
		Actor help = control("tutorialButton");
		// The centre of the help button is turned into stage coordinates and then into screen
		// coordinates, because the touch events go to the Android view.
		Vector2 p = help.localToStageCoordinates(new Vector2(help.getWidth() / 2, help.getHeight() / 2));
		help.getStage().stageToScreenCoordinates(p);
		long t = SystemClock.uptimeMillis();
		// A raw touch down on the view starts the hold. Both events use the uptime clock, as
		// MotionEvent times do.
		game.graphics.getView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
		long start = System.currentTimeMillis();
		while (System.currentTimeMillis() - start < 4100) game.frame();
		// The release is stamped 4100 ms after the press, which matches the time actually waited.
		game.graphics.getView().dispatchTouchEvent(MotionEvent.obtain(t, t + 4100, MotionEvent.ACTION_UP, p.x, p.y, 0));
		game.frames(0.2f);
		// The long press opens an Android AlertDialog whose view is the text field for the code.
		AlertDialog input = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(input).getView()).setText(code);
		// The positive button submits the code, and half a second of frames lets the result
		// arrive.
		input.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		game.frames(0.5f);
	}

	private static void coupon(String code, String type, long value, boolean relative) {
		// A coupon is a document holding its type, its value and whether the value is added to the
		// balance or replaces it.
		Map<String, Object> coupon = new HashMap<>();
		coupon.put("type", type);
		coupon.put("value", value);
		coupon.put("relative", relative);
		FirebaseFirestore.getInstance().collection("coupons").document(code).set(coupon);
	}

	@Test
	public void premiumCouponSetsCreditsAndRemovesAds() {
		GameHarness game = settings();
		// The relative flag is false, so the balance is set to 1000 whatever it was before, and
		// ads are switched off.
		coupon("PREMIUM1", "adsfree", 1000, false);
		assertTrue(AdManager.getInstance().areAdsOn());
		redeem(game, "PREMIUM1");
		assertEquals(1000, PlayerStatus.getInstance().getAvailableCredits());
		assertFalse(AdManager.getInstance().areAdsOn());
		// The success text receives the value as a long, so it is formatted the same way as in the
		// app.
		assertTrue(toast(L.loc("notification.coupon.success.premium", 1000L)));
	}

	@Test
	public void creditsCouponAddsCredits() {
		GameHarness game = settings();
		// The relative flag is true, so 50 is added. For example, 200 credits become 250, and the
		// toast shows the new total, 250.
		coupon("CREDITS1", "coins", 50, true);
		int credits = PlayerStatus.getInstance().getAvailableCredits();
		redeem(game, "CREDITS1");
		assertEquals(credits + 50, PlayerStatus.getInstance().getAvailableCredits());
		assertTrue(toast(L.loc("notification.coupon.success.credits", credits + 50L)));
	}

	@Test
	public void levelCouponSetsTheLevelAndContinuesTheStory() {
		// Setup grants personalised consent, sets the story event to 11 and stores the status
		// before the menu opens.
		GameHarness game = menu(() -> {
			PrivacyManager.getInstance().setConsentStatus(ConsentStatus.PERSONALIZED_ADS);
			com.drarebex.wordtales.prisonbreak.status.StoryPlayer.getInstance().setCurrentEvent(11);
			PlayerStatus.getInstance().store();
		});
		openSettings(game);
		// A level coupon with value 7 and relative false moves the player to level 7.
		coupon("LEVEL1", "lvl", 7, false);
		redeem(game, "LEVEL1");
		// Redeeming it closes the settings dialog and opens the game screen on that level.
		assertFalse(shows(SettingsDialog.class));
		game.until(() -> ScreenManager.getInstance().getActiveScreen() instanceof GameScreen, 5);
		assertEquals(7, GamePlayer.getInstance().getLevel());
	}

	@Test
	public void unknownCouponIsRefused() {
		GameHarness game = settings();
		int credits = PlayerStatus.getInstance().getAvailableCredits();
		redeem(game, "NOSUCHCODE");
		assertEquals(credits, PlayerStatus.getInstance().getAvailableCredits());
		// An unknown code leaves the balance unchanged and shows the invalid-coupon toast.
		assertTrue(toast(Localization.getInstance().get("notification.coupon.invalid")));
	}

	@Test
	public void playInTheMenuSettingsContinuesTheStoryAndHomeInThePauseSettingsReturnsToTheMenu() {
		GameHarness game = menu(() -> {
			PrivacyManager.getInstance().setConsentStatus(ConsentStatus.PERSONALIZED_ADS);
			com.drarebex.wordtales.prisonbreak.status.StoryPlayer.getInstance().setCurrentEvent(11);
			// Event 11 and level 5 are stored, so Play leads into a level rather than into the
			// story.
			PlayerStatus.getInstance().getLevelProgress().setLevel(5);
			PlayerStatus.getInstance().store();
		});
		openSettings(game);
		// In the menu's settings dialog, the home button starts the level.
		game.tap(control("homeButton"));
		game.until(() -> ScreenManager.getInstance().getActiveScreen() instanceof GameScreen, 5);
		game.frames(2);
		game.tap(get(GameHarness.find(a -> a instanceof StatusBar).get(0), "pauseSection"));
		game.frames(1);
		// The same homeButton field in the pause dialog's settings leads back to the main menu.
		game.tap(control("homeButton"));
		game.until(() -> !GameHarness.find(a -> a instanceof PrisonCellOverlay).isEmpty(), 5);
		assertFalse(shows(SettingsDialog.class));
	}

	@Test
	public void facebookSignInAndSignOut() {
		GameHarness game = settings();
		game.tap(control("facebookButton"));
		assertTrue(FacebookManager.getInstance().isLoggedIn());
		// Once signed in, the dialog shows the profile name "Player". After signing out it shows
		// "Guest".
		assertTrue(GameHarness.texts().contains("Player"));
		game.tap(control("facebookButton"));
		assertFalse(FacebookManager.getInstance().isLoggedIn());
		assertTrue(GameHarness.texts().contains("Guest"));
	}

	@Test
	public void appleSignInAndSignOut() {
		GameHarness game = settings();
		// The chain icon on the Apple button shows whether the account is connected, and it
		// follows each tap.
		Actor chain = get(control("appleButton"), "connectedIcon");
		game.tap(control("appleButton"));
		assertTrue(AppleAuthenticationManager.getInstance().isLoggedIn());
		assertTrue(chain.isVisible());
		game.tap(control("appleButton"));
		assertFalse(AppleAuthenticationManager.getInstance().isLoggedIn());
		assertFalse(chain.isVisible());
	}

	/** Taps the privacy text and picks a choice in the form that opens. */
	private static void choosePrivacy(GameHarness game, int choice) {
		// Tapping the privacy text opens an Android list dialog, and clickOnItem picks an entry by
		// its index.
		game.tap(control("privacySection"));
		game.frames(0.2f);
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(choice);
		game.frames(0.2f);
	}

	@Test
	public void privacySettingsChangeTheConsent() {
		GameHarness game = menu(() -> PrivacyManager.getInstance().setConsentStatus(ConsentStatus.PERSONALIZED_ADS));
		openSettings(game);
		// Index 1 selects non-personalised ads in place of the personalised consent set up before
		// the menu.
		choosePrivacy(game, 1);
		assertEquals(ConsentStatus.NON_PERSONALIZED_ADS, PrivacyManager.getInstance().getConsentStatus());
	}

	@Test
	public void consentGivenInItsDialogStartsTheServices() {
		GameHarness game = menu(() -> {
			com.drarebex.wordtales.prisonbreak.status.StoryPlayer.getInstance().setCurrentEvent(11);
			PlayerStatus.getInstance().getLevelProgress().setLevel(5);
			PlayerStatus.getInstance().store();
		});
		game.tap(actor(PrisonCellOverlay.class, "playButton"));
		game.until(() -> shows(PrivacyConsentDialog.class), 10);
		// Before consent, no install has been tracked and no user id exists.
		assertFalse(AppInstallTracker.getInstance().hasTracked());
		assertNull(AuthenticationData.getInstance().getUserId());
		game.frames(1);
		// The array holds pairs of a field name and the address that field's link must open, so
		// the loop steps by 2.
		String[] links = {"ppBackground", AppConfig.getInstance().getPrivacyPolicyUrl(), "tosBackground", AppConfig.getInstance().getTermsOfServiceUrl()};
		for (int k = 0; k < links.length; k += 2) { // each link opens its address in the browser
			game.tap(actor(PrivacyConsentDialog.class, links[k]));
			android.content.Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			assertEquals(android.content.Intent.ACTION_VIEW, view.getAction());
			assertEquals(links[k + 1], view.getDataString());
		}
		// Accepting starts the services: the install is tracked, a user id exists, and the user's
		// Firestore document is written.
		game.tap(actor(PrivacyConsentDialog.class, "acceptButton"));
		game.frames(1);
		assertFalse(shows(PrivacyConsentDialog.class));
		assertTrue(PrivacyManager.getInstance().hasConsent());
		assertTrue(AppInstallTracker.getInstance().hasTracked());
		String user = AuthenticationData.getInstance().getUserId();
		assertNotNull(user);
		assertTrue(FirebaseFirestore.getInstance().collection("users").document(user).get().getResult().exists());
	}

	@Test
	public void withdrawnConsentSignsOutDeletesTheUserClearsThePreferencesAndQuits() {
		GameHarness game = menu(() -> PrivacyManager.getInstance().setConsentStatus(ConsentStatus.PERSONALIZED_ADS));
		openSettings(game);
		// Signing in to both Apple and Facebook first lets the test check that withdrawing consent
		// signs out of each.
		game.tap(control("appleButton"));
		game.tap(control("facebookButton"));
		String user = AuthenticationData.getInstance().getUserId();
		assertTrue(FirebaseFirestore.getInstance().collection("users").document(user).get().getResult().exists());
		// The wipe ends in System.exit one second later, through libGDX's Timer: the timer is held
		// so the test can see everything before the exit, which it then drops.
		Timer.instance().stop();
		try {
			// Index 2 withdraws consent, which signs out of both accounts, deletes the user's
			// document and empties the stored preferences.
			choosePrivacy(game, 2);
			assertFalse(AppleAuthenticationManager.getInstance().isLoggedIn());
			assertFalse(FacebookManager.getInstance().isLoggedIn());
			assertFalse(FirebaseFirestore.getInstance().collection("users").document(user).get().getResult().exists());
			// The failure message lists any preference keys that are left behind.
			assertTrue(StorageManager.getInstance().getPreferences().get().keySet().toString(), StorageManager.getInstance().getPreferences().get().isEmpty());
			// The exit is still queued on the stopped Timer, which shows the wipe ends by
			// quitting.
			assertFalse("the exit is scheduled", Timer.instance().isEmpty());
		} finally {
			// Clearing the queued task drops the exit, and restarting the Timer lets later tests
			// use it again.
			Timer.instance().clear();
			Timer.instance().start();
		}
	}
}
