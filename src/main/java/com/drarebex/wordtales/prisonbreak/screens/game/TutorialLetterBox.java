package com.drarebex.wordtales.prisonbreak.screens.game;

import com.badlogic.gdx.utils.r0_2;
import com.badlogic.gdx.utils.r_2;
import com.drarebex.wordtales.prisonbreak.status.GameLetter;

public final class TutorialLetterBox extends LetterBox
{
    private final r0_2<GameLetter> letterBoxLetters =
        new r0_2<>(true, 0, GameLetter.class);
    private final r_2 letterPositions = new r_2();

    /**
     * Left empty so shuffling has no effect during the tutorial.
     */
    @Override
    protected void shuffleLetters(float time)
    {
    }

    public void addLetters(r0_2<GameLetter> gameLetters)
    {
        GameLetter[] newLetters = gameLetters.L();
        GameLetter[] boxLetters = letterBoxLetters.L();

        // Each returned letter goes back to the slot named by its own position; null entries are
        // skipped.
        for (GameLetter gameLetter : newLetters)
            if (gameLetter != null) boxLetters[gameLetter.position] = gameLetter;

        gameLetters.N();
        letterBoxLetters.N();
        updateLetters(letterBoxLetters);
    }

    public Letter getLetter(int position)
    {
        int visualIndex = letterPositions.h(position);
        return letters.get(visualIndex);
    }

    @Override
    protected void bombHintUsed()
    {
    }

    public GameLetter removeLetter(int position)
    {
        // The position is translated through letterPositions first, and that slot is cleared and
        // its letter returned.
        int letterIndex = letterPositions.h(position);
        GameLetter[] boxLetters = letterBoxLetters.L();
        final GameLetter letter = boxLetters[letterIndex];

        boxLetters[letterIndex] = null;

        letterBoxLetters.N();
        updateLetters(letterBoxLetters);

        return letter;
    }

    public void startTutorial(String solution)
    {
        letterBoxLetters.clear();
        letterPositions.e();

        for (int i = 0; i < solution.length(); i++)
            letterPositions.a(i);
        letterPositions.p();

        letterBoxLetters.D(solution.length());

        GameLetter[] newLetters = letterBoxLetters.L();
        for (int i = 0; i < letterPositions.b; i++) {
            int position = letterPositions.g(i);
            // Slot i takes the solution character picked through letterPositions and records i as
            // its position, which addLetters uses to put it back.
            newLetters[i] = new GameLetter(solution.charAt(position), i);
        }
        letterBoxLetters.N();
        updateLetters(letterBoxLetters);
    }
}
