/*
 * Payload for a collected bonus: the reward passed in, plus the level, language and credit balance
 * read when the object is built.
 */
package com.drarebex.wordtales.prisonbreak.events;

import com.jalbevio.commons.localization.Language;
import com.drarebex.wordtales.prisonbreak.status.PlayerStatus;

final class BonusCollectEvent {
    public final int reward;
    public final String level;
    public final Language language;
    public final int remainingCredits;

    public BonusCollectEvent(int reward) {
        this.reward = reward;
        this.level = Events.getLevelNameForEvents();
        this.language = Events.getLanguageForEvents();
        // This is a snapshot taken at construction, so whether it includes the reward depends on
        // when the caller logs the event.
        this.remainingCredits = PlayerStatus.getInstance().getAvailableCredits();
    }
}
