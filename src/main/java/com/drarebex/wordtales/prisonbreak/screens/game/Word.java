/*
 * A widget that draws one word as a row of pooled Letter actors, one per character of its
 * WordStatus, sized to fit the widget while keeping the letter drawable's aspect ratio. setup
 * returns the old actors to the pool and builds new ones. updateLetters then maps a GameLetter
 * array with the same indexing onto them, showing the first `hints` slots as hinted. A touch
 * listener lets the player release on a filled letter to remove it and every later letter, or on
 * an empty one to remove the last letter. Animations block the player's UI and hand the unblocking
 * callback to a single letter.
 */
package com.drarebex.wordtales.prisonbreak.screens.game;

import com.jalbevio.commons.scene.BaseWidgetGroup;
import com.jalbevio.commons.scene.LabelDrawLayer;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.SnapshotArray;
import com.drarebex.wordtales.prisonbreak.status.GameLetter;
import com.drarebex.wordtales.prisonbreak.status.GamePlayer;
import com.drarebex.wordtales.prisonbreak.status.WordStatus;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Align;

public final class Word extends BaseWidgetGroup
{
    private final LabelDrawLayer labelDrawLayer;
    /**
     * The pool is owned by WordList; clearLetters returns actors to it and setupLetters obtains
     * them.
     */
    private final Pool<Letter> letterPool;
    /**
     * Indexed like the characters of wordStatus.word and the GameLetter arrays passed to
     * updateLetters.
     */
    private final SnapshotArray<Letter> letters =
        new SnapshotArray<>(true, 0, Letter.class);

    private final Vector2 letterSize = new Vector2();

    private WordStatus wordStatus;

    public Word(Pool<Letter> letterPool, LabelDrawLayer labelDrawLayer)
    {
        this.letterPool = letterPool;
        this.labelDrawLayer = labelDrawLayer;

        addListener(new InputListener()
        {
            // Per-gesture state: selected tracks whether the pointer is still over the touched
            // letter, and filledLetter records the letter's status at touchDown.
            private boolean selected;
            private boolean filledLetter;
            private Letter touchedLetter;

            @Override
            public boolean touchDown(InputEvent event, float x, float y,
                                     int pointer, int button)
            {
                // Returning false while blocked means this touch sends no drag or up events to the
                // listener.
                if (player().isUIBlocked()) return false;

                // A letter left from a touch released while blocked is dropped.
                touchedLetter = null;
                Actor actor = hit(x, y, true);
                if (actor instanceof Letter) {
                    touchedLetter = (Letter) actor;
                    filledLetter =
                        touchedLetter.getStatus() == Letter.Status.Filled;
                    selected = true;

                    if (filledLetter) touchedLetter.animateSelect();
                }
                // True is returned even when no letter is hit; the later events are then no-ops
                // because touchedLetter is null.
                return true;
            }

            @Override
            public void touchDragged(InputEvent event, float x, float y, int pointer)
            {
                if (player().isUIBlocked()) return;

                Actor actor = hit(x, y, true);
                if (touchedLetter == null)
                    return;
                else if (actor == touchedLetter) {
                    selected = true;
                    if (filledLetter) touchedLetter.animateSelect();
                } else {
                    selected = false;
                    if (filledLetter) touchedLetter.animateDeselect();
                }
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer,
                                int button)
            {
                if (player().isUIBlocked()) return;

                if (touchedLetter != null) {
                    // A release only counts if the pointer ended on the letter it started on.
                    // Example: with slots 0 to 2 filled, releasing on slot 1 removes slots 1 and
                    // 2.
                    if (selected) {
                        if (filledLetter) {
                            touchedLetter.animateDeselect();
                            GamePlayer.getInstance().removeLettersStartingAt(
                                letters.indexOf(touchedLetter, true));
                        } else {
                            GamePlayer.getInstance().removeLastLetter();
                        }
                    }

                    touchedLetter = null;
                }
            }
        });
    }

