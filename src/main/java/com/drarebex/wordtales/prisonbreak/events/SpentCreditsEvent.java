/*
 * Payload for spending credits: the figure passed in, plus the level, language and credit balance
 * read at construction.
 */
package com.drarebex.wordtales.prisonbreak.events;

import com.jalbevio.commons.localization.Language;
import com.drarebex.wordtales.prisonbreak.status.PlayerStatus;

import org.robovm.pods.analytics.EventParameterName;

final class SpentCreditsEvent {

    /**
     * Holds the caller's figure unchanged; remainingCredits is read separately, and the two are
     * not checked against each other.
     */
    @EventParameterName("totalCredits")
    public final int totalCredits;

    public final String level;
    public final Language language;
    public final int remainingCredits;

    public SpentCreditsEvent(int totalCredits) {
        this.totalCredits = totalCredits;
        this.level = Events.getLevelNameForEvents();
        this.language = Events.getLanguageForEvents();
        this.remainingCredits = PlayerStatus.getInstance().getAvailableCredits();
    }
}
