/*
 * Letter box for the tutorial that deals the solution's letters once, in shuffled order, and keeps
 * that order for the rest of the tutorial. startTutorial builds letterPositions, which maps each
 * box slot to an index in the solution, and creates one GameLetter per slot whose position is that
 * slot. removeLetter and getLetter take a solution index and find its slot through
 * letterPositions. addLetters puts letters back into the slots named by their positions. Every
 * change is pushed to the display through updateLetters.
 */
package com.drarebex.wordtales.prisonbreak.screens.game;

import com.badlogic.gdx.utils.SnapshotArray;
import com.badlogic.gdx.utils.IntArray;
import com.drarebex.wordtales.prisonbreak.status.GameLetter;

public final class TutorialLetterBox extends LetterBox
{
    /**
     * Box contents by slot; a null slot is a letter currently taken out of the box.
     */
    private final SnapshotArray<GameLetter> letterBoxLetters =
        new SnapshotArray<>(true, 0, GameLetter.class);
    /**
     * Entry i is the solution index whose character sits in slot i.
     */
    private final IntArray letterPositions = new IntArray();

    /**
     * Left empty so the tutorial's dealt order never changes.
     */
    @Override
    protected void shuffleLetters(float time)
    {
    }

    public void addLetters(SnapshotArray<GameLetter> gameLetters)
    {
        GameLetter[] newLetters = gameLetters.begin();
        GameLetter[] boxLetters = letterBoxLetters.begin();

        // begin() returns the backing array, which can be longer than size, so trailing nulls are
        // skipped along with any nulls passed in.
        for (GameLetter gameLetter : newLetters)
            if (gameLetter != null) boxLetters[gameLetter.position] = gameLetter;

        gameLetters.end();
        letterBoxLetters.end();
        updateLetters(letterBoxLetters);
    }

    public Letter getLetter(int position)
    {
        // Example: solution "CAT" with letterPositions [2, 0, 1]; position 0 ('C') is found at
        // slot 1. The position must be a solution index from the current startTutorial.
        int visualIndex = letterPositions.indexOf(position);
        return letters.get(visualIndex);
    }

    /**
     * Left empty so bomb hints have no effect in the tutorial.
     */
    @Override
    protected void bombHintUsed()
    {
    }

    public GameLetter removeLetter(int position)
    {
        int letterIndex = letterPositions.indexOf(position);
        GameLetter[] boxLetters = letterBoxLetters.begin();
        final GameLetter letter = boxLetters[letterIndex];

        // The slot is emptied rather than removed, so the other letters keep their places and
        // addLetters can later refill it by position.
        boxLetters[letterIndex] = null;

        letterBoxLetters.end();
        updateLetters(letterBoxLetters);

        return letter;
    }

    public void startTutorial(String solution)
    {
        letterBoxLetters.clear();
        letterPositions.clear();

        for (int i = 0; i < solution.length(); i++)
            letterPositions.add(i);
        // After shuffling, slot i shows solution character letterPositions[i]. For "CAT" and [2,
        // 0, 1], the slots read T, C, A.
        letterPositions.shuffle();

        letterBoxLetters.setSize(solution.length());

        GameLetter[] newLetters = letterBoxLetters.begin();
        for (int i = 0; i < letterPositions.size; i++) {
            int position = letterPositions.get(i);
            // The GameLetter's position is the slot i, not the solution index, which is what
            // addLetters relies on to put it back.
            newLetters[i] = new GameLetter(solution.charAt(position), i);
        }
        letterBoxLetters.end();
        updateLetters(letterBoxLetters);
    }
}
