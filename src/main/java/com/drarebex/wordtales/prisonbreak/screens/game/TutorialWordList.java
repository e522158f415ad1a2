/*
 * Word list for the tutorial that holds exactly one word, the solution, and fills it left to
 * right. startTutorial sizes the letter array to the solution and calls setup with a single
 * WordStatus. addLetter places each incoming letter at the next free index.
 * removeLettersStartingAt rewinds that index and hands back what it cleared. Each change calls
 * lettersUpdated, so the Word redraws from wordLetters.
 */
package com.drarebex.wordtales.prisonbreak.screens.game;

import com.badlogic.gdx.utils.SnapshotArray;
import com.drarebex.wordtales.prisonbreak.status.GameLetter;
import com.drarebex.wordtales.prisonbreak.status.WordStatus;

import java.util.ArrayList;
import java.util.List;

public final class TutorialWordList extends WordList
{
    private final SnapshotArray<GameLetter> wordLetters =
        new SnapshotArray<>(true, 0, GameLetter.class);
    /**
     * Next index addLetter writes to; it equals the number of letters placed, because removals
     * always cut from an index to the end.
     */
    private int filledIndex;

    public void addLetter(GameLetter letter)
    {
        // There is no bounds check, so at most solution-length letters can be added before the
        // next removal or restart.
        wordLetters.begin()[filledIndex++] = letter;
        wordLetters.end();
        lettersUpdated();
    }

    public Letter getLetter(int index)
    {
        // The layout pass runs first so the returned letter has its current size and position.
        word.layout();
        return word.getLetters().get(index);
    }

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
    protected SnapshotArray<GameLetter> getWordLetters(int index)
    {
        return wordLetters;
    }

    public SnapshotArray<GameLetter> removeLettersStartingAt(int index)
    {
        // Example: with 4 of 5 slots filled, index 1 returns the letters from slots 1 to 3 in
        // order and leaves filledIndex at 1.
        filledIndex = index;

        SnapshotArray<GameLetter> removedLetters =
            new SnapshotArray<>(true, 0, GameLetter.class);

        GameLetter[] letters = wordLetters.begin();
        for (int i = index, j = wordLetters.size; i < j; i++) {
            if (letters[i] != null) {
                removedLetters.add(letters[i]);
                letters[i] = null;
            }
        }
        wordLetters.end();
        lettersUpdated();
        return removedLetters;
    }

    public void startTutorial(String solution)
    {
        wordLetters.clear();
        filledIndex = 0;
        // setSize fills every slot with null, so the word starts out empty.
        wordLetters.setSize(solution.length());

        List<WordStatus> wordStatusList = new ArrayList<>();
        wordStatusList.add(new WordStatus(solution));
        // setup in WordList also calls lettersUpdated, which shows the empty slots.
        setup(wordStatusList);
    }
}
