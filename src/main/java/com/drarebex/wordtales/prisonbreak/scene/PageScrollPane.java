/*
 * A horizontally paging scroll pane. Pages sit side by side in one content table, each sized to
 * the pane, so page index i corresponds to scroll offset i × width. Pages change through arrow
 * taps, drags past a threshold, or showPage. Each change updates currentPage, fades the arrows at
 * either end, and notifies the optional listener. Flinging is pushed out of reach in sizeChanged,
 * leaving onDragged to decide page flips.
 */
package com.drarebex.wordtales.prisonbreak.scene;

import com.jalbevio.commons.audio.AudioManager;
import com.jalbevio.commons.localization.Localization;
import com.jalbevio.commons.scene.BaseWidgetGroup;
import com.jalbevio.commons.scene.Image;
import com.jalbevio.commons.scene.ScrollPane;
import com.jalbevio.commons.scene.Table;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

public final class PageScrollPane extends ScrollPane {

  /**
   * Index of the page shown, kept within 0..pages.size-1 by every navigation path; clearPages
   * resets it to 0.
   */
  private int currentPage;

  private OnPageChangeListener listener;

  private Arrow next, previous;

  private final Array<BaseWidgetGroup> pages = new Array<BaseWidgetGroup>();

  private final Table content;

  public PageScrollPane() {
    setTouchable(Touchable.childrenOnly);

    content = new Table();
    setWidget(content);

    setSmoothScrolling(true);
    setScrollingDisabled(false, true);

    setupArrows();
  }

  /**
   * Out-of-range indices are ignored silently, and a null listener is allowed.
   */
  private void changedPage(int index) {
    if (index >= 0 && index < pages.size) {
      BaseWidgetGroup page = pages.get(index);
      if (listener != null) {
        listener.onPageChange(index, page);
      }
    }
  }

  private void setupArrows() {
    addActor(previous = new Arrow(false));
    addActor(next = new Arrow(true));

    // The arrows start transparent and untouchable; next is enabled here only if pages already
    // exist.
    if (pages.size > 0) {
      next.setAlpha(1);
      next.setTouchable(Touchable.enabled);
    }
  }

  private void showNextPage() {
    if (currentPage < pages.size - 1) {
      // The index is incremented before scrolling. With width 400, moving from page 1 to page 2
      // scrolls to x = 800.
      scrollTo((currentPage = currentPage + 1) * getWidth(), 0, getWidth(), 0);
      updateArrows();
      changedPage(currentPage);
    }
  }

  private void showPreviousPage() {
    if (currentPage > 0) {
      scrollTo((currentPage = currentPage - 1) * getWidth(), 0, getWidth(), 0);
      updateArrows();
      changedPage(currentPage);
    }
  }

  /**
   * Pending fades are cleared first so rapid taps don't leave two fades fighting. With a single
   * page, index 0 is both first and last, so both arrows hide.
   */
  private void updateArrows() {
    if (currentPage == 0) {
      previous.clearActions();
      previous.addAction(Actions.sequence(Actions.fadeOut(0.3f), Actions.touchable(Touchable.disabled)));
    } else {
      previous.clearActions();
      previous.addAction(Actions.sequence(Actions.fadeIn(0.3f), Actions.touchable(Touchable.enabled)));
    }
    if (currentPage == pages.size - 1) {
      next.clearActions();
      next.addAction(Actions.sequence(Actions.fadeOut(0.3f), Actions.touchable(Touchable.disabled)));
    } else {
      next.clearActions();
      next.addAction(Actions.sequence(Actions.fadeIn(0.3f), Actions.touchable(Touchable.enabled)));
    }
  }

  public BaseWidgetGroup addPage(BaseWidgetGroup page) {
    // Pages added before the pane has a size are sized later, in sizeChanged.
    if (getWidth() != 0 && getHeight() != 0) {
      page.setSize(getWidth(), getHeight());
    }
    pages.add(page);
    content.add(page);
    page.onLanguageChanged(Localization.getInstance().getLanguage());
    return page;
  }

