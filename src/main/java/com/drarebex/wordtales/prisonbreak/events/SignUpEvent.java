/*
 * Payload for signing up through a social network, holding the network plus the level, language
 * and credit balance at construction.
 */
package com.drarebex.wordtales.prisonbreak.events;

import com.jalbevio.commons.localization.Language;
import com.drarebex.wordtales.prisonbreak.status.PlayerStatus;

import org.robovm.pods.analytics.EventParameterName;
import org.robovm.pods.mobile.SocialNetwork;

final class SignUpEvent {

    /**
     * Logged as "signUpMethod", so renaming the field does not change the parameter name that is
     * sent.
     */
    @EventParameterName("signUpMethod")
    public final SocialNetwork network;

    public final String level;
    public final Language language;
    public final int remainingCredits;

    public SignUpEvent(SocialNetwork network) {
        this.network = network;
        this.level = Events.getLevelNameForEvents();
        this.language = Events.getLanguageForEvents();
        this.remainingCredits = PlayerStatus.getInstance().getAvailableCredits();
    }
}
