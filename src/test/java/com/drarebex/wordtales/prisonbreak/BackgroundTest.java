/*
 * Robolectric tests that launch the app through LaunchTest, starting each as a fresh install, and
 * check its background work. They cover local notification alarms set on pause and cleared on
 * resume, opening the app from a notification, and account sync with Firestore. They also cover
 * invite rewards, the push topic switch, achievements, analytics events, crash reports, the
 * remote-config hint price and install tracking. Tests play the game by tapping actors found in
 * the scene graph, and they read private state through the reflective helpers field and
 * staticField. The game pauses on its own GL thread, so scheduled alarms are polled in real time
 * (awaitAlarm, awaitReal) rather than read right after pause().
 */
package com.drarebex.wordtales.prisonbreak;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.drarebex.wordtales.prisonbreak.account.AccountData;
import com.drarebex.wordtales.prisonbreak.localization.L;
import com.drarebex.wordtales.prisonbreak.scene.BonusOverlay;
import com.drarebex.wordtales.prisonbreak.scene.PrisonCellOverlay;
import com.drarebex.wordtales.prisonbreak.scene.dialogs.AchievementsDialog;
import com.drarebex.wordtales.prisonbreak.scene.dialogs.PrivacyConsentDialog;
import com.drarebex.wordtales.prisonbreak.scene.dialogs.SettingsDialog;
import com.drarebex.wordtales.prisonbreak.screens.game.AchievementsButton;
import com.drarebex.wordtales.prisonbreak.screens.game.GameScreen;
import com.drarebex.wordtales.prisonbreak.screens.game.HintButton;
import com.drarebex.wordtales.prisonbreak.social.FacebookInviteHandler;
import com.drarebex.wordtales.prisonbreak.status.Achievement;
import com.drarebex.wordtales.prisonbreak.status.PlayerInventory;
import com.drarebex.wordtales.prisonbreak.status.PlayerStatus;
import com.drarebex.wordtales.prisonbreak.status.RewardStatus;
import com.drarebex.wordtales.prisonbreak.status.Settings;
import com.drarebex.wordtales.prisonbreak.status.StoryItem;
import com.drarebex.wordtales.prisonbreak.status.StoryPlayer;
import com.google.firebase.FirebaseApp;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.messaging.FirebaseMessaging;
import com.jalbevio.commons.account.AuthenticationData;
import com.jalbevio.commons.events.CrashReporter;
import com.jalbevio.commons.notifications.NotificationManager;
import com.jalbevio.commons.scene.AppNotification;
import com.jalbevio.commons.scene.dialogs.DialogManager;
import com.jalbevio.commons.screens.ScreenManager;
import com.jalbevio.commons.util.AppInstallTracker;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLooper;
import org.robovm.pods.analytics.AndroidEventTracking;

