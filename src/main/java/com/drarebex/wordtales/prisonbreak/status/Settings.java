package com.drarebex.wordtales.prisonbreak.status;

import com.jalbevio.commons.storage.Storage;
import com.jalbevio.commons.storage.StorageManager;
import com.drarebex.wordtales.prisonbreak.social.LeaderboardEntry;

import java.util.List;

/**
 * Manages game settings storage.
 */
public final class Settings
    extends Storage<Settings> {

    /**
     * Cached after the first load; every later call returns the same object.
     */
    private static Settings instance;

    private boolean gameStarted;
    private List<LeaderboardEntry> leaderboard;
    /**
     * Notifications stay off until the player turns them on.
     */
    private boolean notificationsOn = false;
    private LevelTracker levelTracker;

    /**
     * Sole constructor
     */
    private Settings() {
    }

    /**
     * Gets settings instance.
     */
    public static Settings getInstance() {
        // Loads from StorageManager only on first use.
        if (instance == null) {
            instance = StorageManager.getInstance().get(Settings.class);
        }

        return instance;
    }

    /**
     * Are game notifications on or not.
     * 
     * @return <code>true</code> when game notifications are on, otherwise
     * <code>false</code>
     */
    public boolean areNotificationsOn() {
        return notificationsOn;
    }

    /**
     * Gets stored leaderboard.
     * 
     * @return Leaderboard entries, or <code>null</code> if none has been set
     */
    public List<LeaderboardEntry> getLeaderboard() {
        // May be null when no leaderboard has been stored yet.
        return leaderboard;
    }

    /**
     * Retrieves a leveltracker
     * 
     * @return Level tracker
     */
    public LevelTracker getLevelTracker() {
        return levelTracker;
    }

    /**
     * Gets whether game has started or not.
     * 
     * @return <code>true</code> if game has been started
     */
    public boolean isGameStarted() {
        return gameStarted;
    }

    /**
     * Sets that game has been started successfully.
     */
    public void setGameStarted() {
        gameStarted = true;
        // Each setter persists at once, so changing several values writes storage several times.
        store();
    }

    /**
     * Sets retrieved leaderboard.
     * 
     * @param list Leaderboard data
     */
    public void setLeaderboard(final List<LeaderboardEntry> list) {
        leaderboard = list;
        store();
    }

    /**
     * Sets level tracker.
     * 
     * @param tracker Level tracker
     */
    public void setLevelTracker(final LevelTracker tracker) {
        levelTracker = tracker;
        store();
    }

    /**
     * Sets whether game notifications should be on or off.
     * 
     * @param notify <code>true</code> when player want to receive game
     * notifications, otherwise <code>false</code>
     */
    public void setNotificationsOn(final boolean notify) {
        notificationsOn = notify;
        store();
    }
}
