/*
 * Payload for the ad-option prompt being shown, carrying only the level name and language read
 * when it is built.
 */
package com.drarebex.wordtales.prisonbreak.events;

import com.jalbevio.commons.localization.Language;

final class AdOptionShownEvent {

    public final String level = Events.getLevelNameForEvents();
    public final Language language = Events.getLanguageForEvents();

    public AdOptionShownEvent() {
    }
}
