package com.drarebex.wordtales.prisonbreak;

import android.os.SystemClock;
import android.view.MotionEvent;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.jalbevio.commons.scene.dialogs.Dialog;
import com.jalbevio.commons.scene.dialogs.DialogManager;
import com.jalbevio.commons.screens.AbstractScreen;
import com.jalbevio.commons.screens.ScreenManager;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import javax.microedition.khronos.opengles.GL10;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Starts AndroidLauncher as Android does (under Robolectric) and plays the GL thread from the test
 * thread with a do-nothing GPU. Frames advance game time by a fixed step; taps go through the
 * Android view, so libGDX's own input handling delivers them.
 */
public final class GameHarness {
	public static final float STEP = 1 / 30f;
	public final ActivityController<AndroidLauncher> controller;
	public final AndroidLauncher activity;
	public final AndroidGraphics graphics;
	final GL10 gl10 = FakeGL.gl10();

	public GameHarness() { this(480, 800); }

	public GameHarness(int width, int height) {
		cancelEarlierTimers();
		// Robolectric's media player asks for the length of each data source; placeholder audio is silent.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(120000, 0));
		controller = Robolectric.buildActivity(AndroidLauncher.class).setup();
		activity = controller.get();
		graphics = (AndroidGraphics) activity.getGraphics();
		graphics.setGL20(FakeGL.gl20());
		graphics.onSurfaceCreated(gl10, null);
		graphics.onSurfaceChanged(gl10, width, height);
	}

	/**
	 * The purchase verification timers (java.util.Timer) of earlier launches run on in this JVM, and
	 * Robolectric gives each test new preferences: one that fires while this launch starts would make
	 * the storage singletons anew on the earlier app, with its preferences. They end as Timer.cancel() ends them.
	 */
	private static void cancelEarlierTimers() {
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (!thread.getClass().getName().equals("java.util.TimerThread")) continue;
			try {
				Field queue = thread.getClass().getDeclaredField("queue");
				Field more = thread.getClass().getDeclaredField("newTasksMayBeScheduled");
				queue.setAccessible(true);
				more.setAccessible(true);
				Object tasks = queue.get(thread);
				Method clear = tasks.getClass().getDeclaredMethod("clear");
				clear.setAccessible(true);
				synchronized (tasks) {
					more.setBoolean(thread, false);
					clear.invoke(tasks);
					tasks.notify();
				}
			} catch (ReflectiveOperationException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** One frame, STEP seconds of game time after the last one. */
	public void frame() {
		try {
			Field last = AndroidGraphics.class.getDeclaredField("lastFrameTime");
			last.setAccessible(true);
			last.setLong(graphics, System.nanoTime() - (long) (STEP * 1e9));
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
		graphics.onDrawFrame(gl10);
		ShadowLooper.idleMainLooper();
	}

	public void frames(float seconds) {
		for (int i = 0; i < seconds / STEP; i++) frame();
	}

	/** Plays frames until the condition holds; fails after maxSeconds of game time. */
	public void until(BooleanSupplier condition, float maxSeconds) {
		for (float t = 0; !condition.getAsBoolean(); t += STEP) {
			if (t > maxSeconds) throw new AssertionError("condition not met after " + maxSeconds + " s; shows " + texts());
			frame();
			try {
				Thread.sleep(1); // asset loading runs on libGDX's executor thread, in real time
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** A tap in screen pixels (y down), through the Android view. */
	public void tap(float x, float y) {
		long t = SystemClock.uptimeMillis();
		graphics.getView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		frame();
		graphics.getView().dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0));
		frame();
	}

	/** Taps the centre of an actor on its stage. */
	public void tap(Actor actor) {
		Vector2 p = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
		actor.getStage().stageToScreenCoordinates(p);
		tap(p.x, p.y);
	}

	/** The stages that show now, topmost first: dialogs, the navigation bar and overlays, the active screen. */
	public static List<Stage> stages() {
		List<Stage> stages = new ArrayList<>();
		if (DialogManager.getInstance().isDialogShown()) stages.add(DialogManager.getInstance().getStage());
		stages.add(ScreenManager.getInstance().getStage());
		AbstractScreen screen = ScreenManager.getInstance().getActiveScreen();
		if (screen != null) stages.add(screen.stage);
		return stages;
	}

	/** What shows: the active screen, the open dialog and the visible texts. */
	public static String describe() {
		AbstractScreen screen = ScreenManager.getInstance().getActiveScreen();
		return "screen: " + (screen == null ? "none" : screen.getClass().getSimpleName())
				+ "\ndialog: " + (DialogManager.getInstance().isDialogShown() ? dialogs() : "none")
				+ "\ntexts: " + texts();
	}

	private static List<String> dialogs() {
		List<String> names = new ArrayList<>();
		for (Actor a : find(a -> a instanceof Dialog)) names.add(a.getClass().getSimpleName());
		return names;
	}

	/** Every visible actor of the input stages that matches. */
	public static List<Actor> find(Predicate<Actor> match) {
		List<Actor> found = new ArrayList<>();
		for (Stage stage : stages()) collect(stage.getRoot(), match, found);
		return found;
	}

	private static void collect(Actor actor, Predicate<Actor> match, List<Actor> found) {
		if (!actor.isVisible()) return;
		if (match.test(actor)) found.add(actor);
		if (actor instanceof Group)
			for (Actor child : ((Group) actor).getChildren()) collect(child, match, found);
	}

	/** The texts of the visible labels. */
	public static List<String> texts() {
		List<String> texts = new ArrayList<>();
		for (Actor a : find(a -> a instanceof Label)) texts.add(((Label) a).getText().toString());
		return texts;
	}

	/** AndroidGraphics.pause() waits for the GL thread to draw a frame: be that thread meanwhile. */
	public void pause() {
		AtomicBoolean paused = new AtomicBoolean();
		Thread glThread = new Thread(() -> {
			while (!paused.get()) {
				if (isPausing()) graphics.onDrawFrame(gl10);
				try {
					Thread.sleep(1);
				} catch (InterruptedException e) {
					return;
				}
			}
		}, "fake-gl-thread");
		glThread.start();
		try {
			controller.pause();
		} finally {
			// the listener's pause runs on that thread after the flag is cleared: let it finish
			paused.set(true);
			try {
				glThread.join();
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	public void resume() {
		controller.resume();
		frame();
	}

	private boolean isPausing() {
		try {
			Field f = AndroidGraphics.class.getDeclaredField("pause");
			f.setAccessible(true);
			return f.getBoolean(graphics);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
