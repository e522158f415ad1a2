package com.drarebex.wordtales.prisonbreak.status;

/**
 * Specific characters that owns specific items.
 */
public enum StoryItemCharacter {
    /**
     * readItems maps codes 0 to 3 to player, strong_prisoner, fat_prisoner and geek_prisoner;
     * guard is never assigned there.
     */
    player, guard, strong_prisoner, geek_prisoner, fat_prisoner;
}
