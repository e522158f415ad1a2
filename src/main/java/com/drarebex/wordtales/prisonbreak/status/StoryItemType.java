package com.drarebex.wordtales.prisonbreak.status;

/**
 * Story item type.
 */
public enum StoryItemType {
    /**
     * Names must match the items.dat type column exactly, because readItems uses valueOf.
     */
    decoration, bribe, special, tool;
}
