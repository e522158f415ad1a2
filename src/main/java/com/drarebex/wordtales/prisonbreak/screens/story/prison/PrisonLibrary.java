/*
 * Runs the library scene, which adds a lamp and brings it to the front each time the scene is
 * shown. Before every cutscene it picks random localization keys for the trade dialogue between
 * the player and the fixed prisoner id.
 */
package com.drarebex.wordtales.prisonbreak.screens.story.prison;

import com.drarebex.wordtales.prisonbreak.screens.story.StoryEnvironment;
import com.drarebex.wordtales.prisonbreak.screens.story.actions.StoryCutscene;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Align;

/**
 * {@link PrisonLibrary} is a room in which the player can
 * trade with a prisoner.
 */
public final class PrisonLibrary extends StoryEnvironment {

	private final HangingLamp lamp;

	public PrisonLibrary() {
		super("library");
		addActor(lamp = new HangingLamp());
	}

	@Override
	public void layout() {
		super.layout();
		lamp.setSizeX(-1, 360);
		lamp.setPositionX(0.5f, 1.05f, Align.top);
	}

	@Override
	protected void willShow() {
		super.willShow();
		// Brought to the front on each show so the lamp is drawn above the scene's other actors.
		lamp.toFront();
	}

	@Override
	protected void willStartCutscene(StoryCutscene cutscene) {
		// Example keys are story.trade.player.ask2, story.trade.geek_prisoner.ask1 and
		// story.trade.geek_prisoner.answer3. The random bounds include both ends.
		String prisoner = "geek_prisoner";
		cutscene.setVariableReplacement("playerTradeAsk", "story.trade.player.ask" + MathUtils.random(1, 3));
		cutscene.setVariableReplacement("prisonerTradeAsk",
				String.format("story.trade.%s.ask%d", prisoner, MathUtils.random(1, 2)));
		cutscene.setVariableReplacement("prisonerTradeAnswer",
				String.format("story.trade.%s.answer%d", prisoner, MathUtils.random(1, 3)));
	}
}
