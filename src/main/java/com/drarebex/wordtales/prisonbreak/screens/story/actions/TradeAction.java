/*
 * Opens a trade dialog with a story item character the first time it acts, then holds its sequence
 * until the dialog is closed. If the player already has all tools, no dialog opens and the action
 * finishes at once.
 */
package com.drarebex.wordtales.prisonbreak.screens.story.actions;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.drarebex.wordtales.prisonbreak.scene.dialogs.items.TradeDialog;
import com.drarebex.wordtales.prisonbreak.status.PlayerInventory;
import com.drarebex.wordtales.prisonbreak.status.StoryItemCharacter;

public final class TradeAction extends Action {

    private StoryItemCharacter character;
    private TradeDialog dialog;
    private boolean shown;

    @Override
    public boolean act(final float delta) {
        if (!shown) {
            // Set before the check so the dialog opens at most once per run, even while act keeps
            // being called.
            shown = true;

            if (!PlayerInventory.getInstance().hasAllTools()) {
                dialog = TradeDialog.show(character);
            }
        }

        // This is true on the first act when no dialog was opened; otherwise it becomes true only
        // once the dialog no longer reports itself shown.
        return dialog == null || !dialog.isShown();
    }

    @Override
    public void reset() {
        super.reset();

        character = null;
        dialog = null;
    }

    @Override
    public void restart() {
        super.restart();
        // Clearing shown lets the next run open the dialog again.
        shown = false;
    }

    public void setTradePartner(final StoryItemCharacter character) {
        this.character = character;
    }

}
