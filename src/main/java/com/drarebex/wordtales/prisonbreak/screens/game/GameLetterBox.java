/*
 * Word-game letter box kept in step with the GamePlayer singleton: player events rebuild, shuffle
 * or explode the letter widgets. A touch selects the letter under the finger, dragging off it
 * cancels the selection, and releasing on it passes its GameLetter to player().addLetter. A
 * shuffle sets the UI-blocked flag, moves every letter to the centre, and rebuilds the letters
 * from the player's current list in completeShuffleLetters. It then animates them back out, and
 * the first letter's animation clears the flag. While that flag is set, touches and further
 * shuffle requests are ignored.
 */
package com.drarebex.wordtales.prisonbreak.screens.game;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.SnapshotArray;
import com.drarebex.wordtales.prisonbreak.status.GameEvent;
import com.drarebex.wordtales.prisonbreak.status.GameLetter;
import com.drarebex.wordtales.prisonbreak.status.GamePlayer;

public final class GameLetterBox extends LetterBox {

    public GameLetterBox() {
        // The callback is registered on the player singleton once, when the box is constructed.
        player().registerCallback((GameEvent event) -> {
            switch (event) {
                case BOMB_HINT_USED:
                    bombHintUsed();
                    break;
                case LETTERS_SHUFFLED:
                    shuffleLetters(0);
                    break;
                case LEVEL_SETUP:
                case LETTERS_UPDATED:
                    updateLetters(player().getLetterBoxLetters(player().getCurrentWord()));
                    break;
                case WORD_COMPLETED:
                    // Only reacts while words remain. After a 1.5 s pause it either gathers the
                    // existing letters and shuffles them, or, when every slot is empty, goes
                    // straight to rebuilding.
                    if (player().getCurrentWord() < player().getWordCount()) {
                        boolean hasLetters = false;
                        // letters is a SnapshotArray, so every begin is paired with the end that
                        // follows, including after the break.
                        for (Letter letter : letters.begin()) {
                            if (letter != null) {
                                hasLetters = true;
                                break;
                            }
                        }
                        letters.end();
                        if (hasLetters) {
                            doShuffleLetters(1.5f);
                        } else {
                            addAction(Actions.delay(1.5f, Actions.run(() -> completeShuffleLetters())));
                        }
                    }
                    break;
            }
        });

        addListener(new InputListener() {

            private Letter touchedLetter;
            private boolean selected;

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (player().isUIBlocked()) {
                    // Returning false refuses the touch, so this listener gets no drag or release
                    // events for it.
                    return false;
                }
                // A letter left from an earlier touch (dragged off, or released while blocked)
                // is dropped, so only a letter this touch hits can be added.
                touchedLetter = null;
                Actor actor = hit(x, y, true);
                if (actor instanceof Letter) {
                    touchedLetter = (Letter) actor;
                    touchedLetter.animateSelect();
                    selected = true;
                }
                // Returning true even off a letter keeps the drag and release events coming.
                return true;
            }

            @Override
            public void touchDragged(InputEvent event, float x, float y, int pointer) {
                if (player().isUIBlocked()) {
                    return;
                }
                Actor actor = hit(x, y, true);
                // Only the letter hit at touch-down counts: dragging off it deselects it, and
                // coming back reselects it.
                if (touchedLetter != null) {
                    if (actor == touchedLetter) {
                        touchedLetter.animateSelect();
                        selected = true;
                    } else {
                        touchedLetter.animateDeselect();
                        selected = false;
                    }
                }
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if (player().isUIBlocked()) {
                    // A release while blocked leaves touchedLetter in place until the next
                    // touchDown clears it.
                    return;
                }
                // selected is true only if the finger was last over the original letter, so
                // releasing elsewhere adds nothing.
                if (selected && touchedLetter != null) {
                    touchedLetter.animateDeselect();
                    player().addLetter(touchedLetter.getGameLetter());
                    touchedLetter = null;
                }
            }
        });
    }

    private void completeShuffleLetters() {
        // Rebuilds the widgets from the player's current letters. It reads each letter's position
        // after updateLetters, moves the letter to the centre, and passes that position to
        // animateShuffle. Only the first non-null letter gets the endAnimation callback, so the UI
        // is unblocked once.
        SnapshotArray<GameLetter> availableLetters = player().getLetterBoxLetters(player().getCurrentWord());
        float centerX = getWidth() * 0.5f;
        float centerY = getHeight() * 0.5f;
        updateLetters(availableLetters);
        boolean animationStarted = false;
        for (Letter letter : letters.begin()) {
            if (letter != null) {
                float startX = letter.getX();
                float startY = letter.getY();
                letter.setPositionX(centerX, centerY, Align.center);
                if (!animationStarted) {
                    animationStarted = true;
                    letter.animateShuffle(startX, startY, () -> endAnimation());
                } else {
                    letter.animateShuffle(startX, startY, null);
                }
            }
        }
        letters.end();
    }

    private void doShuffleLetters(float initialDelay) {
        // Blocks input. Each letter loses its label, waits the given delay, then slides to the
        // centre in 0.2 s. Only the first letter's sequence then calls completeShuffleLetters, so
        // the rebuild runs once.
        startAnimation();
        float centerX = getWidth() * 0.5f;
        float centerY = getHeight() * 0.5f;
        boolean animationStarted = false;
        for (Letter letter : letters.begin()) {
            if (letter != null) {
                letter.removeLabel();
                final SequenceAction showAction = Actions.action(SequenceAction.class);
                showAction.addAction(Actions.delay(initialDelay));
                showAction.addAction(Actions.moveToAligned(centerX, centerY, Align.center, 0.2f, Interpolation.sineIn));
                if (!animationStarted) {
                    animationStarted = true;
                    showAction.addAction(Actions.run(() -> completeShuffleLetters()));
                }
                letter.addAction(showAction);
            }
        }
        letters.end();
    }

    private void endAnimation() {
        player().setUIBlocked(false);
    }

    private GamePlayer player() {
        return GamePlayer.getInstance();
    }

    private void startAnimation() {
        player().setUIBlocked(true);
    }

    @Override
    protected void bombHintUsed() {
        // Matches widgets to the player's letters by index: a slot that is empty for the player
        // but still holds a widget explodes. For example, player [A, null, C] against widgets [A,
        // B, C] bombs only B. The loop runs over the widget count, so the player's array must be
        // at least that long.
        SnapshotArray<GameLetter> availableLetters = player().getLetterBoxLetters(player().getCurrentWord());
        Letter[] letters = this.letters.begin();
        GameLetter[] availableLettersItems = availableLetters.begin();
        int len = this.letters.size;
        boolean animationStarted = false;
        for (int i = 0; i < len; i++) {
            final GameLetter gameLetter = availableLettersItems[i];
            Letter widgetLetter = letters[i];
            if (gameLetter == null && widgetLetter != null) {
                startAnimation();
                if (!animationStarted) {
                    animationStarted = true;
                    // Only the first exploding letter unblocks the UI when its animation ends.
                    widgetLetter.animateBomb(() -> endAnimation());
                } else {
                    widgetLetter.animateBomb(null);
                }
            }
        }
        this.letters.end();
        availableLetters.end();
    }

    @Override
    protected void shuffleLetters(float initialDelay) {
        // A shuffle requested while the UI is blocked is dropped, not queued.
        if (!player().isUIBlocked()) {
            doShuffleLetters(initialDelay);
        }
    }
}
