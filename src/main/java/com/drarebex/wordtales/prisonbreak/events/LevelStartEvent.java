/*
 * Payload for starting a level: the level number passed in, converted to text, plus the current
 * language and credit balance.
 */
package com.drarebex.wordtales.prisonbreak.events;

import com.jalbevio.commons.localization.Language;
import com.drarebex.wordtales.prisonbreak.status.PlayerStatus;

import org.robovm.pods.analytics.EventParameterName;

final class LevelStartEvent {

    /**
     * Logged as "levelName", the same name the level-end payload uses.
     */
    @EventParameterName("levelName")
    public final String level;
    public final Language language;
    public final int credits;

    public LevelStartEvent(int level) {
        this.level = String.valueOf(level);
        this.language = Events.getLanguageForEvents();
        credits = PlayerStatus.getInstance().getAvailableCredits();
    }
}
