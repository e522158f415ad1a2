/*
 * Builds the security room: a spinning fan behind a grate held by four screws, three panning
 * monitor images in a frame, and a lamp. Each cutscene's name sets the fan's state: screws hidden,
 * fan hidden with the grate removed, or everything restored and running. The "disableSecurity"
 * code fades every monitor to image 0 and spins the fan down with a stop sound. Each cutscene also
 * gets a "progress" text built from the player's stored hacking progress.
 */
package com.drarebex.wordtales.prisonbreak.screens.story.prison;

import com.jalbevio.commons.audio.SoundTrack;
import com.jalbevio.commons.scene.BaseWidgetGroup;
import com.jalbevio.commons.scene.Image;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.TimeScaleAction;
import com.badlogic.gdx.scenes.scene2d.actions.FloatAction;
import com.badlogic.gdx.utils.Align;
import com.drarebex.wordtales.prisonbreak.localization.L;
import com.drarebex.wordtales.prisonbreak.screens.story.StoryEnvironment;
import com.drarebex.wordtales.prisonbreak.screens.story.actions.StoryCutscene;
import com.drarebex.wordtales.prisonbreak.status.StoryPlayer;

public final class PrisonSecurity extends StoryEnvironment {

	private static class PrisonMonitors extends BaseWidgetGroup {

		/**
		 * While this is false, nextCam does nothing, so the monitors stay on image 0 until turnOn.
		 */
		private boolean on = true;
		/**
		 * The camera image shown: monitor1Camera cycles between 1 and 2, monitor2Camera between 3
		 * and 4; monitor3 stays on 5 while on.
		 */
		private int monitor1Camera = 1, monitor2Camera = 3;

		/**
		 * The background is added last, so it is drawn over the monitor images and frames them.
		 */
		private final Image background, monitor1, monitor2, monitor3;

		public PrisonMonitors() {
			background = new Image("security-monitors");
			monitor1 = new Image("security-monitor1");
			monitor2 = new Image("security-monitor3");
			monitor3 = new Image("security-monitor5");
			addActors(monitor1, monitor2, monitor3, background);
			// Each pan loop moves -3, +6 and -3, a net of 0, so the image returns to where it
			// started. Both loops last 10.5 s, and monitor2 starts its movement half a second
			// ahead of monitor1.
			monitor1.addAction(Actions.forever(Actions.sequence(
					Actions.delay(0.5f),
					Actions.moveBy(-3, 0, 2),
					Actions.delay(1),
					Actions.moveBy(6, 0, 4),
					Actions.delay(1),
					Actions.moveBy(-3, 0, 2)
					)));
			monitor2.addAction(Actions.forever(Actions.sequence(
					Actions.moveBy(-3, 0, 2),
					Actions.delay(1),
					Actions.moveBy(6, 0, 4),
					Actions.delay(1),
					Actions.moveBy(-3, 0, 2),
					Actions.delay(0.5f)
					)));
			// The camera switches repeat every 10.5 s, matching the pan loop. monitor2 switches at
			// 10 s and then waits 0.5 s, which also adds up to 10.5 s.
			monitor1.addAction(Actions.forever(Actions.sequence(
					Actions.delay(10.5f),
					Actions.run(() -> nextCam(1))
					)));
			monitor2.addAction(Actions.forever(Actions.sequence(
					Actions.delay(10),
					Actions.run(() -> nextCam(2)),
					Actions.delay(0.5f)
					)));
		}

		private void nextCam(int monitor) {
			if (on) {
				if (monitor == 1) {
					// Example: camera 2 becomes 3, which is over 2, so it wraps back to 1.
					if (++monitor1Camera > 2) {
						monitor1Camera = 1;
					}
					monitor1.fadeDrawable(String.format("security-monitor%d", monitor1Camera));
				} else if (monitor == 2) {
					if (++monitor2Camera > 4) {
						monitor2Camera = 3;
					}
					monitor2.fadeDrawable(String.format("security-monitor%d", monitor2Camera));
				}
			}
		}

		/**
		 * The group's size is taken from the background image, so the monitors are laid out as
		 * fractions of the frame.
		 */
		@Override
		public float getAutoHeight(float height) {
			return background.getAutoHeight(height);
		}

