/*
 * Payload for a shown interstitial ad, holding the level name and language read from Events when
 * it is built.
 */
package com.drarebex.wordtales.prisonbreak.events;

import com.jalbevio.commons.localization.Language;

final class InterstitialEvent {

    public final String level = Events.getLevelNameForEvents();
    public final Language language = Events.getLanguageForEvents();

    public InterstitialEvent() {
    }
}
