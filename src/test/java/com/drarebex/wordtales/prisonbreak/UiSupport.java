package com.drarebex.wordtales.prisonbreak;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.drarebex.wordtales.prisonbreak.scene.PrisonCellOverlay;
import com.drarebex.wordtales.prisonbreak.scene.dialogs.SettingsDialog;
import com.drarebex.wordtales.prisonbreak.screens.game.GameScreen;
import com.drarebex.wordtales.prisonbreak.status.PlayerStatus;
import com.drarebex.wordtales.prisonbreak.status.Settings;
import com.drarebex.wordtales.prisonbreak.status.StoryPlayer;
import com.jalbevio.commons.privacy.ConsentStatus;
import com.jalbevio.commons.privacy.PrivacyManager;
import com.jalbevio.commons.screens.ScreenManager;
import com.drarebex.wordtales.prisonbreak.status.SpecialEventManager;
import com.jalbevio.commons.scene.dialogs.Dialog;
import com.jalbevio.commons.scene.dialogs.DialogManager;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

/** Starts for the menu, settings and offer tests, and reading of the actors a player taps. */
final class UiSupport {
	private UiSupport() {
	}

	/** A returning player at the main menu; state runs in a first run and stores what the game keeps. */
	static GameHarness menu(Runnable state) {
		try { // the Play Games stand-in remembers a sign-in for the process: a new player has none
			Field signedIn = Class.forName("com.jalbevio.commons.gamecenter.AndroidGameCenterService").getDeclaredField("signedInBefore");
			signedIn.setAccessible(true);
			signedIn.setBoolean(null, false);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
		GameHarness game = LaunchTest.start();
		Settings.getInstance().setGameStarted();
		if (state != null) state.run();
		Settings.getInstance().storeNow();
		PlayerStatus.getInstance().storeNow();
		game.frame(); // and what else stores on the next frame
		game = LaunchTest.start();
		game.until(() -> !GameHarness.find(a -> a instanceof PrisonCellOverlay).isEmpty(), 10);
		game.frames(1); // the menu fades in
		return game;
	}

	/** A returning player with consent on a day of the story, who taps Play in the menu and gets that level. */
	static GameHarness level(int level, int day, Runnable state) {
		GameHarness game = menu(() -> {
			PrivacyManager.getInstance().setConsentStatus(ConsentStatus.PERSONALIZED_ADS);
			StoryPlayer.getInstance().setCurrentEvent(11); // a level event
			StoryPlayer.getInstance().setCurrentDay(day);
			PlayerStatus.getInstance().getLevelProgress().setLevel(level);
			PlayerStatus.getInstance().store();
			if (state != null) state.run();
		});
		game.tap(actor(PrisonCellOverlay.class, "playButton"));
		game.until(() -> ScreenManager.getInstance().getActiveScreen() instanceof GameScreen, 10);
		game.frames(2); // the transition ends
		return game;
	}

	/** Opens the settings from the main menu. */
	static void openSettings(GameHarness game) {
		game.tap(actor(PrisonCellOverlay.class, "settingsButton"));
		game.frames(1);
		if (!shows(SettingsDialog.class)) throw new AssertionError("no settings: " + GameHarness.describe());
	}

	/** The value of a field (declared by the object's class or a superclass); static when owner is a Class. */
	@SuppressWarnings("unchecked")
	static <T> T get(Object owner, String name) {
		Class<?> type = owner instanceof Class ? (Class<?>) owner : owner.getClass();
		for (; type != null; type = type.getSuperclass()) {
			try {
				Field f = type.getDeclaredField(name);
				f.setAccessible(true);
				return (T) f.get(owner instanceof Class ? null : owner);
			} catch (NoSuchFieldException e) {
				// look in the superclass
			} catch (IllegalAccessException e) {
				throw new AssertionError(e);
			}
		}
		throw new AssertionError("no field " + name);
	}

	/** Sets a field of the object's class. */
	static void set(Object owner, String name, Object value) {
		try {
			Field f = owner.getClass().getDeclaredField(name);
			f.setAccessible(true);
			f.set(owner, value);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** An actor of a field of the shown overlay or dialog of that class. */
	static <T extends Actor> T actor(Class<?> shown, String field) {
		List<Actor> found = GameHarness.find(shown::isInstance);
		if (found.isEmpty()) throw new AssertionError(shown.getSimpleName() + " not shown: " + GameHarness.describe());
		return get(found.get(0), field);
	}

	/** Whether a visible label shows the text, in any case (titles and toasts show in upper case). */
	static boolean hasText(String text) {
		return GameHarness.texts().stream().anyMatch(text::equalsIgnoreCase);
	}

	/** Today's bonus is collected, so no bonus shows on the menu on later days. */
	static void collectedBonus() {
		com.drarebex.wordtales.prisonbreak.status.RewardStatus.getInstance().getBonus().collectBonus(0);
	}

	/** Whether the toast (shown in upper case, on the dialog stage) shows the text. */
	static boolean toast(String text) {
		Actor popup = (Actor) com.jalbevio.commons.scene.AppNotification.getInstance().getPopup();
		com.badlogic.gdx.scenes.scene2d.ui.Label label = get(popup, "label");
		return popup.isVisible() && label.getColor().a > 0 && label.getText().toString()
				.equals(text.toUpperCase(com.jalbevio.commons.localization.Localization.getInstance().getLocale()));
	}

	/** Whether the label's laid-out lines lie within its box. */
	static boolean fits(com.badlogic.gdx.scenes.scene2d.ui.Label label) {
		label.validate();
		com.badlogic.gdx.graphics.g2d.GlyphLayout lines = label.getGlyphLayout();
		return lines.width <= label.getWidth() + 0.5f && lines.height <= label.getHeight() + 0.5f;
	}

	/** Whether the label (one a label layer draws) was last drawn at its own place on the stage. */
	static boolean drawnInPlace(com.badlogic.gdx.scenes.scene2d.ui.Label label) {
		com.badlogic.gdx.graphics.g2d.BitmapFontCache cache = get(label, "cache");
		com.badlogic.gdx.math.Vector2 place = label.localToStageCoordinates(new com.badlogic.gdx.math.Vector2());
		return Math.abs(cache.getX() - place.x) < 1 && Math.abs(cache.getY() - place.y) < 1;
	}

	static boolean shows(Class<? extends Dialog> dialog) {
		return DialogManager.getInstance().getDialog(dialog).isShown();
	}

	/** Stores that a special event (SpecialEventManager.SpecialEvent name) was already shown, as the game counts it. */
	static void markShown(String event) {
		markShown(event, 1);
	}

	static void markShown(String event, int times) {
		try {
			Method instance = SpecialEventManager.class.getDeclaredMethod("getInstance");
			instance.setAccessible(true);
			Object manager = instance.invoke(null);
			Class<?> events = Class.forName(SpecialEventManager.class.getName() + "$SpecialEvent");
			Method trigger = SpecialEventManager.class.getDeclaredMethod("getTrigger", events);
			trigger.setAccessible(true);
			Object t = trigger.invoke(manager, Enum.valueOf(events.asSubclass(Enum.class), event));
			Field count = t.getClass().getDeclaredField("triggerCount");
			count.setAccessible(true);
			count.setInt(t, times);
			((SpecialEventManager) manager).storeNow();
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
