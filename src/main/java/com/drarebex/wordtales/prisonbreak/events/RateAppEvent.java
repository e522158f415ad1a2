/*
 * Payload for the app rating action, carrying the current level name and language read when it is
 * built.
 */
package com.drarebex.wordtales.prisonbreak.events;

import com.jalbevio.commons.localization.Language;

final class RateAppEvent {

    public final String level = Events.getLevelNameForEvents();
    public final Language language = Events.getLanguageForEvents();

    public RateAppEvent() {
    }
}
