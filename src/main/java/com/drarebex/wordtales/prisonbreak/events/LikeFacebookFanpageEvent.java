/*
 * Payload for the fan page like action, holding the level name, language and credit balance, all
 * read when the instance is created.
 */
package com.drarebex.wordtales.prisonbreak.events;

import com.jalbevio.commons.localization.Language;
import com.drarebex.wordtales.prisonbreak.status.PlayerStatus;

final class LikeFacebookFanpageEvent {

    public final String level = Events.getLevelNameForEvents();
    public final Language language = Events.getLanguageForEvents();
    public final int remainingCredits = PlayerStatus.getInstance().getAvailableCredits();

    public LikeFacebookFanpageEvent() {
    }
}
