/*
 * Shows a text message on the story overlay at the first act call, then holds the sequence until
 * the overlay no longer shows a message. The text is either given directly or looked up by id,
 * depending on which setter was called last. A duration of zero becomes 2 seconds.
 */
package com.drarebex.wordtales.prisonbreak.screens.story.actions;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.drarebex.wordtales.prisonbreak.localization.L;
import com.drarebex.wordtales.prisonbreak.scene.StoryMessageOverlay;

public final class MessageAction extends Action {
  private int align;
  private float duration;
  private String message;
  private String messageId;
  private boolean shown;
  private boolean toolSelection;
  private boolean useId;

  @Override
  public boolean act(float delta) {
    if (!this.shown) {
      this.shown = true;

      if (this.duration == 0f) {
        this.duration = 2f;
      }

      // The lookup happens at show time rather than when the id is set, and its result overwrites
      // message.
      if (this.useId) {
        this.message = L.loc(this.messageId);
      }

      StoryMessageOverlay.showMessage(this.message, this.duration, this.align,
          this.toolSelection);
    }

    return !StoryMessageOverlay.isShown();
  }

  @Override
  public void restart() {
    super.restart();
    this.shown = false;
  }

  public void setDuration(float duration) {
    this.duration = duration;
  }

  public void setMessage(String message) {
    this.message = message;
    this.useId = false;
  }

  public void setMessageId(String messageId) {
    this.messageId = messageId;
    this.useId = true;
  }

  public void setPosition(int align) {
    this.align = align;
  }

  public void setShowToolSelection(boolean toolSelection) {
    this.toolSelection = toolSelection;
  }
}
