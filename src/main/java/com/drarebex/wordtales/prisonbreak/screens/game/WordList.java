/*
 * An abstract widget that shows the current word of a list through a single Word actor, which is
 * reused. Subclasses say which word is current, how many words there are, and which GameLetters
 * each word holds. setup stores the list, builds the Word, sizes it and pushes its letters. Hint,
 * bomb, fail and completion events are forwarded to the Word's animations. On completion the Word
 * slides out to the right, is rebuilt for whatever word getCurrentWord then returns, and slides
 * back to the center.
 */
package com.drarebex.wordtales.prisonbreak.screens.game;

import com.jalbevio.commons.graphics.Assets;
import com.jalbevio.commons.scene.BaseWidgetGroup;
import com.jalbevio.commons.scene.LabelDrawLayer;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.SnapshotArray;
import com.badlogic.gdx.utils.Align;
import com.drarebex.wordtales.prisonbreak.scene.ParticleEffectPool;
import com.drarebex.wordtales.prisonbreak.status.GameLetter;
import com.drarebex.wordtales.prisonbreak.status.WordStatus;

import java.util.List;

public abstract class WordList extends BaseWidgetGroup {
    private final ParticleEffectPool effectPool;
    private final LabelDrawLayer labelDrawLayer;
    private final Pool<Letter> letterPool;

    protected Word word;

    private List<WordStatus> words;

    public WordList()
    {
        letterPool = new Pool<Letter>() {
            @Override
            protected Letter newObject()
            {
                // effectPool is read only when the pool creates a letter, which happens after the
                // constructor has assigned it.
                return new Letter(true, effectPool);
            }
        };

        labelDrawLayer = new LabelDrawLayer();
        // The label layer is added before the word; Word.layoutLetters moves it to the front after
        // each layout.
        addActor(labelDrawLayer);

        word = new Word(letterPool, labelDrawLayer);
        addActor(word);

        ParticleEffect effect =
            Assets.getInstance().get("img/word-win.p", ParticleEffect.class);
        effectPool = new ParticleEffectPool(effect, 6, 50);
    }

    private void layoutWord()
    {
        // Sizing is skipped while the word has actions, so a running slide is not disturbed.
        if (!word.hasActions()) {
            int currentWord = getCurrentWord();
            if (words != null && currentWord < words.size()) {
                WordStatus status = word.getStatus();

                float maxWidth = getWidth() * 0.9f;
                float maxHeight = getHeight();

                Drawable background =
                    Letter.getLetterDrawable();

                // Example: width 500 gives maxWidth 450; 5 letters give 90 each, and an 80x100
                // drawable makes that 112.5 high. With a height of 100, the letters are capped at
                // 100 high and 80 wide, 400 in all.
                float size = maxWidth / status.word.length();
                float actualHeight =
                    (size / background.getMinWidth()) *
                        background.getMinHeight();

                float actualWidth = size;
                if (actualHeight >= maxHeight) {
                    actualHeight = maxHeight;
                    actualWidth =
                        (actualHeight / background.getMinHeight()) *
                            background.getMinWidth();
                }
                actualWidth *= status.word.length();

                word.setSizeX(actualWidth, actualHeight);
                word.setPositionX(0.5f, 0.5f, Align.center);
            }
        }
    }

    protected void bombHintUsed()
    {
        word.animateBombHintIfNecessary(getWordLetters(getCurrentWord()));
    }

    @Override
    public void layout() {
        super.layout();
        layoutWord();
    }

    protected void letterHintUsed()
    {
        word.animateLetterHintIfNecessary();
    }

    protected void lettersUpdated()
    {
        word.updateLetters(getWordLetters(getCurrentWord()));
    }

    @Override
    public void reset()
    {
        // Dropping the free pooled letters and setting words to null makes layoutWord skip and
        // wordCompleted throw until setup runs again.
        letterPool.clear();

        labelDrawLayer.clearLabels();
        words = null;
    }

    protected abstract int getCurrentWord();

    protected abstract int getWordCount();

    protected abstract SnapshotArray<GameLetter> getWordLetters(int currentWord);

    protected void setup(List<WordStatus> words)
    {
        this.words = words;

        // The word is built before layoutWord, which reads its status, and its letters are pushed
        // last.
        word.setup(words.get(getCurrentWord()));
        layoutWord();

        lettersUpdated();
    }

    protected void wordAlreadyFound()
    {
        if (word.isWordFilled()) word.animateAlreadyFound();
    }

    protected void wordCompleted()
    {
        if (words == null)
            throw new IllegalStateException("Need to setup word list first!");

        if (word.isWordFilled()) {
            word.animateCompletion();

            int currentWord = getCurrentWord();
            int wordCount = getWordCount();
            // For the tutorial list this is 0 < 1, so the same single word slides out and is
            // rebuilt.
            if (currentWord < wordCount) {
                // clearActions drops any earlier slide before the new one starts.
                word.clearActions();
                word.addAction(Actions.sequence(
                    Actions.delay(1f),
                    Actions.moveTo(getWidth(), word.getY(), 0.5f, Interpolation.swingIn),
                    Actions.run(() -> {
                        // The current word is read again here, when the word is off screen, so the
                        // subclass's index at that moment decides the next word.
                        word.setup(words.get(getCurrentWord()));
                        lettersUpdated();
                    }),
                    Actions.moveToAligned(0, word.getY(), Align.bottomRight),
                    Actions.moveToAligned(getWidth() * 0.5f, getHeight() * 0.5f,
                        Align.center, 0.5f, Interpolation.swingOut)
                ));
            }
        }
    }

    protected void wordWrong()
    {
        // Like wordAlreadyFound, this only animates when every slot holds a letter.
        if (word.isWordFilled()) word.animateFail();
    }
}
