/*
 * Holds one leaderboard row whose level is stored per language, so the same entry can show a
 * different level under another localization. Entries sort from highest level to lowest.
 */
package com.drarebex.wordtales.prisonbreak.social;

import com.jalbevio.commons.localization.Language;
import com.jalbevio.commons.localization.Localization;

import java.util.HashMap;
import java.util.Map;

public final class LeaderboardEntry implements Comparable<LeaderboardEntry> {

    public String facebookId;
    public String name;
    public String userId;

    private Map<Language, Integer> level;

    public int getLevel() {
        // With no levels stored, the result is 1. When the current language has no level, the
        // first value the map yields is used.
        if (level == null || level.size() == 0) {
            return 1;
        }

        Language language = Localization.getInstance().getLanguage();
        if (level.containsKey(language)) {
            return level.get(language);
        }
        return level.values().iterator().next();
    }

    public void setLevel(int level) {
        if (this.level == null) {
            this.level = new HashMap<>();
        }
        this.level.put(Localization.getInstance().getLanguage(), level);
    }

    @Override
    public String toString() {
        return String.format("%d: %s (%s, %s)", getLevel(), name, userId, facebookId);
    }

    @Override
    public int compareTo(LeaderboardEntry o) {
        // Descending order: a level of 12 against 5 gives 5 - 12 = -7, so the 12 sorts first.
        return o.getLevel() - getLevel();
    }

}