		@Override
		public float getAutoWidth(float width) {
			return background.getAutoWidth(width);
		}

		@Override
		public void layout() {
			super.layout();
			background.setSizeX(1, 1);
			monitor1.setSizeX(-1, 0.35f);
			monitor1.setPositionX(0.26f, 0.38f, Align.center);
			monitor2.setSizeX(-1, 0.35f);
			monitor2.setPositionX(0.71f, 0.38f, Align.center);
			monitor3.setSizeX(-1, 0.34f);
			monitor3.setPositionX(0.64f, 0.8f, Align.center);
		}

		/**
		 * Fades over 3 s. The camera numbers are kept, so turnOn shows the same cameras again.
		 */
		public void turnOff() {
			on = false;
			monitor1.fadeDrawable("security-monitor0", 3);
			monitor2.fadeDrawable("security-monitor0", 3);
			monitor3.fadeDrawable("security-monitor0", 3);
		}

		public void turnOn() {
			on = true;
			monitor1.fadeDrawable(String.format("security-monitor%d", monitor1Camera));
			monitor2.fadeDrawable(String.format("security-monitor%d", monitor2Camera));
			monitor3.fadeDrawable("security-monitor5");
		}
	}

	/**
	 * This is not a static class because it uses the scene's getSound for its two tracks.
	 */
	private class PrisonFan extends BaseWidgetGroup {

		/**
		 * Its value is the fan's time scale: 1 is full speed and 0 is stopped.
		 */
		private final FloatAction floatAction;
		private final Image fan;
		private final Image grate;
		private final Image screw1;
		private final Image screw2;
		private final Image screw3;
		private final Image screw4;
		private final TimeScaleAction timeScaleAction;

		private final SoundTrack spinSound;

		private final SoundTrack stopSound;

		public PrisonFan() {
			// Start, end and value are all 1, so the fan spins at full speed from the first frame.
			floatAction = new FloatAction(1, 1);
			floatAction.setInterpolation(Interpolation.circleOut);
			floatAction.setValue(1);

			// At scale 1, each step turns the fan -180° in 0.3 s, which is 600° per second.
			timeScaleAction = Actions.timeScale(1, Actions.rotateBy(-180, 0.3f));

			fan = new Image("security-fan");
			fan.addAction(Actions.forever(timeScaleAction));

			grate = new Image("security-grate");
			screw1 = new Image("security-screw");
			screw2 = new Image("security-screw");
			screw3 = new Image("security-screw");
			screw4 = new Image("security-screw");
			addActors(fan, grate, screw1, screw2, screw3, screw4);

			spinSound = getSound("fan-spin");
			stopSound = getSound("fan-stop");
		}

		private void setScrewSize(Image screw, float size) {
			screw.setSizeX(-1, size);
			screw.setOrigin(Align.center);
		}

		@Override
		public void act(float delta) {
			super.act(delta);
			floatAction.act(delta);
			timeScaleAction.setScale(floatAction.getValue());
		}

		@Override
		public float getAutoHeight(float height) {
			return grate.getAutoHeight(height);
		}

		@Override
		public float getAutoWidth(float width) {
			return grate.getAutoWidth(width);
		}

		@Override
		public void layout() {
			super.layout();

			// Fan
			fan.setSizeX(-1, 0.75f);
			fan.setOrigin(Align.center);
			fan.setPositionX(0.5f, 0.5f, Align.center);

			// Grate
			grate.setSizeX(1, 1);
			grate.setPositionX(0.5f, 0.5f, Align.center);

			// Screws
			setScrewSize(screw1, 19);
			setScrewSize(screw2, 19);
			setScrewSize(screw3, 19);
			setScrewSize(screw4, 19);
			screw1.setPosition(175, 162, Align.center);
			screw2.setPosition(170, 14, Align.center);
			screw3.setPosition(21, 13, Align.center);
			screw4.setPosition(16, 168, Align.center);
			screw3.setRotation(90);
			screw4.setRotation(90);
		}

		public void setScrewsVisible(boolean visible) {
			screw1.setVisible(visible);
			screw2.setVisible(visible);
			screw3.setVisible(visible);
			screw4.setVisible(visible);
		}