    private void clearLetters()
    {
        Letter[] letters = this.letters.begin();
        for (int i = 0, j = this.letters.size; i < j; i++) {
            if (letters[i] != null) {
                letterPool.free(letters[i]);
                letters[i] = null;
            }
        }
        this.letters.end();
        // The size is reset to 0 so setupLetters can grow the array to the new word length.
        this.letters.setSize(0);
    }

    private void endAnimation()
    {
        player().setUIBlocked(false);
    }

    private void layoutLetters()
    {
        Letter[] letters = this.letters.begin();
        int count = this.letters.size;

        com.badlogic.gdx.scenes.scene2d.utils.Drawable background =
            Letter.getLetterDrawable();

        letterSize.y = getHeight();
        // Keeps the drawable's aspect ratio: a height of 100 with an 80x100 drawable gives x = 80.
        letterSize.x =
            (letterSize.y / background.getMinHeight()) *
                background.getMinWidth();

        // Example: 8 letters at 80 need 640; in a word 500 wide, x becomes 62.5 and y becomes
        // 78.125.
        if (letterSize.x * count > getWidth()) {
            //we need to recalculate the size
            letterSize.x = getWidth() / count;
            letterSize.y =
                (letterSize.x / background.getMinWidth()) *
                    background.getMinHeight();
        }

        // The gap between letters is 3% of the letter width.
        float padding = letterSize.x * 0.03f;

        // The row, gaps included, is centered. Example: width 500, 5 letters of 80 and a padding
        // of 2.4 give startX = (500 - 400 - 9.6) / 2 = 45.2.
        float startX =
            ((getWidth() -
                (letterSize.x * count) -
                ((count - 1) * padding)) / 2);

        // With Align.left, y is the letter's vertical center, so the letters sit centered on the
        // widget's midline.
        float y = getHeight() / 2;

        for (Letter letter : letters) {
            if (letter == null) continue;

            letter.setSize(letterSize.x, letterSize.y);
            // A center origin makes scaling and rotation act around the middle of the letter.
            letter.setOrigin(Align.center);
            letter.setPosition(startX, y, Align.left);

            startX += letterSize.x + padding;
        }
        this.letters.end();

        // Moving the label layer to the front keeps the labels drawn above the letters.
        labelDrawLayer.toFront();
    }

    private GamePlayer player()
    {
        return GamePlayer.getInstance();
    }

    private void setupLetters()
    {
        int size = wordStatus.word.length();

        letters.setSize(size);
        Letter[] letters = this.letters.begin();
        for (int i = 0; i < size; i++) {
            char letter = wordStatus.word.charAt(i);

            Letter actor = letterPool.obtain();
            actor.setLabelDrawLayer(labelDrawLayer);
            // Each letter knows its correct character from the start; the display state is chosen
            // later by updateLetters.
            actor.setHintLetter(letter);
            addActor(actor);

            letters[i] = actor;
        }
        this.letters.end();

        // The letters are positioned at once, without waiting for the next layout pass.
        layoutLetters();
    }

    private void startAnimation()
    {
        player().setUIBlocked(true);
    }

    public void animateAlreadyFound()
    {
        startAnimation();

        Letter[] letters = this.letters.begin();
        for (int i = 0, j = this.letters.size; i < j; i++) {
            // Only the last letter gets the callback that unblocks the UI. This loop assumes no
            // slot is null.
            Runnable runnable =
                i != j - 1 ? null : Word.this::endAnimation;

            letters[i].animateAlreadyFound(runnable);
        }
        this.letters.end();
    }

    public void animateBombHintIfNecessary(com.badlogic.gdx.utils.Array<GameLetter> wordLetters)
    {
        Letter[] letters = this.letters.begin();

        boolean animationStarted = false;

        for (int i = 0, j = Math.min(wordLetters.size,
            this.letters.size); i < j; i++) {
            GameLetter gameLetter = wordLetters.get(i);
            Letter letter = letters[i];

            // A slot qualifies when its GameLetter is gone but the letter still shows something
            // other than Empty. If no slot qualifies, the UI is never blocked.
            if (gameLetter == null && letter != null &&
                letter.getStatus() != Letter.Status.Empty) {
                startAnimation();
                // Only the first bombed letter carries the unblocking callback; startAnimation
                // runs again for each slot, which only re-sets the same flag.
                if (!animationStarted) {
                    letter.animateBomb(Word.this::endAnimation);
                    animationStarted = true;
                }
                else {
                    letter.animateBomb(null);
                }
            }
        }
        this.letters.end();
    }

