package com.drarebex.wordtales.prisonbreak.screens.game;

import com.jalbevio.commons.scene.BaseWidgetGroup;
import com.jalbevio.commons.scene.LabelDrawLayer;
import com.badlogic.gdx.scenes.scene2d.b_2;
import com.badlogic.gdx.scenes.scene2d.f_2;
import com.badlogic.gdx.scenes.scene2d.g_2;
import com.badlogic.gdx.utils.h0_2;
import com.badlogic.gdx.utils.r0_2;
import com.drarebex.wordtales.prisonbreak.status.GameLetter;
import com.drarebex.wordtales.prisonbreak.status.GamePlayer;
import com.drarebex.wordtales.prisonbreak.status.WordStatus;

import v1.l_2;

/**
 * Row of pooled Letter actors for one WordStatus; handles taps that remove placed letters and
 * drives the word-level animations.
 */
public final class Word extends BaseWidgetGroup
{
    private final LabelDrawLayer labelDrawLayer;
    private final h0_2<Letter> letterPool;
    private final r0_2<Letter> letters =
        new r0_2<>(true, 0, Letter.class);

    private final l_2 letterSize = new l_2();

    private WordStatus wordStatus;

    public Word(h0_2<Letter> letterPool, LabelDrawLayer labelDrawLayer)
    {
        this.letterPool = letterPool;
        this.labelDrawLayer = labelDrawLayer;

        addListener(new g_2()
        {
            private boolean selected;
            private boolean filledLetter;
            private Letter touchedLetter;

            @Override
            public boolean touchDown(f_2 event, float x, float y,
                                     int pointer, int button)
            {
                // While the UI is blocked, touches are ignored so running animations are not
                // disturbed by edits.
                if (player().isUIBlocked()) return false;

                b_2 actor = hit(x, y, true);
                if (actor instanceof Letter) {
                    touchedLetter = (Letter) actor;
                    filledLetter =
                        touchedLetter.getStatus() == Letter.Status.Filled;
                    selected = true;

                    // Only filled letters react visually; touching any other letter still counts
                    // as a selection.
                    if (filledLetter) touchedLetter.animateSelect();
                }
                return true;
            }

            @Override
            public void touchDragged(f_2 event, float x, float y, int pointer)
            {
                if (player().isUIBlocked()) return;

                b_2 actor = hit(x, y, true);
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
            public void touchUp(f_2 event, float x, float y, int pointer,
                                int button)
            {
                if (player().isUIBlocked()) return;

                if (touchedLetter != null) {
                    if (selected) {
                        // A filled letter removes itself and every letter after it; releasing on
                        // any other letter removes only the last one placed.
                        if (filledLetter) {
                            touchedLetter.animateDeselect();
                            GamePlayer.getInstance().removeLettersStartingAt(
                                letters.o(touchedLetter, true));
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
        Letter[] letters = this.letters.L();
        for (int i = 0, j = this.letters.c; i < j; i++) {
            if (letters[i] != null) {
                // Actors go back to the shared pool, and their slots are nulled so this word keeps
                // no reference to them.
                letterPool.free(letters[i]);
                letters[i] = null;
            }
        }
        this.letters.N();
        this.letters.D(0);
    }

    private void endAnimation()
    {
        player().setUIBlocked(false);
    }

    private void layoutLetters()
    {
        Letter[] letters = this.letters.L();
        int count = this.letters.c;

        com.badlogic.gdx.scenes.scene2d.utils.f_2 background =
            Letter.getLetterDrawable();

        letterSize.c = getHeight();
        // Keeps the drawable's aspect ratio: a height of 100 with an 80x100 drawable gives b = 80.
        letterSize.b =
            (letterSize.c / background.getMinHeight()) *
                background.getMinWidth();

        // Example: 8 letters at 80 need 640; in a word 500 wide, b becomes 62.5 and c becomes
        // 78.125.
        if (letterSize.b * count > getWidth()) {
            //we need to recalculate the size
            letterSize.b = getWidth() / count;
            letterSize.c =
                (letterSize.b / background.getMinWidth()) *
                    background.getMinHeight();
        }

        float padding = letterSize.b * 0.03f;

        // Centres the row: width 500, 5 letters of 80 and padding 2.4 give startX = (500 - 400 -
        // 9.6) / 2 = 45.2.
        float startX =
            ((getWidth() -
                (letterSize.b * count) -
                ((count - 1) * padding)) / 2);

        float y = getHeight() / 2;

        for (Letter letter : letters) {
            if (letter == null) continue;

            letter.setSize(letterSize.b, letterSize.c);
            letter.setOrigin(1);
            letter.setPosition(startX, y, 8);

            startX += letterSize.b + padding;
        }
        this.letters.N();

        // Keeps the letter labels drawn above the repositioned letters.
        labelDrawLayer.toFront();
    }

    private GamePlayer player()
    {
        return GamePlayer.getInstance();
    }

    private void setupLetters()
    {
        int size = wordStatus.word.length();

        letters.D(size);
        Letter[] letters = this.letters.L();
        for (int i = 0; i < size; i++) {
            char letter = wordStatus.word.charAt(i);

            Letter actor = letterPool.obtain();
            actor.setLabelDrawLayer(labelDrawLayer);
            actor.setHintLetter(letter);
            addActor(actor);

            letters[i] = actor;
        }
        this.letters.N();

        layoutLetters();
    }

    private void startAnimation()
    {
        player().setUIBlocked(true);
    }

    public void animateAlreadyFound()
    {
        startAnimation();

        Letter[] letters = this.letters.L();
        for (int i = 0, j = this.letters.c; i < j; i++) {
            // Only the last letter carries the callback, so the UI unblocks once, when that
            // letter's animation ends.
            Runnable runnable =
                i != j - 1 ? null : Word.this::endAnimation;

            letters[i].animateAlreadyFound(runnable);
        }
        this.letters.N();
    }

    public void animateBombHintIfNecessary(com.badlogic.gdx.utils.b_2<GameLetter> wordLetters)
    {
        Letter[] letters = this.letters.L();

        boolean animationStarted = false;

        for (int i = 0, j = Math.min(wordLetters.c,
            this.letters.c); i < j; i++) {
            GameLetter gameLetter = wordLetters.get(i);
            Letter letter = letters[i];

            if (gameLetter == null && letter != null &&
                letter.getStatus() != Letter.Status.Empty) {
                startAnimation();
                // Only the first bombed letter gets the unblocking callback; the rest animate
                // without one.
                if (!animationStarted) {
                    letter.animateBomb(Word.this::endAnimation);
                    animationStarted = true;
                }
                else {
                    letter.animateBomb(null);
                }
            }
        }
        this.letters.N();
    }

    public void animateCompletion()
    {
        startAnimation();

        Letter[] letters = this.letters.L();
        for (int i = 0, j = this.letters.c; i < j; i++) {
            Runnable runnable =
                i != j - 1 ? null : Word.this::endAnimation;
            letters[i].animateCompletion(runnable);
        }
        this.letters.N();
    }

    public void animateFail()
    {
        startAnimation();

        Letter[] letters = this.letters.L();
        for (int i = 0, j = this.letters.c; i < j; i++) {
            Runnable runnable =
                i != j - 1 ? null : Word.this::endAnimation;
            letters[i].animateFail(runnable);
        }
        this.letters.N();
    }

    public void animateLetterHintIfNecessary()
    {
        if (wordStatus.hints <= 0) return;

        Letter[] letters = this.letters.L();
        int lastHint = -1;

        // Scans from the end for the last hint slot; reaching a filled letter first stops the scan
        // with -1.
        for (int i = this.letters.c - 1; i >= 0; i--) {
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

        // Example: with 3 hints and the last hint found at index 1, the letter at index 2 gets the
        // new hint.
        if (lastHint < wordStatus.hints - 1) {
            Letter letter = letters[wordStatus.hints - 1];

            if (letter.getStatus() == Letter.Status.Empty) {
                startAnimation();
                letter.animateHint(Word.this::endAnimation);
            } else {
                // An occupied slot is not animated; it only switches to the filled design with the
                // hint flag set.
                letter.setFilledDesign(true);
            }
        }
        this.letters.N();
    }

    public r0_2<Letter> getLetters()
    {
        return letters;
    }

    public WordStatus getStatus()
    {
        return wordStatus;
    }

    public boolean isWordFilled()
    {
        for (Letter letter : letters.L()) {
            if (letter == null) continue;

            // Null slots are ignored; any empty letter means the word is not complete.
            if (letter.getStatus() == Letter.Status.Empty) {
                letters.N();
                return false;
            }
        }
        letters.N();
        return true;
    }

    @Override
    public void layout()
    {
        super.layout();
        // Letter sizes follow from the word's current size, so they are recomputed on every layout
        // pass.
        layoutLetters();
    }

    public void setup(WordStatus wordStatus)
    {
        this.wordStatus = wordStatus;

        clearLetters();
        setupLetters();
    }

    public void updateLetters(r0_2<GameLetter> wordLetters)
    {
        GameLetter[] gameLetters = wordLetters.L();
        Letter[] letters = this.letters.L();

        for (int i = 0, size = this.letters.c; i < size; i++) {
            Letter letter = letters[i];
            if (letter == null) continue;

            GameLetter gameLetter = gameLetters[i];
            if (gameLetter != null) {
                letter.setGameLetter(gameLetter);
                // Slots below the hint count use hint designs, whether they are filled or empty.
                letter.setFilledDesign(i < wordStatus.hints);
            } else {
                if (i < wordStatus.hints)
                    letter.setHintDesign();
                else
                    letter.setEmptyDesign();
            }
        }

        wordLetters.N();
        this.letters.N();
    }
}
