package com.drarebex.wordtales.prisonbreak.screens.game;

import com.badlogic.gdx.utils.r0_2;
import com.drarebex.wordtales.prisonbreak.status.GameLetter;
import com.drarebex.wordtales.prisonbreak.status.WordStatus;

import java.util.ArrayList;
import java.util.List;

public final class TutorialWordList extends WordList
{
    private final r0_2<GameLetter> wordLetters =
        new r0_2<>(true, 0, GameLetter.class);
    private int filledIndex;

    public void addLetter(GameLetter letter)
    {
        // Letters are placed in arrival order; filledIndex is the next free slot.
        wordLetters.L()[filledIndex++] = letter;
        wordLetters.N();
        lettersUpdated();
    }

    public Letter getLetter(int index)
    {
        // Layout runs first so the returned letter has its current size and position.
        word.layout();
        return word.getLetters().get(index);
    }

    /**
     * The tutorial always shows exactly one word, at index 0.
     */
    @Override
    protected int getCurrentWord()
    {
        return 0;
    }

    @Override
    protected int getWordCount()
    {
        return 1;
    }

    @Override
    protected r0_2<GameLetter> getWordLetters(int index)
    {
        return wordLetters;
    }

    public r0_2<GameLetter> removeLettersStartingAt(int index)
    {
        filledIndex = index;

        r0_2<GameLetter> removedLetters =
            new r0_2<>(true, 0, GameLetter.class);

        GameLetter[] aWordLetters = wordLetters.L();
        for (int i = 0, j = wordLetters.c; i < j; i++) {
            if (aWordLetters[i] != null) {
                removedLetters.a(aWordLetters[i]);
                aWordLetters[i] = null;
            }
        }
        wordLetters.N();
        lettersUpdated();
        return removedLetters;
    }

    public void startTutorial(String solution)
    {
        wordLetters.clear();
        filledIndex = 0;
        // wordLetters must be sized before setup, because setup ends by pushing these letters into
        // the word.
        wordLetters.D(solution.length());

        List<WordStatus> wordStatusList = new ArrayList<>();
        wordStatusList.add(new WordStatus(solution));
        setup(wordStatusList);
    }
}
