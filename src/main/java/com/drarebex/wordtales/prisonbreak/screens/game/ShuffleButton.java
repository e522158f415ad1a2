/*
 * A round button with the shuffle icon; each change event it fires, such as a click, asks the
 * shared GamePlayer to shuffle the letters.
 */
package com.drarebex.wordtales.prisonbreak.screens.game;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.drarebex.wordtales.prisonbreak.scene.AnimatedImageButton;
import com.drarebex.wordtales.prisonbreak.status.GamePlayer;

public final class ShuffleButton extends AnimatedImageButton {
    public ShuffleButton() {
        super("shuffle-icon", "blue-round");

        addListener(new ChangeListener() {
            @Override
            public void changed(ChangeListener.ChangeEvent event, Actor actor) {
                GamePlayer.getInstance().shuffleLetters();
            }
        });
    }
}
