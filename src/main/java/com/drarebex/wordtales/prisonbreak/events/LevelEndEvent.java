package com.drarebex.wordtales.prisonbreak.events;

import com.jalbevio.commons.localization.Language;
import com.drarebex.wordtales.prisonbreak.status.LevelTracker;

import org.robovm.pods.analytics.EventParameterName;

final class LevelEndEvent {

    /**
     * Reported under the parameter name levelName.
     */
    @EventParameterName("levelName")
    public final String level;
    public final Language language;
    public final int startCredits;
    public final int endCredits;
    public final int creditsUsed;
    public final int hintsUsed;
    public final int shuffles;

    /**
     * Every value comes from the tracker, including language, so the event reflects the tracked
     * level and not the current global state.
     */
    public LevelEndEvent(LevelTracker levelProgress) {
        level = String.valueOf(levelProgress.level);
        this.language = levelProgress.language;
        startCredits = levelProgress.startCredits;
        endCredits = levelProgress.endCredits;
        creditsUsed = levelProgress.creditsUsed;
        this.hintsUsed = levelProgress.hintsUsed;
        this.shuffles = levelProgress.shuffles;
    }
}