  /**
   * Doesn't scroll, update the arrows or notify the listener; the next layout scrolls to offset 0.
   */
  public void clearPages() {
    pages.clear();
    content.clear();
    currentPage = 0;
  }

  public int getCurrentPage() {
    return currentPage;
  }

  /**
   * Unlike changedPage, an out-of-range index here throws.
   */
  public BaseWidgetGroup getPage(int index) {
    if (index < 0 || index >= pages.size) {
      throw new IndexOutOfBoundsException();
    }
    return pages.get(index);
  }

  public int getPageCount() {
    return pages.size;
  }

  @Override
  public void layout() {
    super.layout();

    previous.setSizeX(0.12f, -1);
    previous.setOrigin(Align.center);
    previous.setPositionX(0.03f, 0.6f, Align.center);

    next.setSizeX(0.12f, -1);
    next.setOrigin(Align.center);
    next.setPositionX(0.97f, 0.6f, Align.center);

    updateArrows();

    // The width may have changed, so the offset index × width is recomputed to keep the current
    // page aligned.
    scrollTo(currentPage * getWidth(), 0, getWidth(), 0);
  }

  @Override
  protected void onDragged(float deltaX, float deltaY) {
    // A horizontal drag beyond 5% of the width flips the page, otherwise snap back
    float threshold = getWidth() * 0.05f;
    // A leftward drag (negative deltaX) advances. With width 400 the threshold is 20, so −25 moves
    // to the next page and 10 snaps back.
    if (deltaX <= -threshold) {
      showNextPage();
    } else if (deltaX >= threshold) {
      showPreviousPage();
    } else {
      scrollTo(currentPage * getWidth(), 0, getWidth(), 0);
    }
  }

  public void setOnPageChangeListener(OnPageChangeListener listener) {
    this.listener = listener;
  }

  /**
   * Throws for an out-of-range index instead of clamping.
   */
  public void showPage(int index) {
    if (index >= 0 && index < pages.size) {
      scrollTo(index * getWidth(), 0, getWidth(), 0);
      currentPage = index;
      updateArrows();
      changedPage(currentPage);
    } else {
      throw new IndexOutOfBoundsException();
    }
  }

  @Override
  protected void sizeChanged() {
    super.sizeChanged();

    // With the fling distance at Integer.MAX_VALUE, no drag qualifies as a fling, so only
    // onDragged moves pages.
    flingMinDistance = Integer.MAX_VALUE;

    for (BaseWidgetGroup page : pages) {
      page.setSize(getWidth(), getHeight());
    }
  }

  private class Arrow extends BaseWidgetGroup {
    private final Image image;

    public Arrow(boolean right) {
      image = new Image(right ? "arrow-right" : "arrow-left");

      addActor(image);

      this.setAlpha(0);
      this.setTouchable(Touchable.disabled);

      // Cancelling the event keeps the tap from also reaching the pane beneath. Returning false
      // means this listener gets no later touch events for this press.
      addListener(new InputListener() {
        @Override
        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
          if (right) {
            showNextPage();
          } else {
            showPreviousPage();
          }
          AudioManager.getInstance().playSound("click");
          event.cancel();
          return false;
        }
      });
    }

    /**
     * Delegates to the image so the arrow keeps the image's proportions.
     */
    @Override
    public float getAutoHeight(float width) {
      return image.getAutoHeight(width);
    }

    @Override
    public float getAutoWidth(float height) {
      return image.getAutoWidth(height);
    }

    @Override
    public void layout() {
      super.layout();

      image.setSizeX(-1, 0.4f);
      image.setOrigin(Align.center);
      image.setPositionX(0.5f, 0.5f, Align.center);
    }
  }

  /**
   * Called after currentPage has been updated, with the page now shown.
   */
  public interface OnPageChangeListener {

    public void onPageChange(int index, BaseWidgetGroup page);

  }
}