    public void animateCompletion()
    {
        // No hold of its own: the letter box holds the UI until the next word is dealt.

        Letter[] letters = this.letters.begin();
        for (int i = 0, j = this.letters.size; i < j; i++) {
            letters[i].animateCompletion(null);
        }
        this.letters.end();
    }

    public void animateFail()
    {
        startAnimation();

        Letter[] letters = this.letters.begin();
        for (int i = 0, j = this.letters.size; i < j; i++) {
            Runnable runnable =
                i != j - 1 ? null : Word.this::endAnimation;
            letters[i].animateFail(runnable);
        }
        this.letters.end();
    }

    public void animateLetterHintIfNecessary()
    {
        // Below, the hinted slots must not outnumber the letters, since the slot at hints - 1 is
        // indexed directly.
        if (wordStatus.hints <= 0) return;

        Letter[] letters = this.letters.begin();
        int lastHint = -1;

        // Scans from the end for the last Hint, and stops with -1 if a Filled letter is met first.
        // Example: statuses [Hint, Empty, Empty] give 0.
        for (int i = this.letters.size - 1; i >= 0; i--) {
            Letter letter = letters[i];
            if (letter.getStatus() == Letter.Status.Hint) {
                lastHint = i;
                break;
            }
            else if (letter.getStatus() == Letter.Status.Filled) {
                lastHint = -1;
                break;
            }
        }

        // With hints = 2 and lastHint 0, slot 1 is the new hint: it animates if Empty, or, if the
        // player already filled it, it keeps its letter and takes the hinted filled design.
        if (lastHint < wordStatus.hints - 1) {
            Letter letter = letters[wordStatus.hints - 1];

            if (letter.getStatus() == Letter.Status.Empty) {
                startAnimation();
                letter.animateHint(Word.this::endAnimation);
            } else {
                letter.setFilledDesign(true);
            }
        }
        this.letters.end();
    }

    public SnapshotArray<Letter> getLetters()
    {
        return letters;
    }

    public WordStatus getStatus()
    {
        return wordStatus;
    }

    public boolean isWordFilled()
    {
        // begin() may return trailing nulls, which are skipped; end() is called on both return
        // paths so begin and end stay balanced.
        for (Letter letter : letters.begin()) {
            if (letter == null) continue;

            if (letter.getStatus() == Letter.Status.Empty) {
                letters.end();
                return false;
            }
        }
        letters.end();
        return true;
    }

    @Override
    public void layout()
    {
        super.layout();
        // The letters are re-laid after every resize of the word.
        layoutLetters();
    }

    public void setup(WordStatus wordStatus)
    {
        // The status is stored first because setupLetters reads wordStatus.word.
        this.wordStatus = wordStatus;

        clearLetters();
        setupLetters();
    }

    /**
     * wordLetters must have at least as many entries as this word has letters. Example: hints 2,
     * word "CAT", letters [C, null, null] show slot 0 filled as a hint, slot 1 as a hint, and slot
     * 2 empty.
     */
    public void updateLetters(SnapshotArray<GameLetter> wordLetters)
    {
        GameLetter[] gameLetters = wordLetters.begin();
        Letter[] letters = this.letters.begin();

        for (int i = 0, size = this.letters.size; i < size; i++) {
            Letter letter = letters[i];
            if (letter == null) continue;

            GameLetter gameLetter = gameLetters[i];
            if (gameLetter != null) {
                letter.setGameLetter(gameLetter);
                letter.setFilledDesign(i < wordStatus.hints);
            } else {
                if (i < wordStatus.hints)
                    letter.setHintDesign();
                else
                    letter.setEmptyDesign();
            }
        }

        wordLetters.end();
        this.letters.end();
    }
}
