package com.drarebex.wordtales.prisonbreak.screens.game;

import com.badlogic.gdx.scenes.scene2d.b_2;
import com.badlogic.gdx.scenes.scene2d.utils.c_2;
import com.drarebex.wordtales.prisonbreak.scene.AnimatedImageButton;
import com.drarebex.wordtales.prisonbreak.status.GamePlayer;

public final class ShuffleButton extends AnimatedImageButton {
    public ShuffleButton() {
        super("shuffle-icon", "blue-round");

        // Every change event triggers a shuffle on the shared player; this button keeps no game
        // state of its own.
        addListener(new c_2() {
            @Override
            public void changed(c_2.a_2 event, b_2 actor) {
                GamePlayer.getInstance().shuffleLetters();
            }
        });
    }
}
