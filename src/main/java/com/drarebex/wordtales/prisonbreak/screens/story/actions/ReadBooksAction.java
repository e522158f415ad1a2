/*
 * Opens the books overlay once, unless every book has already been read, and reports done whenever
 * the overlay is not shown.
 */
package com.drarebex.wordtales.prisonbreak.screens.story.actions;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.drarebex.wordtales.prisonbreak.scene.BooksOverlay;
import com.drarebex.wordtales.prisonbreak.status.Books;

public final class ReadBooksAction extends Action {
  private boolean shown;

  @Override
  public boolean act(float delta) {
    if (!this.shown) {
      this.shown = true;

      if (!Books.getInstance().hasReadAllBooks()) {
        BooksOverlay.show();
      }
    }

    return !BooksOverlay.isShown();
  }

  @Override
  public void restart() {
    super.restart();
    this.shown = false;
  }
}
