/*
 * Runs the freedom environment, which shows the outro overlay when the "outro" cutscene starts. It
 * resets the status bar when a cutscene triggers "hidePause". It also asks not to be kept loaded.
 */
package com.drarebex.wordtales.prisonbreak.screens.story.prison;

import com.drarebex.wordtales.prisonbreak.scene.OutroOverlay;
import com.drarebex.wordtales.prisonbreak.scene.StatusBar;
import com.drarebex.wordtales.prisonbreak.screens.story.StoryEnvironment;
import com.drarebex.wordtales.prisonbreak.screens.story.actions.StoryCutscene;

/**
 * Freedom. Shows the outro.
 */
public final class PrisonFreedom extends StoryEnvironment {

    public PrisonFreedom() {
        super("freedom");
    }

    @Override
    protected void onCodeTriggered(String code) {
        // Any other code is ignored here.
        if (code.equals("hidePause")) {
            StatusBar.getInstance().resetForOverlay();
        }
    }

    @Override
    protected void willStartCutscene(StoryCutscene cutscene) {
        // Other cutscenes start without any extra setup.
        if (cutscene.getName().equals("outro")) {
            OutroOverlay.show();
        }
    }

    @Override
    protected boolean shouldKeepLoaded() {
        // Tells the base environment not to keep this environment loaded.
        return false;
    }
}
