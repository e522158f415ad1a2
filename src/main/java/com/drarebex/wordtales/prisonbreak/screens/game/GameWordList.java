/*
 * Shows the level's words by mirroring GamePlayer: the constructor subscribes to the player's
 * events and routes each one to the matching WordList handler. The word count, the current word
 * and each word's letters are read straight from the GamePlayer singleton.
 */
package com.drarebex.wordtales.prisonbreak.screens.game;

import com.badlogic.gdx.utils.SnapshotArray;
import com.drarebex.wordtales.prisonbreak.status.GameLetter;
import com.drarebex.wordtales.prisonbreak.status.GamePlayer;

public final class GameWordList extends WordList {

  public GameWordList() {
    player().registerCallback(event -> {
      switch (event) {
        // The old words are cleared before the new level's word statuses are loaded.
        case LEVEL_SETUP:
          reset();
          setup(player().getAllWordStatuses());
          break;
        case LETTERS_UPDATED:
          lettersUpdated();
          break;
        case WORD_COMPLETED:
          wordCompleted();
          break;
        case WORD_WRONG:
          wordWrong();
          break;
        // An extra word and an already-found word both trigger the same wordAlreadyFound feedback.
        case EXTRA_WORD_COMPLETED:
        case WORD_ALREADY_FOUND:
          wordAlreadyFound();
          break;
        case LETTER_HINT_USED:
          letterHintUsed();
          break;
        case BOMB_HINT_USED:
          bombHintUsed();
          break;
      }
    });
  }

  private GamePlayer player() {
    return GamePlayer.getInstance();
  }

  @Override
  protected int getCurrentWord() {
    return player().getCurrentWord();
  }

  @Override
  protected int getWordCount() {
    return player().getWordCount();
  }

  @Override
  protected SnapshotArray<GameLetter> getWordLetters(int index) {
    return player().getWordLetters(index);
  }

}
