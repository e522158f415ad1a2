/*
 * Payload for sharing through a social network: the network, plus the level, language and credit
 * balance captured when it is constructed.
 */
package com.drarebex.wordtales.prisonbreak.events;

import com.jalbevio.commons.localization.Language;
import com.drarebex.wordtales.prisonbreak.status.PlayerStatus;

import org.robovm.pods.analytics.EventParameterName;
import org.robovm.pods.mobile.SocialNetwork;

final class ShareEvent {

    /**
     * Logged as "shareMethod"; the invite and sign-up payloads log the same kind of field as
     * inviteMethod and signUpMethod.
     */
    @EventParameterName("shareMethod")
    public final SocialNetwork network;

    public final String level;
    public final Language language;
    public final int remainingCredits;

    public ShareEvent(SocialNetwork network) {
        this.network = network;
        this.level = Events.getLevelNameForEvents();
        this.language = Events.getLanguageForEvents();
        this.remainingCredits = PlayerStatus.getInstance().getAvailableCredits();
    }
}
