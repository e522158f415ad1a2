/*
 * Copies a finished level's statistics from a LevelTracker into a loggable payload, turning the
 * numeric level into text.
 */
package com.drarebex.wordtales.prisonbreak.events;

import com.jalbevio.commons.localization.Language;
import com.drarebex.wordtales.prisonbreak.status.LevelTracker;

import org.robovm.pods.analytics.EventParameterName;

final class LevelEndEvent {

    /**
     * Logged as "levelName" rather than "level".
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
     * Unlike most payloads here, every value, including the language, comes from the tracker
     * rather than current game state, so the event reflects what the tracker recorded.
     */
    public LevelEndEvent(LevelTracker tracker) {
        level = String.valueOf(tracker.level);
        this.language = tracker.language;
        startCredits = tracker.startCredits;
        endCredits = tracker.endCredits;
        creditsUsed = tracker.creditsUsed;
        this.hintsUsed = tracker.hintsUsed;
        this.shuffles = tracker.shuffles;
    }
}
