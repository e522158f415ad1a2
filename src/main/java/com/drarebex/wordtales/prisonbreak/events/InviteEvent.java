/*
 * Payload for a friend invite: the social network used and the total and newly invited friend
 * counts exactly as the caller gives them. It also holds the level, language and credit balance
 * read at construction.
 */
package com.drarebex.wordtales.prisonbreak.events;

import com.jalbevio.commons.localization.Language;
import com.drarebex.wordtales.prisonbreak.status.PlayerStatus;

import org.robovm.pods.analytics.EventParameterName;
import org.robovm.pods.mobile.SocialNetwork;

final class InviteEvent {
    /**
     * The annotation logs this value as "inviteMethod" instead of under the field name.
     */
    @EventParameterName("inviteMethod")
    public final SocialNetwork network;
    public final int totalInvitedFriends;
    public final int newInvitedFriends;

    public final String level;
    public final Language language;
    public final int remainingCredits;

    public InviteEvent(SocialNetwork network, int totalInvitedFriends, int newInvitedFriends) {
        this.network = network;
        this.totalInvitedFriends = totalInvitedFriends;
        this.newInvitedFriends = newInvitedFriends;
        this.level = Events.getLevelNameForEvents();
        this.language = Events.getLanguageForEvents();
        this.remainingCredits = PlayerStatus.getInstance().getAvailableCredits();
    }
}
