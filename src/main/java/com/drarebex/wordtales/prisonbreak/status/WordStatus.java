package com.drarebex.wordtales.prisonbreak.status;

/**
 * Represents a single word in the level.
 */
public final class WordStatus {
    /** Is word completed */
    public boolean completed;

    /** Word hints received */
    public int hints;

    /** The word itself */
    public String word;

    /**
     * Default constructor
     */
    public WordStatus() {
    }

    /**
     * Creates status for the given word.
     * 
     * @param word Word
     */
    public WordStatus(final String word) {
        // Sets only the word; completed starts false and hints start at zero.
        this.word = word;
    }
}
