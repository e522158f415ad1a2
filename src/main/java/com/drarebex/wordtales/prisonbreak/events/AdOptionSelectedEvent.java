/*
 * Builds the payload logged when the player picks an ad-consent option. It turns a ConsentStatus
 * into a fixed option string and records the current level and language.
 */
package com.drarebex.wordtales.prisonbreak.events;

import com.jalbevio.commons.localization.Language;
import com.jalbevio.commons.privacy.ConsentStatus;

final class AdOptionSelectedEvent {

    public final String selectedOption;
    public final String level = Events.getLevelNameForEvents();
    public final Language language = Events.getLanguageForEvents();

    /**
     * PERSONALIZED_ADS gives "personalized", NON_PERSONALIZED_ADS gives "non_personalized" and
     * NONE gives "purchase". A null status or any other constant leaves selectedOption null; the
     * outer check is needed because switching on a null enum throws.
     */
    public AdOptionSelectedEvent(ConsentStatus status) {
        if (status != null) {
            switch (status) {
                case PERSONALIZED_ADS:
                    this.selectedOption = "personalized";
                    break;
                case NON_PERSONALIZED_ADS:
                    this.selectedOption = "non_personalized";
                    break;
                case NONE:
                    this.selectedOption = "purchase";
                    break;
                default:
                    this.selectedOption = null;
                    break;
            }
        } else {
            this.selectedOption = null;
        }
    }
}
