/*
 * Snapshot of the current level number and available credits, taken from PlayerStatus when an
 * instance is created; the level stays an int here, not text.
 */
package com.drarebex.wordtales.prisonbreak.events;

import com.drarebex.wordtales.prisonbreak.status.PlayerStatus;

/**
 * A dimension describing the game information
 *
 */
public final class GameInfo {

    public final int level = PlayerStatus.getInstance().getLevelProgress().level();
    public final int remainingCredits = PlayerStatus.getInstance().getAvailableCredits();
}