		public void stopSound() {
			spinSound.stop();
		}

		public void turnOff() {
			// Spins down from 1 to 0 over 4 s with circleOut, so the fan slows sharply at first
			// and then eases to a stop.
			floatAction.setStart(1);
			floatAction.setEnd(0);
			floatAction.setDuration(4);
			floatAction.restart();
			spinSound.stop();
			stopSound.play(0.25f);
		}

		public void turnOn() {
			// Setting the value and the duration of 0 holds full speed. The spin track is stopped
			// before it is played again in a loop, so two copies never overlap.
			floatAction.setStart(1);
			floatAction.setEnd(1);
			floatAction.setValue(1);
			floatAction.setDuration(0);
			spinSound.stop();
			spinSound.play(0.25f, true);
		}
	}

	private PrisonFan fan;
	private HangingLamp lamp;

	private PrisonMonitors monitors;

	public PrisonSecurity() {
		super("security");
	}

	/**
	 * Both fractions are multiplied by 100, truncated and capped at 100. Example: progress 0.42
	 * and newProgress 0.15 give 42 and 57, shown as the localized label followed by ": 57%
	 * (+15%)". Progress 0.9 plus 0.2 is capped to 100 (+10%).
	 */
	private void updateProgressMessage(StoryCutscene cutscene) {
		StoryPlayer.FloatProgress progress = StoryPlayer.getInstance().getSecurityProgress();
		int currentProgress = Math.min(100, (int) (progress.progress * 100));
		int newProgress = Math.min(100, (int) ((progress.progress + progress.newProgress) * 100));
		cutscene.setVariableReplacement("progress",
				String.format("%s: %d%% (+%d%%)", L.loc("story.progress.hacking"), newProgress,
						newProgress - currentProgress));
	}

	@Override
	protected void didHide() {
		super.didHide();
		// The looping spin sound would keep playing after the scene is hidden.
		fan.stopSound();
	}

	@Override
	public void layout() {
		super.layout();

		// Fan and grate
		fan.setSizeX(-1, 185);
		fan.setPositionX(0.513f, 0.635f, Align.center);

		// Lamp
		lamp.setSizeX(-1, 360);
		lamp.setPositionX(0.35f, 1.05f, Align.top);

		// Monitors
		monitors.setSizeX(300, -1);
		monitors.setPosition(224, 554);
	}

	@Override
	protected void onCodeTriggered(String id) {
		switch (id) {
		case "disableSecurity":
			monitors.turnOff();
			fan.turnOff();
			break;
		}
	}

	@Override
	protected void setup() {
		// All three are added here. The fan is sent behind everything else on each show.
		addActor(fan = new PrisonFan());
		addActor(lamp = new HangingLamp());
		addActor(monitors = new PrisonMonitors());

		// Switch from shaftCrowbar2 to shaftJump without blending
		getCharacter("player").getAnimationState().getData().setMix("shaftCrowbar2", "shaftJump", 0.0f);
	}

	@Override
	protected void willShow() {
		super.willShow();
		fan.toBack();
		lamp.setFlicker(true);
		lamp.setSwing(true);
		// The player is brought in front of the fan, lamp and monitors.
		getCharacter("player").toFront();
	}

	@Override
	protected void willStartCutscene(StoryCutscene cutscene) {
		// Stop the fan sound, then set up fan and monitors for the cutscene
		fan.stopSound();
		// disableSecurity and removeScrews show a running fan without screws, and removeGrate
		// hides the fan. Any other cutscene restores the screws, the fan and the monitors. Only
		// the cases that call turnOn restart the spin sound stopped above.
		switch (cutscene.getName()) {
		case "disableSecurity":
		case "removeScrews":
			fan.setScrewsVisible(false);
			fan.setVisible(true);
			fan.turnOn();
			break;
		case "removeGrate":
			fan.setScrewsVisible(false);
			fan.setVisible(false);
			break;
		default:
			fan.setScrewsVisible(true);
			fan.setVisible(true);
			fan.turnOn();
			monitors.turnOn();
			break;
		}

		updateProgressMessage(cutscene);
	}
}