/** What runs in the background (jobs A5-A8, I1-I3, I5-I9), each in the program started from AndroidLauncher. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {
	/**
	 * Serves both as the name of the app's preferences file and as the target package of the
	 * simulated alarm broadcast.
	 */
	static final String PKG = "com.drarebex.wordtales.prisonbreak";
	/**
	 * alarms() keeps only the alarms whose broadcast carries this action, so other scheduled
	 * alarms are ignored.
	 */
	static final String ACTION = PKG + ".action.DISPLAY_NOTIFICATION";
	/**
	 * In seconds: 233280 / 86400 = 2.7 days. Callers multiply by 1000 to compare with alarm times
	 * in milliseconds.
	 */
	static final float GAME_NOTIF_TIME = 233280; // PushNotifications: 2.7 days

	@Before
	public void freshDevice() throws Exception {
		// Each test is a fresh install, but static state of the stand-ins and the 5-minute invite
		// check survive earlier launches in this JVM (a new process on a device).
		staticField(FacebookInviteHandler.class, "lastRewardCheck").setLong(null, 0);
		// Cleared so that no test inherits a game-center sign-in from an earlier test in this JVM.
		staticField(Class.forName("com.jalbevio.commons.gamecenter.AndroidGameCenterService"), "signedInBefore").setBoolean(null, false);
	}

	// ---- A5-A8: local notifications ----

	@Test
	public void pauseSchedulesTheLocalNotifications() {
		// Consent is stored and notifications are switched on, so a pause has something to
		// schedule.
		GameHarness game = startWithNotifications();
		// Launching alone schedules nothing; alarms appear only on pause.
		assertTrue(alarms().isEmpty());
		for (int run = 0; run < 2; run++) { // resume cancels the alarms, the next pause sets them again
			if (run > 0) game.resume();
			game.pause();
			// The pause runs on the GL thread, so this waits until its last alarm exists before
			// reading the list.
			awaitAlarm();
			List<ScheduledAlarm> alarms = alarms();
			// Sorted by trigger time, so index k is the k-th notification and should fire (k + 1)
			// × 2.7 days from now.
			alarms.sort((a, b) -> Long.compare(a.getTriggerAtMs(), b.getTriggerAtMs()));
			List<String> ids = new ArrayList<>();
			for (int k = 0; k < alarms.size(); k++) {
				Intent intent = shadowOf(alarms.get(k).operation).getSavedIntent(); // what the alarm broadcasts
				String id = intent.getStringExtra("id");
				ids.add(id);
				assertEquals(L.loc("app.name"), intent.getStringExtra("title"));
				assertEquals(L.loc("notification." + id), intent.getStringExtra("message"));
				long in = alarms.get(k).getTriggerAtMs() - System.currentTimeMillis();
				// k = 0 expects 233,280,000 ms and k = 3 expects 933,120,000 ms (10.8 days). The
				// 60 s tolerance covers the time between scheduling and this check.
				assertEquals((k + 1) * GAME_NOTIF_TIME * 1000, in, 60000); // one every 2.7 days
			}
			// Sorting the ids checks the set of ids without tying any id to a particular time.
			ids.sort(null);
			assertEquals(List.of("game1", "game2", "game3", "game4"), ids);
		}
	}

	@Test
	public void resumeCancelsTheNotificationsAndChecksTheBonus() {
		GameHarness game = startWithNotifications();
		StoryPlayer.getInstance().setCurrentDay(7); // a bonus is offered from day 7 on
		// Waits for the game screen so the level, and its tutorial, are up before pausing.
		game.until(() -> ScreenManager.getInstance().getActiveScreen() instanceof GameScreen, 60);
		game.frames(1);
		assertFalse(BonusOverlay.isShown()); // level 1 starts with its tutorial instead
		game.pause();
		awaitAlarm();
		game.resume();
		// Resume clears every alarm the pause set.
		assertTrue(alarms().isEmpty());
		// The bonus overlay appears on resume, with no tap, because resume checks the bonus.
		assertTrue(BonusOverlay.isShown());
	}

	@Test
	public void alarmReceiverPostsANotificationThatOpensTheGame() {
		GameHarness game = startWithNotifications();
		game.pause();
		// awaitAlarm returns the farthest alarm (game4); firing it runs the app's receiver, which
		// posts the notification read here.
		Notification notification = fire(awaitAlarm());
		assertEquals(R.drawable.app_icon, notification.getSmallIcon().getResId());
		assertEquals(L.loc("app.name"), notification.extras.getString(Notification.EXTRA_TITLE));
		// The notification's content intent is what tapping it would launch.
		Intent open = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(AndroidLauncher.class.getName(), open.getComponent().getClassName());
		// The launch intent carries the alarm's id, which is one of game1 to game4 here.
		assertTrue(open.getStringExtra(NotificationManager.EXTRA_NOTIFICATION_ID).startsWith("game"));
	}

	@Test
	public void openingABonusNotificationShowsTheBonus() {
		openFromBonusNotification();
		assertTrue(BonusOverlay.isShown());
	}

	@Test
	public void collectedBonusIsAnnouncedWhenItIsReadyAgain() {
		GameHarness game = openFromBonusNotification();
		// Switched on so that collecting the gift schedules the next bonus alarm.
		Settings.getInstance().setNotificationsOn(true);
		// Matched by simple class name, since only the name is used to find the gift.
		game.tap(one(a -> a.getClass().getSimpleName().equals("GiftBox")));
		game.frames(3); // the gift opens and pays
		assertFalse(RewardStatus.getInstance().getBonus().isReady());
		// Only the bonus alarm exists; the game alarms come with the pause below.
		assertEquals(1, alarms().size()); // the next bonus, set when it was collected
		game.pause();
		awaitAlarm();
		ScheduledAlarm[] bonus = new ScheduledAlarm[1];
		awaitReal(() -> { // pausing sets it again after game1-game4
			for (ScheduledAlarm a : alarms())
				if (shadowOf(a.operation).getSavedIntent().getStringExtra("id").matches("bonus[1-3]")) bonus[0] = a;
			return bonus[0] != null;
		});
		// The next bonus is due 24 h (86,400,000 ms) after collection, checked to within a minute.
		assertEquals(24 * 3600 * 1000, bonus[0].getTriggerAtMs() - System.currentTimeMillis(), 60000);
		// Four game alarms plus one bonus alarm.
		assertEquals(5, alarms().size());
		NotificationManager.getInstance().cancelNotification("bonus"); // as collecting it again does
		assertEquals(4, alarms().size()); // game1-game4 stay
	}

	static GameHarness openFromBonusNotification() {
		consent();
		// Built like the broadcast an alarm sends: same action, default category, package and the
		// id, title and message extras the receiver reads.
		Intent alarm = new Intent(ACTION).addCategory(Intent.CATEGORY_DEFAULT).setPackage(PKG)
				.putExtra("id", "bonus2").putExtra("title", "Prison Break").putExtra("message", "Your gift is ready");
		// Without a real alarm, the broadcast goes straight to the receiver.
		RuntimeEnvironment.getApplication().sendBroadcast(alarm);
		// The receiver runs on the main looper, so it has posted its notification only after the
		// looper is idled.
		ShadowLooper.idleMainLooper();
		// Launches with the posted notification's content intent, as a tap on it would.
		GameHarness game = startWith(shadowOf(lastNotification().contentIntent).getSavedIntent());
		game.frames(1);
		return game;
	}

	// ---- I1-I3: account, invites, push topics ----

	@Test
	public void accountIsSyncedWithFirestoreAndAHigherLevelIsTakenOver() {
		// Consent is stored before launch so the app goes past the consent step and registers the
		// account.
		consent();
		LaunchTest.start();
		String uid = AuthenticationData.getInstance().getUserId();
		// The first start has written the user document under the signed-in uid.
		Map<String, Object> stored = user(uid).getData();
		assertEquals(AuthenticationData.getInstance().getEmail(), stored.get("login"));
		assertEquals(BuildConfig.VERSION_NAME, stored.get("appVersion"));
		// Read as Number, because the stored numeric type need not match the local field's type.
		assertEquals(((Number) stored.get("randomSeed")).longValue(), AccountData.getInstance().getRandomSeed());
		// A new player starts with 300 credits.
		assertEquals(300, ((Number) stored.get("credits")).intValue());

		// credits spent here; another device of this account has got further
		PlayerStatus.getInstance().setCredits(280);
		// Written straight to Firestore, as another device would.
		FirebaseFirestore.getInstance().collection("users").document(uid).update(Collections.singletonMap("level", 12));
		// A second start in the same JVM, which syncs again.
		LaunchTest.start();
		assertEquals(uid, AuthenticationData.getInstance().getUserId());
		// The server's higher level replaces the local one.
		assertEquals(12, PlayerStatus.getInstance().getLevelProgress().level());
		// The local 280 credits were written back to the server.
		assertEquals(280, ((Number) user(uid).get("credits")).intValue());

		// the server sets the credits, forced once (even downward)
		Map<String, Object> forced = new HashMap<>();
		forced.put("credits", 100);
		forced.put("forceUpdate", true);
		FirebaseFirestore.getInstance().collection("users").document(uid).update(forced);
		LaunchTest.start();
		// forceUpdate lets the server lower the credits from 280 to 100.
		assertEquals(100, PlayerStatus.getInstance().getAvailableCredits());
		// The flag is cleared after it is applied, so it takes effect only once.
		assertEquals(false, user(uid).get("forceUpdate"));
	}

	@Test
	public void acceptedFacebookInviteIsRewardedOnce() {
		consent();
		// Preferences seeded with a signed-in profile and one friend already invited, so the
		// stored invite below matches a known friend.
		prefs().edit().putString("FacebookSettings", "{\"userProfile\":{\"id\":\"fb-me\",\"name\":\"Me\",\"accessToken\":\"t\"},"
				+ "\"friends\":[{\"id\":\"fb-anna\",\"name\":\"Anna\"}],\"invitedFriends\":[\"fb-anna\"],\"registered\":true}").commit();
		Map<String, Object> invite = new HashMap<>();
		invite.put("from", "fb-me");
		invite.put("to", "fb-anna");
		// An invite document from this player to the invited friend.
		FirebaseFirestore.getInstance().collection("invites").document("req-anna").set(invite);

		GameHarness game = LaunchTest.start();
		// 300 starting credits plus a 150-credit reward for the accepted invite.
		assertEquals(300 + 150, PlayerStatus.getInstance().getAvailableCredits());
		game.frames(1);
		// The popup shows its text in upper case, so the expected string is upper-cased too.
		assertTrue(texts(AppNotification.getInstance().getPopup()).contains(L.loc("notification.friend.start", "Anna").toUpperCase()));
		// The invite document is deleted once it is rewarded.
		assertFalse(FirebaseFirestore.getInstance().collection("invites").document("req-anna").get().getResult().exists());

		// the same invite arriving again pays nothing
		FirebaseFirestore.getInstance().collection("invites").document("req-anna2").set(invite);
		LaunchTest.start();
		// Credits stay at 450: the same invite is not paid twice.
		assertEquals(300 + 150, PlayerStatus.getInstance().getAvailableCredits());
	}

	@Test
	public void notificationSwitchSubscribesThePushTopicAcrossRuns() {
		consent();
		GameHarness game = LaunchTest.start();
		// Level 3 avoids the level-1 tutorial covering the screen.
		PlayerStatus.getInstance().getLevelProgress().setLevel(3); // no tutorial on this level
		game.until(() -> ScreenManager.getInstance().getActiveScreen() instanceof GameScreen, 60);
		game.frames(1);
		// The pause section opens the settings dialog that the next tap reads.
		game.tap(one(a -> a.getClass().getSimpleName().equals("PauseSection")));
		game.frames(1);
		game.tap((Actor) field(DialogManager.getInstance().getDialog(SettingsDialog.class), "notificationButton"));
		// Turning notifications on subscribes the "default" push topic.
		assertTrue(FirebaseMessaging.getInstance().getTopics().contains("default"));
		assertTrue(Settings.getInstance().areNotificationsOn());
		game.pause(); // before the next frame: the setting is stored all the same

		game = LaunchTest.start(); // a later run: the main menu
		// The second start opens on the main menu, the prison cell overlay, rather than the game.
		game.until(() -> !GameHarness.find(a -> a instanceof PrisonCellOverlay).isEmpty(), 10);
		game.frames(1);
		game.tap((Actor) field(one(a -> a instanceof PrisonCellOverlay), "settingsButton"));
		game.frames(1);
		// A second tap on the same switch turns notifications off and unsubscribes the topic.
		game.tap((Actor) field(DialogManager.getInstance().getDialog(SettingsDialog.class), "notificationButton"));
		assertFalse(Settings.getInstance().areNotificationsOn());
		assertFalse(FirebaseMessaging.getInstance().getTopics().contains("default"));
	}

	// ---- I5-I9 ----

	@Test
	public void signingInToPlayGamesUnlocksTheAchievementsEarned() {
		consent();
		GameHarness game = LaunchTest.start();
		PlayerStatus.getInstance().getLevelProgress().setLevel(3); // the trophy shows from level 3
		StoryPlayer.getInstance().setCurrentDay(2);
		PlayerInventory.getInstance().giveItem(StoryItem.spoon); // not signed in yet: nothing sent
		game.until(() -> ScreenManager.getInstance().getActiveScreen() instanceof GameScreen, 60);
		game.frames(1);
		// 0 means no steps recorded, since the player is not signed in yet.
		assertEquals(0, achievement(Achievement.TheJourneyBegins));
		game.tap(one(a -> a instanceof AchievementsButton));
		game.frames(1);
		// Signing in from the achievements dialog sends the achievements already earned.
		game.tap((Actor) field(DialogManager.getInstance().getDialog(AchievementsDialog.class), "googleButton"));
		// -1 means unlocked: the first level and the first day were reached.
		assertEquals(-1, achievement(Achievement.TheJourneyBegins));
		assertEquals(-1, achievement(Achievement.FirstDay));
		// Not earned yet, so it stays at 0.
		assertEquals(0, achievement(Achievement.Breakthrough));
	}

	@Test
	public void levelStartIsLoggedWithItsParameters() {
		consent();
		GameHarness game = LaunchTest.start();
		// The event count before the level starts, so only events logged from now on are searched.
		int before = AndroidEventTracking.getEvents().size();
		game.until(() -> ScreenManager.getInstance().getActiveScreen() instanceof GameScreen, 60);
		game.frames(1);
		AndroidEventTracking.Event start = null;
		// If several Level Start events were logged, the last one is kept.
		for (AndroidEventTracking.Event e : AndroidEventTracking.getEvents().subList(before, AndroidEventTracking.getEvents().size()))
			if (e.type.equals("Level Start")) start = e;
		assertNotNull(start);
		// Level 1, the starting 300 credits and English.
		assertEquals("1", start.params.get("levelName"));
		assertEquals(300, start.params.get("credits"));
		assertEquals("EN", String.valueOf(start.params.get("language")));
	}

	@Test
	public void uncaughtExceptionIsReportedToTheCompanyDatabase() throws Exception {
		consent();
		// Both the global handler and the next handler that CrashReporter saved are kept here and
		// restored in the finally block, so later tests see them unchanged.
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		Field next = staticField(CrashReporter.class, "defaultUEH");
		Object nextBefore = next.get(null);
		// The process's handler, which CrashReporter passes crashes on to before it exits the
		// process: here it ends the crash handling, so the JVM lives on.
		List<Throwable> passedOn = new ArrayList<>();
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> {
			passedOn.add(e);
			throw new IllegalStateException("the process would exit here");
		});
		// The log size before the crash, so only lines added by this test are searched.
		int logged = FirebaseCrashlytics.getInstance().getLog().size();
		try {
			LaunchTest.start();
			// Even after two starts in one process, the crash must reach the process handler only
			// once.
			LaunchTest.start(); // the app opened again in the same process
			Thread crash = new Thread(() -> {
				throw new IllegalArgumentException("crash-i7");
			});
			// The thread dies with the exception, so the uncaught-exception handler runs on it;
			// join waits until that handling has ended.
			crash.start();
			crash.join();
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(before);
			next.set(null, nextBefore);
		}
		// The crash reached the process handler exactly once.
		assertEquals(1, passedOn.size());
		List<String> log = FirebaseCrashlytics.getInstance().getLog();
		assertTrue(log.subList(logged, log.size()).contains("AccountManager: REGISTER: Success")); // the app's log goes with it
		DocumentSnapshot report = null;
		// Picks this crash's report out of all reports by its message.
		for (DocumentSnapshot d : crashReports())
			if ("crash-i7".equals(d.get("message"))) report = d;
		assertNotNull("no crash report made", report);
		assertEquals(IllegalArgumentException.class.getName(), report.get("exception"));
		// The report is tied to the signed-in user.
		assertEquals(AuthenticationData.getInstance().getUserId(), ((Map<?, ?>) report.get("user")).get("id"));
		assertEquals("Android", ((Map<?, ?>) report.get("app")).get("platform"));
		assertNotNull(report.get("createdAt"));
	}

	@Test
	public void crashWithoutConsentIsNotReportedButStillEndsTheApp() throws Exception {
		// No consent is stored, so crashes must not be reported.
		LaunchTest.start();
		// The crash still reaches the next handler, which would end the app.
		assertNotNull(crash("crash-no-consent"));
		for (DocumentSnapshot d : crashReports())
			assertNotEquals("crash-no-consent", d.get("message"));
	}

	/** The crash reports in the "company" database; none while it was never opened. */
	private static List<DocumentSnapshot> crashReports() {
		try {
			// FirebaseApp.getInstance throws IllegalStateException when no app of that name was
			// initialised.
			return FirebaseFirestore.getInstance(FirebaseApp.getInstance("company")).collection("crashes").get().getResult().getDocuments();
		} catch (IllegalStateException e) {
			return Collections.emptyList();
		}
	}

	@Test
	public void remoteConfigSetsTheHintPrice() {
		consent();
		GameHarness game = LaunchTest.start();
		PlayerStatus.getInstance().getLevelProgress().setLevel(4); // hints are free up to level 3
		PlayerStatus.getInstance().setFreeHints(0); // the free hint a new player has is used up
		game.until(() -> ScreenManager.getInstance().getActiveScreen() instanceof GameScreen, 60);
		game.frames(1);
		Actor hint = one(a -> a instanceof HintButton);
		// The hint button shows its price; 70 is the default.
		assertTrue(texts(hint).contains("70")); // nothing on the server: the default
		game.tap(hint);
		// The hint cost 70 of the 300 credits.
		assertEquals(300 - 70, PlayerStatus.getInstance().getAvailableCredits());

		OffersTest.remoteConfig().set(Collections.singletonMap("hintPrice", 50)); // taken at the next start
		try {
			game = LaunchTest.start();
			// After this start the app is on the main menu, so Play is tapped to reach the game.
			game.until(() -> !GameHarness.find(a -> a instanceof PrisonCellOverlay).isEmpty(), 10);
			game.frames(1.5f);
			game.tap((Actor) field(one(a -> a instanceof PrisonCellOverlay), "playButton"));
			game.until(() -> ScreenManager.getInstance().getActiveScreen() instanceof GameScreen, 10);
			game.frames(1);
			hint = one(a -> a instanceof HintButton);
			assertTrue(texts(hint).contains("50"));
			game.tap(hint);
			// 300 − 70 − 50 = 180: the second hint cost the remote-config price.
			assertEquals(300 - 70 - 50, PlayerStatus.getInstance().getAvailableCredits());
		} finally {
			OffersTest.remoteConfig().delete();
		}
	}

	@Test
	public void installIsTrackedOnlyOnceConsentIsGiven() {
		// No consent stored, so the privacy consent dialog comes up.
		GameHarness game = LaunchTest.start();
		game.until(() -> !GameHarness.find(a -> a instanceof PrivacyConsentDialog).isEmpty(), 60);
		assertFalse(AppInstallTracker.getInstance().hasTracked());
		game.frames(1);
		game.tap((Actor) field(DialogManager.getInstance().getDialog(PrivacyConsentDialog.class), "acceptButton"));
		// Accepting consent is what triggers install tracking.
		assertTrue(AppInstallTracker.getInstance().hasTracked());
	}

	// ---- helpers ----

	/**
	 * An uncaught exception in a thread. CrashReporter's handler reports it, passes it on to the
	 * handler it found, then exits the process: here that next handler ends the crash handling, so
	 * the JVM lives on. Returns what reached it (null if the handling stopped before).
	 */
	static Throwable crash(String message) throws Exception {
		Field next = staticField(CrashReporter.class, "defaultUEH");
		Object before = next.get(null);
		Throwable[] passedOn = new Throwable[1];
		// The replacement handler records the crash, then throws so the handling stops before the
		// process would exit.
		next.set(null, (Thread.UncaughtExceptionHandler) (t, e) -> {
			passedOn[0] = e;
			throw new IllegalStateException("the process would exit here");
		});
		try {
			Thread crash = new Thread(() -> {
				throw new IllegalArgumentException(message);
			});
			crash.start();
			crash.join();
		} finally {
			// Restored even if join is interrupted, so later crashes reach the original handler.
			next.set(null, before);
		}
		return passedOn[0];
	}

	static SharedPreferences prefs() {
		// The same preferences file the app reads, named after the package.
		return RuntimeEnvironment.getApplication().getSharedPreferences(PKG, Context.MODE_PRIVATE);
	}

	/** The player's stored consent (PrivacyManager's key). */
	static void consent() {
		prefs().edit().putString("consentStatus", "PERSONALIZED_ADS").commit();
	}

	static GameHarness startWithNotifications() {
		consent();
		GameHarness game = LaunchTest.start();
		// Switched on after launch, so the setting the app holds is the one that counts.
		Settings.getInstance().setNotificationsOn(true);
		return game;
	}

	/** Starts the app from the given launch intent, as tapping a notification does. */
	static GameHarness startWith(Intent intent) {
		Application app = RuntimeEnvironment.getApplication();
		// The callback replaces each new activity's intent before onCreate, so the launcher reads
		// the notification's intent rather than its default one.
		Application.ActivityLifecycleCallbacks withIntent = new Application.ActivityLifecycleCallbacks() {
			@Override public void onActivityPreCreated(Activity activity, Bundle state) { activity.setIntent(intent); }
			@Override public void onActivityCreated(Activity activity, Bundle state) {}
			@Override public void onActivityStarted(Activity activity) {}
			@Override public void onActivityResumed(Activity activity) {}
			@Override public void onActivityPaused(Activity activity) {}
			@Override public void onActivityStopped(Activity activity) {}
			@Override public void onActivitySaveInstanceState(Activity activity, Bundle state) {}
			@Override public void onActivityDestroyed(Activity activity) {}
		};
		app.registerActivityLifecycleCallbacks(withIntent);
		try {
			return LaunchTest.start();
		} finally {
			// Unregistered in every case, so later starts use their normal intent.
			app.unregisterActivityLifecycleCallbacks(withIntent);
		}
	}

	static List<ScheduledAlarm> alarms() {
		AlarmManager am = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
		List<ScheduledAlarm> found = new ArrayList<>();
		for (ScheduledAlarm a : shadowOf(am).getScheduledAlarms())
			if (a.operation != null && ACTION.equals(shadowOf(a.operation).getSavedIntent().getAction())) found.add(a);
		return found;
	}

	/**
	 * The game pauses on its GL thread after GameHarness.pause() returns: wait for the last alarm it
	 * schedules (the game notification in 4 x 2.7 days).
	 */
	static ScheduledAlarm awaitAlarm() {
		ScheduledAlarm[] last = new ScheduledAlarm[1];
		awaitReal(() -> {
			for (ScheduledAlarm a : alarms())
				if (a.getTriggerAtMs() - System.currentTimeMillis() > 3.5 * GAME_NOTIF_TIME * 1000) last[0] = a;
			return last[0] != null;
		});
		return last[0];
	}

	static void awaitReal(BooleanSupplier condition) {
		// The deadline is 10 s of wall-clock time, polled every 5 ms, because the work happens on
		// another thread.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) throw new AssertionError("not met within 10 s");
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** The alarm goes off: its broadcast reaches the app's receiver, which posts a notification. */
	static Notification fire(ScheduledAlarm alarm) {
		AlarmManager am = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
		shadowOf(am).fireAlarm(alarm);
		// The receiver runs on the main looper, so it is idled before the notification is read.
		ShadowLooper.idleMainLooper();
		return lastNotification();
	}

	static Notification lastNotification() {
		android.app.NotificationManager nm = (android.app.NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		List<Notification> all = shadowOf(nm).getAllNotifications();
		assertFalse("no notification posted", all.isEmpty());
		// The most recently posted notification; the assertion above fails the test when none has
		// been posted.
		return all.get(all.size() - 1);
	}

	static DocumentSnapshot user(String uid) {
		return FirebaseFirestore.getInstance().collection("users").document(uid).get().getResult();
	}

	/** Progress the Play Games stand-in holds: -1 unlocked, else the steps. */
	static int achievement(Achievement a) {
		try {
			// A private static method read by reflection, keyed by the achievement's Android id;
			// the Integer it returns is unboxed.
			Method m = Class.forName("com.jalbevio.commons.gamecenter.AndroidGameCenterService").getDeclaredMethod("getProgress", String.class);
			m.setAccessible(true);
			return (Integer) m.invoke(null, a.getAndroidId());
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	static Actor one(Predicate<Actor> match) {
		List<Actor> found = GameHarness.find(match);
		// The failure message includes GameHarness.describe(), to show what is on screen.
		assertFalse("not shown; " + GameHarness.describe(), found.isEmpty());
		// When several actors match, the first one found is used.
		return found.get(0);
	}

	static List<String> texts(Actor root) {
		List<String> texts = new ArrayList<>();
		collectTexts(root, texts);
		return texts;
	}

	private static void collectTexts(Actor a, List<String> texts) {
		// A Label's text is collected, then any Group's children are searched depth first, so
		// texts come in child order.
		if (a instanceof com.badlogic.gdx.scenes.scene2d.ui.Label) texts.add(((com.badlogic.gdx.scenes.scene2d.ui.Label) a).getText().toString());
		if (a instanceof com.badlogic.gdx.scenes.scene2d.Group)
			for (Actor c : ((com.badlogic.gdx.scenes.scene2d.Group) a).getChildren()) collectTexts(c, texts);
	}

	static Object field(Object owner, String name) {
		// Walks up the superclasses so that inherited private fields are found. The declaration
		// nearest the runtime class wins, and an AssertionError follows if no class declares the
		// name.
		for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(owner);
			} catch (NoSuchFieldException e) {
				// look further up
			} catch (IllegalAccessException e) {
				throw new AssertionError(e);
			}
		}
		throw new AssertionError("no field " + name);
	}

	static Field staticField(Class<?> type, String name) throws NoSuchFieldException {
		// Declared on the given class only; callers pass null as the owner when reading or setting
		// it.
		Field f = type.getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}
}
