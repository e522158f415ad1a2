package com.drarebex.wordtales.prisonbreak;

import android.content.SharedPreferences;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.drarebex.wordtales.prisonbreak.scene.PrisonCellOverlay;
import com.drarebex.wordtales.prisonbreak.scene.dialogs.PrivacyConsentDialog;
import com.drarebex.wordtales.prisonbreak.screens.game.GameScreen;
import com.drarebex.wordtales.prisonbreak.status.PlayerStatus;
import com.jalbevio.commons.scene.TextButton;
import com.jalbevio.commons.scene.dialogs.DialogManager;
import com.jalbevio.commons.screens.ScreenManager;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import org.robolectric.RuntimeEnvironment;
import org.robovm.pods.analytics.AndroidEventTracking;
import org.robovm.pods.billing.Store;

/** Brings a player to the game screen with ads on, and finds what the shop and ads tests tap and read. */
final class ShopSupport {
	/** What the game stored for a returning player at level 6 who has given consent (made once, by playing). */
	private static Map<String, ?> stored;

	private ShopSupport() {
	}

	/**
	 * A returning player (level 6, consent given) taps Play in the main menu and plays on. The first
	 * time, a new player watches the intro, accepts the consent dialog of level 1 and leaves at level 6
	 * (set through PlayerStatus); later calls start from what the game stored then.
	 */
	static GameHarness gameScreen() {
		return gameScreen(() -> {
		});
	}

	/** As gameScreen(), with atMenu run in the main menu, before Play starts the level. */
	static GameHarness gameScreen(Runnable atMenu) {
		GameHarness game = mainMenu();
		atMenu.run();
		game.tap(field(GameHarness.find(a -> a instanceof PrisonCellOverlay).get(0), "playButton"));
		game.until(ShopSupport::onGameScreen, 20);
		game.frames(1);
		return game;
	}

	/** The returning player of gameScreen() in the cell's main menu. */
	static GameHarness mainMenu() {
		Store.testPaid = false;
		if (stored == null) {
			GameHarness game = LaunchTest.start();
			game.until(ShopSupport::onGameScreen, 60);
			game.frames(1); // the consent dialog opens
			game.tap(GameHarness.find(a -> a instanceof TextButton && a.getParent() instanceof PrivacyConsentDialog).get(0));
			if (!com.jalbevio.commons.privacy.PrivacyManager.getInstance().hasConsent()) throw new AssertionError("no consent: " + GameHarness.describe());
			PlayerStatus.getInstance().getLevelProgress().setLevel(6);
			game.frames(0.2f);
			stored = new HashMap<>(prefs().getAll());
		} else {
			SharedPreferences.Editor editor = prefs().edit();
			for (Map.Entry<String, ?> e : stored.entrySet())
				if (e.getValue() instanceof Boolean) editor.putBoolean(e.getKey(), (Boolean) e.getValue());
				else if (e.getValue() instanceof Integer) editor.putInt(e.getKey(), (Integer) e.getValue());
				else if (e.getValue() instanceof Long) editor.putLong(e.getKey(), (Long) e.getValue());
				else if (e.getValue() instanceof Float) editor.putFloat(e.getKey(), (Float) e.getValue());
				else editor.putString(e.getKey(), String.valueOf(e.getValue()));
			editor.commit();
		}
		GameHarness game = LaunchTest.start();
		game.until(() -> !GameHarness.find(a -> a instanceof PrisonCellOverlay).isEmpty(), 10);
		game.frames(1.5f); // the menu fades in
		return game;
	}

