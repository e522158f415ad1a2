/*
 * Runs the hallway scene, which has a lamp, a door area that clips the player, and text filled
 * into its cutscenes. Two static tables link the tools that fail and the tools that open the door
 * to animation names. changeTool writes these names into the door cutscenes: setup starts with
 * crowbar and key, and a desktop debug key then cycles through the tables. Before each cutscene
 * the player is clipped to the door, a random fail message key is chosen, and the guard cutscenes
 * start their sounds. The "stopMusic" code fades those sounds out, and hiding the scene stops the
 * time-level sound.
 */
package com.drarebex.wordtales.prisonbreak.screens.story.prison;

import com.jalbevio.commons.audio.AudioManager;
import com.jalbevio.commons.audio.MusicTrack;
import com.jalbevio.commons.localization.Language;
import com.jalbevio.commons.util.Debug;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.utils.ObjectMap;
import com.drarebex.wordtales.prisonbreak.screens.story.StoryEnvironment;
import com.drarebex.wordtales.prisonbreak.screens.story.actions.StoryCutscene;
import com.drarebex.wordtales.prisonbreak.status.StoryItem;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Align;

public final class PrisonHallway extends StoryEnvironment {

	/**
	 * Links each tool that cannot open the door to the animation name used in the four failing
	 * door cutscenes. It is filled in the static block.
	 */
	private static final ObjectMap<StoryItem, String> FAIL_TOOLS = new ObjectMap<>();
	private static final ObjectMap<StoryItem, String> SUCCESS_TOOLS = new ObjectMap<>();
	/**
	 * Key iterators shared by all instances and created once the maps are filled, so their
	 * position carries over between key presses and visits to the scene.
	 */
	private static final ObjectMap.Keys<StoryItem> FAIL_TOOLS_ITERATOR;
	private static final ObjectMap.Keys<StoryItem> SUCCESS_TOOLS_ITERATOR;
	/**
	 * Passed as clip bounds to the player at the start of every cutscene. It is set in setup.
	 */
	private Rectangle doorRectangle;
	private HangingLamp lamp;

	public PrisonHallway() {
		super("hallway");
	}

	/**
	 * The fail tool's name goes into the first-time, fail, guard-awake and guard-asleep door
	 * cutscenes, and the success tool's name goes only into doorSuccess.
	 */
	private void changeTool(StoryItem failTool, StoryItem successTool) {
		getCutscene("doorFirstTime").setVariableReplacement("tool", FAIL_TOOLS.get(failTool));
		getCutscene("doorFail").setVariableReplacement("tool", FAIL_TOOLS.get(failTool));
		getCutscene("doorFailGuard").setVariableReplacement("tool", FAIL_TOOLS.get(failTool));
		getCutscene("doorFailGuardSleep").setVariableReplacement("tool", FAIL_TOOLS.get(failTool));
		getCutscene("doorSuccess").setVariableReplacement("tool", SUCCESS_TOOLS.get(successTool));
	}

	@Override
	protected void didHide() {
		super.didHide();
		getSound("time-level").stop();
	}

	@Override
	protected boolean keyDown(int keyCode) {
		// Debug shortcut on desktop: cycle through the door tools
		if (Debug.isSuperUser() && Gdx.app.getType() == Application.ApplicationType.Desktop && keyCode == Input.Keys.X) {
			// Each iterator is reset only when exhausted. With three fail tools and two success
			// tools, the pairing shifts on each press instead of repeating every three.
			if (!FAIL_TOOLS_ITERATOR.hasNext()) {
				FAIL_TOOLS_ITERATOR.reset();
			}

			if (!SUCCESS_TOOLS_ITERATOR.hasNext()) {
				SUCCESS_TOOLS_ITERATOR.reset();
			}

			// Returning true marks the X key as handled, so it goes no further.
			changeTool(FAIL_TOOLS_ITERATOR.next(), SUCCESS_TOOLS_ITERATOR.next());
			System.out.println("Changing tools...");
			return true;
		}
		return false;
	}

	@Override
	public void layout() {
		super.layout();
		lamp.setSizeX(-1, 360);
		lamp.setPositionX(0.85f, 1.05f, Align.top);
	}

	@Override
	protected void onCodeTriggered(String id) {
		if (id.equals("stopMusic")) {
			getSound("time-level").fadeOut();
			getSound("guard-walk-long").fadeOut();
		}
	}

	@Override
	public void onLanguageChanged(Language language) {
		super.onLanguageChanged(language);
		// Runs after super has handled the language. The value is a localization key, not
		// displayed text.
		getCutscene("guardPatrol").setVariableReplacement("message", "story.hallway.patrol");
	}

	@Override
	protected void setup() {
		addActor(lamp = new HangingLamp());
		// The door spans x 838 to 1488 and the full height of 1334.
		doorRectangle = new Rectangle(838, 0, 650, 1334);
		// This is the default pairing until the debug key changes it.
		changeTool(StoryItem.crowbar, StoryItem.key);
	}

	@Override
	protected void willShow() {
		super.willShow();
		lamp.setSwing(true);
		lamp.setFlicker(true);
	}

	@Override
	protected void willStartCutscene(StoryCutscene cutscene) {
		switch (cutscene.getName()) {
		case "guardPatrol":
			// The scene may have no background music, hence the null check.
			if (backgroundMusic != null) {
				backgroundMusic.stop();
			}
			getSound("time-level").play(0.5f);
			getSound("guard-walk-long").play();
			// The guard's own step sounds are turned off while the long walk track plays.
			getCharacter("guard").setWalkSoundsEnabled(false);
			break;
		case "doorFailGuardSleep":
			AudioManager.getInstance().playSound("env/guard-sleep", true);
			break;
		}

		// The clip is set for every cutscene, not only the door ones. The fail message key that
		// follows ends in 1, 2 or 3, because MathUtils.random(int, int) includes both bounds.
		getCharacter("player").setClipBounds(doorRectangle);

		// Set up failure message
		cutscene.setVariableReplacement("failMessage", "story.hallway.player.fail" + MathUtils.random(1, 3));
	}

	static {

		// Add tools and their interactions
		FAIL_TOOLS.put(StoryItem.crowbar, "doorCrowbar");
		FAIL_TOOLS.put(StoryItem.file, "doorFile");
		FAIL_TOOLS.put(StoryItem.screwdriver, "doorScrewdriver");

		// Two tools open the door, against three that fail.
		SUCCESS_TOOLS.put(StoryItem.key, "doorKey");
		SUCCESS_TOOLS.put(StoryItem.picklock, "doorLockpick");

		// Creating the iterators after the puts makes them cover every entry.
		FAIL_TOOLS_ITERATOR = FAIL_TOOLS.keys();
		SUCCESS_TOOLS_ITERATOR = SUCCESS_TOOLS.keys();
	}
}
