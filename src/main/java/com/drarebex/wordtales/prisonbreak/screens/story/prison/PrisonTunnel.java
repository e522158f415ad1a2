/*
 * Runs the tunnel digging scene on top of ToolEnvironment. Seven diggable tools are linked to
 * animation names, and changeTool writes the chosen name into the "dig" cutscene. Before each
 * cutscene the camera scrolls to a point that moves right as the tunnel progresses. At that point
 * the pipe is clipped and its end piece is placed, a tool is chosen, and the player stands a
 * tool-dependent distance back from the end. A today/overall distance text is built in metric or
 * imperial form.
 */
package com.drarebex.wordtales.prisonbreak.screens.story.prison;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.drarebex.wordtales.prisonbreak.localization.L;
import com.drarebex.wordtales.prisonbreak.screens.story.actions.StoryCutscene;
import com.drarebex.wordtales.prisonbreak.status.PlayerInventory;
import com.drarebex.wordtales.prisonbreak.status.StoryItem;
import com.drarebex.wordtales.prisonbreak.status.StoryPlayer;
import com.drarebex.wordtales.prisonbreak.util.UnitLocale;

import com.badlogic.gdx.math.Rectangle;

public final class PrisonTunnel extends ToolEnvironment {

	/**
	 * Distances are this start value plus 50 per full unit of progress.
	 */
	private static final float START_TUNNEL_PROGRESS = 7;
	private static final float TOTAL_TUNNEL_LENGTH = 57;

	private Rectangle pipeRectangle;

	public PrisonTunnel() {
		super("tunnel");
		tools.put(StoryItem.drill, "tunnelDrill2");
		tools.put(StoryItem.hammer, "tunnelHammer");
		tools.put(StoryItem.jackhammer, "tunnelJackhammer");
		tools.put(StoryItem.pickaxe, "tunnelPickaxe");
		tools.put(StoryItem.shovel, "tunnelShovel");
		tools.put(StoryItem.sledgehammer, "tunnelSledgehammer");
		tools.put(StoryItem.spoon, "tunnelSpoon");
	}

	/**
	 * Example: newProgress 0.1 and progress 0.2 give today 5 and overall 7 + 0.3 × 50 = 22, which
	 * are then formatted by UnitLocale. When newProgress is zero or less, the text is empty.
	 */
	private void updateProgressMessage(StoryCutscene cutscene) {
		StoryPlayer.FloatProgress progress = StoryPlayer.getInstance().getTunnelProgress();
		float newProgress = progress.newProgress;
		if (newProgress > 0) {
			float currentTunnelProgress = newProgress * 50;
			float totalTunnelProgress = START_TUNNEL_PROGRESS + (progress.progress + newProgress) * 50;

			String today, overall;
			if (UnitLocale.getDefault() == UnitLocale.Metric) {
				today = UnitLocale.getMetric(currentTunnelProgress);
				overall = UnitLocale.getMetric(totalTunnelProgress);
			} else {
				today = UnitLocale.getImperial(currentTunnelProgress);
				overall = UnitLocale.getImperial(totalTunnelProgress);
			}

			cutscene.setVariableReplacement("progress",
					String.format("%s: %s\n%s: %s", L.loc("story.progress.today"),
							today, L.loc("story.progress.overall"), overall));
		} else {
			cutscene.setVariableReplacement("progress", "");
		}
	}

	@Override
	public void changeTool(StoryItem tool) {
		super.changeTool(tool);
		String animation = tools.get(tool);
		// A tool with no tunnel animation leaves the dig cutscene's tool as it was.
		if (animation != null) {
			getCutscene("dig").setVariableReplacement("tool", animation);
		}
	}

	@Override
	protected void setup() {
		// The clip covers the whole scene at first. Each cutscene then cuts its width to the
		// camera point.
		pipeRectangle = new Rectangle(0, 0, getWidth(), getHeight());
	}

	@Override
	protected void willStartCutscene(StoryCutscene cutscene) {
		// Adjust camera based on progress
		float progress = StoryPlayer.getInstance().getTunnelProgress().progress;
		// Progress 0 maps to 20% of the width and progress 1 to 90%. Example: width 4000 and
		// progress 0.5 give 0.55, so x is 2200.
		float cameraFraction = progress * 0.7f + 0.2f;
		float x = getWidth() * cameraFraction;
		scrollTo(x, 0, 0);

		// Make sure we clip too
		pipeRectangle.width = x;

		// Set up pipe and player positions
		Actor pipe = getObject("end");
		// The end piece sits 60% of its own width to the left of x, overlapping the clipped pipe's
		// edge.
		pipe.setX(x - pipe.getWidth() * 0.6f);
		getObject("pipe").setClipBounds(pipeRectangle);
		// Unless debug tools are on, the last used tool is kept if it digs here. Otherwise the
		// inventory is asked for the best tool compatible with this scene.
		if (!debugTools) {
			StoryItem lastTool = PlayerInventory.getInstance().getUsedTool();
			changeTool(tools.containsKey(lastTool) ? lastTool
					: PlayerInventory.getInstance().useBestCompatibleTool(PrisonTunnel.class));
		}
		Actor player = getCharacter("player");
		float width = player.getWidth();
		float mult = 1;
		// The multiplier sets how far back the player stands for each tool's animation. Unlisted
		// tools keep 1.
		switch (usedTool) {
		case drill:
			mult = 2.1f;
			break;
		case hammer:
		case pickaxe:
			mult = 1.9f;
			break;
		case jackhammer:
		case shovel:
		case sledgehammer:
			mult = 2;
			break;
		case spoon:
			mult = 1.5f;
			break;
		default:
			break;
		}
		// Example: x 2200, player width 200 and drill 2.1 give 2200 - 420 = 1780.
		player.setX(x - width * mult);
		updateProgressMessage(cutscene);
	}
}
