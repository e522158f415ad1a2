/*
 * Payload for hint use: the level name, language, running hint total from AccountData and credit
 * balance, all read when it is built.
 */
package com.drarebex.wordtales.prisonbreak.events;

import com.jalbevio.commons.localization.Language;
import com.drarebex.wordtales.prisonbreak.account.AccountData;
import com.drarebex.wordtales.prisonbreak.status.PlayerStatus;

final class UsedHintEvent {

    public final String level = Events.getLevelNameForEvents();
    public final Language language = Events.getLanguageForEvents();
    /**
     * Whether this total includes the current hint depends on whether AccountData was updated
     * before Events.usedHint was called.
     */
    public final int totalUsedHints = AccountData.getInstance().getUsedHints();
    public final int credits = PlayerStatus.getInstance().getAvailableCredits();

    public UsedHintEvent() {
    }
}