	private static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences(BuildConfig.APPLICATION_ID, 0);
	}

	/** From the game screen: pause, then Home in the settings; the cell's main menu shows. */
	static void goHome(GameHarness game) {
		game.tap(one("PauseSection"));
		game.frames(0.5f);
		game.tap(field(one("SettingsDialog"), "homeButton"));
		game.until(() -> !GameHarness.find(a -> a instanceof PrisonCellOverlay).isEmpty(), 10);
		game.frames(1.5f);
	}

	static boolean onGameScreen() {
		return ScreenManager.getInstance().getActiveScreen() instanceof GameScreen;
	}

	/** Taps the credits in the status bar; the shop opens on its buy tab. */
	static void openShop(GameHarness game) {
		game.tap(one("ShopSection"));
		game.frames(0.5f);
	}

	/** Taps the shop's "Free credits" tab. */
	static void freeTab(GameHarness game) {
		game.tap(GameHarness.find(a -> a.getClass().getSimpleName().equals("NavigationButton")).get(1));
		game.frames(0.5f);
	}

	/** The shop card of a product or an earnable. */
	static Actor card(Object what) {
		return GameHarness.find(a -> a.getClass().getSimpleName().endsWith("ItemBox")
				&& (has(a, "product", what) || has(a, "earnable", what))).get(0);
	}

	/** Taps an actor after checking that the tap reaches it; in a list the player first flicks it into view. */
	static void tapVisible(GameHarness game, Actor actor) {
		for (int i = 0; !reachable(actor); i++) {
			if (i == 6) throw new AssertionError(actor.getClass().getSimpleName() + " cannot be reached at " + centre(actor) + ", hit " + actor.getStage().hit(centre(actor).x, centre(actor).y, true));
			Actor pane = actor.getParent();
			while (!(pane instanceof com.badlogic.gdx.scenes.scene2d.ui.ScrollPane)) pane = pane.getParent();
			Vector2 by = centre(pane).sub(centre(actor));
			by.x = Math.max(-pane.getWidth() * 0.4f, Math.min(pane.getWidth() * 0.4f, by.x));
			by.y = Math.max(-pane.getHeight() * 0.4f, Math.min(pane.getHeight() * 0.4f, by.y));
			drag(game, actor.getStage(), centre(pane), by);
		}
		game.tap(actor);
	}

	private static boolean reachable(Actor actor) {
		Vector2 p = centre(actor);
		Actor hit = actor.getStage().hit(p.x, p.y, true);
		while (hit != null && hit != actor) hit = hit.getParent();
		return hit != null;
	}

	private static Vector2 centre(Actor actor) {
		return actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
	}

	/** A drag from a stage point by a stage vector, through the Android view; the list flings on. */
	static void drag(GameHarness game, com.badlogic.gdx.scenes.scene2d.Stage stage, Vector2 from, Vector2 by) {
		long t = android.os.SystemClock.uptimeMillis();
		for (int step = 0; step <= 6; step++) {
			Vector2 p = stage.stageToScreenCoordinates(new Vector2(from).mulAdd(by, Math.min(step, 5) / 5f));
			int action = step == 0 ? android.view.MotionEvent.ACTION_DOWN : step == 6 ? android.view.MotionEvent.ACTION_UP : android.view.MotionEvent.ACTION_MOVE;
			game.graphics.getView().dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + step * 100L, action, p.x, p.y, 0));
			game.frame();
		}
		game.frames(1.5f);
	}

	static Actor one(String simpleName) {
		return GameHarness.find(a -> a.getClass().getSimpleName().equals(simpleName)).get(0);
	}

	/** Whether a text shows anywhere, in-game notifications (on the dialog stage) included. */
	static boolean shows(String text) {
		return labels(DialogManager.getInstance().getStage().getRoot(), text) || GameHarness.texts().contains(text);
	}

	private static boolean labels(Actor actor, String text) {
		if (!actor.isVisible()) return false;
		if (actor instanceof Label && ((Label) actor).getText().toString().equalsIgnoreCase(text)) return true;
		if (actor instanceof Group)
			for (Actor child : ((Group) actor).getChildren())
				if (labels(child, text)) return true;
		return false;
	}

	static long events(String type) {
		return AndroidEventTracking.getEvents().stream().filter(e -> e.type.equals(type)).count();
	}

	static boolean shopShown() {
		return DialogManager.getInstance().isDialogShown() && !GameHarness.find(a -> a.getClass().getSimpleName().equals("ShopDialog")).isEmpty();
	}

	private static boolean has(Actor a, String name, Object value) {
		try {
			return field(a, name) == value;
		} catch (AssertionError e) {
			return false;
		}
	}

	@SuppressWarnings("unchecked")
	static <T> T field(Object o, String name) {
		for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass())
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return (T) f.get(o);
			} catch (NoSuchFieldException e) {
				// look in the superclass
			} catch (IllegalAccessException e) {
				throw new AssertionError(e);
			}
		throw new AssertionError("no field " + name + " in " + o.getClass());
	}

	static void set(Object o, String name, Object value) {
		try {
			Field f = o.getClass().getDeclaredField(name);
			f.setAccessible(true);
			f.set(o, value);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
