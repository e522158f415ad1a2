/*
 * Payload for a rewarded offer: the ads network that paid out and the reward amount, plus the
 * level, language and credit balance captured at construction.
 */
package com.drarebex.wordtales.prisonbreak.events;

import com.jalbevio.commons.localization.Language;
import com.drarebex.wordtales.prisonbreak.status.PlayerStatus;

import org.robovm.pods.ads.AdsNetwork;

final class OfferwallEvent {

    public final AdsNetwork network;
    /**
     * Stored as the double passed in; nothing here rounds it to whole credits.
     */
    public final double reward;

    public final String level;
    public final Language language;
    public final int remainingCredits;

    public OfferwallEvent(AdsNetwork adsNetwork, double reward) {
        this.network = adsNetwork;
        this.reward = reward;
        this.level = Events.getLevelNameForEvents();
        this.language = Events.getLanguageForEvents();
        this.remainingCredits = PlayerStatus.getInstance().getAvailableCredits();
    }
}
