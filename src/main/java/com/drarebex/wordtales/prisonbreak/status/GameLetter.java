package com.drarebex.wordtales.prisonbreak.status;

/**
 * A letter of the letter box. Letters are told apart by identity, not by character.
 */
public final class GameLetter {

    public final char character;
    /**
     * Slot in the letter box.
     */
    public int position;

    public GameLetter(char character, int position) {
        this.character = character;
        this.position = position;
    }
}
