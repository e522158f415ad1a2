/*
 * Payload for a watched rewarded video: the reward passed in, plus the level, language and credit
 * balance read when it is built.
 */
package com.drarebex.wordtales.prisonbreak.events;

import com.jalbevio.commons.localization.Language;
import com.drarebex.wordtales.prisonbreak.status.PlayerStatus;

final class VideoEvent {

    /**
     * A double exactly as the caller gives it, logged without rounding.
     */
    public final double reward;

    public final String level;
    public final Language language;
    public final int remainingCredits;

    public VideoEvent(double reward) {
        this.reward = reward;
        this.level = Events.getLevelNameForEvents();
        this.language = Events.getLanguageForEvents();
        this.remainingCredits = PlayerStatus.getInstance().getAvailableCredits();
    }
}
