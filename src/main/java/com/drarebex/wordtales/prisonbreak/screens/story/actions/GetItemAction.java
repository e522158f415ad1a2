/*
 * Opens the item-received dialog for its item on the first act call, then holds the sequence until
 * that dialog is no longer shown.
 */
package com.drarebex.wordtales.prisonbreak.screens.story.actions;

import com.jalbevio.commons.scene.dialogs.Dialog;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.drarebex.wordtales.prisonbreak.scene.dialogs.items.GetItemDialog;
import com.drarebex.wordtales.prisonbreak.status.StoryItem;

public final class GetItemAction extends Action {
  private Dialog dialog;
  private boolean shown;
  private StoryItem item;

  @Override
  public boolean act(float delta) {
    if (!shown) {

      shown = true;
      dialog = GetItemDialog.show(item, false);
    }

    // dialog is assigned on the first pass, so later passes poll that same dialog; after restart,
    // the next act opens a new one.
    return !dialog.isShown();
  }

  @Override
  public void reset() {
    super.reset();
    dialog = null;
    item = null;
  }

  @Override
  public void restart() {
    super.restart();
    shown = false;
  }

  public void setItem(StoryItem item) {
    this.item = item;
  }
}
