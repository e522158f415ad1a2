/*
 * A one-shot action that sets the target actor's z-index when it runs; toBack and toFront set the
 * lowest index and the largest int.
 */
package com.drarebex.wordtales.prisonbreak.screens.story.actions;

public final class ZIndexAction extends RunOnceAction {

    private int zIndex;

    public ZIndexAction() {
        super();
    }

    @Override
    public void reset() {
        super.reset();
        // After reset the index is 0, so a reused instance sends its target to the back unless the
        // index is set again.
        zIndex = 0;
    }

    @Override
    void run() {
        target.setZIndex(zIndex);
    }

    public void setZIndex(final int zIndex) {
        this.zIndex = zIndex;
    }

    public void toBack() {
        setZIndex(0);
    }

    public void toFront() {
        // Scene2d clamps an index past the last child to the end, so Integer.MAX_VALUE puts the
        // actor in front of its siblings.
        setZIndex(Integer.MAX_VALUE);
    }
}
