/*
 * Button that opens the platform achievements view when the player is logged in, and otherwise
 * shows AchievementsDialog.
 */
package com.drarebex.wordtales.prisonbreak.screens.game;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.drarebex.wordtales.prisonbreak.scene.AnimatedButton;
import com.drarebex.wordtales.prisonbreak.scene.dialogs.AchievementsDialog;
import com.drarebex.wordtales.prisonbreak.status.AchievementsManager;

public final class AchievementsButton extends AnimatedButton {

    public AchievementsButton() {
        super("achievement");
        addListener(new ChangeListener() {
            @Override public void changed(ChangeEvent event, Actor actor) {
                onClick();
            }
        });
    }

    private void onClick() {
        final AchievementsManager achievementsManager = AchievementsManager.getInstance();
        // Login is checked on every click, so a sign-in made between taps takes effect on the next
        // tap.
        if (achievementsManager.isLoggedIn()) {
            achievementsManager.showAchievements();
        } else {
            AchievementsDialog.show();
        }
    }
}
