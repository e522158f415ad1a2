package com.drarebex.wordtales.prisonbreak;

import android.content.Context;
import com.drarebex.wordtales.prisonbreak.scene.PrisonCellOverlay;
import com.jalbevio.commons.screens.ScreenManager;
import com.badlogic.gdx.Gdx;
import java.io.Reader;
import java.lang.reflect.Field;
import java.util.Properties;
import org.robolectric.RuntimeEnvironment;

/** Helpers of the rule tests (CommonsRulesTest, SceneRulesTest, FirestoreTest, DataFilesTest). */
final class RulesSupport {
	private RulesSupport() {
	}

	/** Starts as a returning player (the game's stored Settings say the game has started) and waits for the main menu to take input. */
	static GameHarness startReturning() {
		RuntimeEnvironment.getApplication().getSharedPreferences(BuildConfig.APPLICATION_ID, Context.MODE_PRIVATE).edit()
				.putString("Settings", "{\"gameStarted\":true}").commit();
		GameHarness game = LaunchTest.start();
		game.until(() -> !GameHarness.find(a -> a instanceof PrisonCellOverlay).isEmpty() && Gdx.input.getInputProcessor() == ScreenManager.getInstance().getActiveScreen().input, 10);
		game.frames(1); // the menu settles into its layout
		return game;
	}

	/** A private field's value, to read state the program keeps to itself. */
	@SuppressWarnings("unchecked")
	static <T> T field(Object owner, String name) {
		for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return (T) f.get(owner);
			} catch (NoSuchFieldException e) {
				// look in the superclass
			} catch (IllegalAccessException e) {
				throw new AssertionError(e);
			}
		}
		throw new AssertionError("no field " + name + " in " + owner.getClass());
	}

	/** A texts file of the running app read apart from Localization, as java.util.Properties. */
	static Properties texts(String file) {
		Properties p = new Properties();
		try (Reader in = Gdx.files.internal("loc/" + file).reader("UTF-8")) {
			p.load(in);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		return p;
	}
}
