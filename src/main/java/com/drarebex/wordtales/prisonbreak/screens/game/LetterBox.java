/*
 * Keeps a grid of pooled letter widgets in step with a list of game letters and lays the grid out
 * centred in the group. updateLetters matches widgets to game letters slot by slot, reusing or
 * freeing pooled widgets, and then calls layoutLetters. layout reruns the grid only when no letter
 * has running actions, so an animation in progress is not snapped back. All letter widgets share
 * one particle effect pool and one label draw layer, which is kept drawn above them.
 */
package com.drarebex.wordtales.prisonbreak.screens.game;

import com.jalbevio.commons.graphics.Assets;
import com.jalbevio.commons.scene.BaseWidgetGroup;
import com.jalbevio.commons.scene.LabelDrawLayer;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.SnapshotArray;
import com.drarebex.wordtales.prisonbreak.scene.ParticleEffectPool;
import com.drarebex.wordtales.prisonbreak.status.GameLetter;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Align;

public abstract class LetterBox extends BaseWidgetGroup {

    private final LabelDrawLayer labelDrawLayer;
    /**
     * Reused by every layout pass: x holds the current letter width and y the current letter
     * height.
     */
    private final Vector2 letterSize;

    /**
     * The factory reads effectPool only when a widget is first created, which happens after the
     * constructor has assigned it.
     */
    private final Pool<Letter> letterPool = new Pool<Letter>() {
        @Override
        protected Letter newObject() {
            return new Letter(false, effectPool);
        }
    };

    private final ParticleEffectPool effectPool;

    /**
     * Ordered list whose index matches the game letter list; a slot is null wherever the game
     * letter at that index is null.
     */
    protected final SnapshotArray<Letter> letters = new SnapshotArray<Letter>(true, 0, Letter.class);

    public LetterBox() {
        letterSize = new Vector2();

        labelDrawLayer = new LabelDrawLayer();
        addActor(labelDrawLayer);

        ParticleEffect particleEffect = Assets.getInstance().get("img/word-win.p", ParticleEffect.class);
        effectPool = new ParticleEffectPool(particleEffect, 6, 50);
    }

    /**
     * Every live widget leaves the group and goes back to the pool before the list is reset, so
     * none are lost or left drawing when the letter count changes.
     */
    private void clearLetters() {
        Letter[] children = letters.begin();
        int count = letters.size;
        for (int i = 0; i < count; i++) {
            if (children[i] != null) {
                letterPool.free(children[i]);
                removeActor(children[i]);
                children[i] = null;
            }
        }
        letters.end();
        letters.setSize(0);
    }

    private void layoutLetters() {
        // Sizing example for a 500 by 300 group with 7 letters: the usable area is 450 by 285, 7
        // is in the 6 to 8 range so maxCols is 4 and rows is 2, and fitSize is 285 / 2.5 = 114,
        // which the cap of 0.32 * 300 = 96 lowers to 96.
        float horizontalPadding = getWidth() * 0.10f;
        float verticalPadding = getHeight() * 0.05f;
        float width = getWidth() - horizontalPadding;
        float height = getHeight() - verticalPadding;
        Letter[] children = letters.begin();
        int length = letters.size;
        int maxCols = (length >= 6 && length <= 8) ? 4 : 5;
        int rows = (int) Math.ceil((double) length / maxCols);
        float maxSize = getHeight() * 0.32f;
        float fitSize = height / (rows + 0.5f);
        if (fitSize > maxSize) {
            fitSize = maxSize;
        }
        Drawable drawable = Letter.getLetterDrawable();
        int columns = Math.min(length, maxCols);
        letterSize.y = fitSize;
        // Width follows the drawable's aspect ratio. If the widest row overflows, the width
        // becomes width / columns and the height shrinks to keep the ratio, while rows still step
        // by fitSize.
        letterSize.x = fitSize / drawable.getMinHeight() * drawable.getMinWidth();
        if (letterSize.x * columns > width) {
            letterSize.x = width / columns;
            letterSize.y = letterSize.x / drawable.getMinWidth() * drawable.getMinHeight();
        }
        float margin = letterSize.x * 0.03f;
        float x = (getWidth() - letterSize.x * columns - (columns - 1) * margin) / 2f;
        // Letters are placed with Align.left, so y is the vertical centre of the top row: the
        // block of rows is centred and y starts half a row below its top.
        float y = (getHeight() - fitSize * rows) / 2f + (rows - 0.5f) * fitSize;
        for (int i = 0; i < length; i++) {
            Letter letter = children[i];
            if (letter != null) {
                letter.setSize(letterSize.x, letterSize.y);
                letter.setOrigin(Align.center);
                letter.setPosition(x, y, Align.left);
            }
            // Null slots still take up a cell, so every letter stays at the position of its index.
            x += letterSize.x + margin;
            // After the last cell of a row, y moves down one row and x is recentred for the
            // letters still left. With 7 letters and 4 columns, the second row centres 3.
            if (i % maxCols == maxCols - 1) {
                y -= fitSize;
                columns = Math.min(length - i - 1, maxCols);
                x = (getWidth() - letterSize.x * columns - (columns - 1) * margin) / 2f;
            }
        }
        // Keeps the shared label layer drawn above any letters added since it was last brought
        // forward.
        labelDrawLayer.toFront();
        letters.end();
    }

    @Override
    public void layout() {
        super.layout();
        Letter[] children = letters.begin();
        boolean hasActions = false;
        // Stops at the first letter with running actions. The loop walks the whole backing array,
        // so null entries are skipped.
        for (Actor child : children) {
            if (child != null && (hasActions = child.hasActions())) {
                break;
            }
        }
        letters.end();
        if (!hasActions) {
            layoutLetters();
        }
    }

    protected void updateLetters(SnapshotArray<GameLetter> gameLetters) {
        // When the size changes, every widget goes back to the pool and the list regrows with null
        // slots, so each slot is filled afresh below.
        if (letters.size != gameLetters.size) {
            clearLetters();
            letters.setSize(gameLetters.size);
        }
        Letter[] children = letters.begin();
        GameLetter[] gameChildren = gameLetters.begin();
        for (int i = 0, length = gameLetters.size; i < length; i++) {
            GameLetter gameLetter = gameChildren[i];
            Letter widgetLetter = children[i];
            if (gameLetter == null && widgetLetter != null) {
                letterPool.free(widgetLetter);
                children[i] = null;
                removeActor(widgetLetter);
            } else if (gameLetter != null) {
                if (widgetLetter == null) {
                    widgetLetter = letterPool.obtain();
                    widgetLetter.setLabelDrawLayer(labelDrawLayer);
                    addActor(widgetLetter);
                }
                // Widgets that already exist are rebound as well, so a slot whose game letter
                // changed shows the new letter; the layout below runs even while letters are
                // animating.
                widgetLetter.setGameLetter(gameLetter);
                widgetLetter.setFilledDesign();
                children[i] = widgetLetter;
            }
        }
        letters.end();
        gameLetters.end();
        layoutLetters();
    }

    protected abstract void bombHintUsed();

    protected abstract void shuffleLetters(float angle);
}
