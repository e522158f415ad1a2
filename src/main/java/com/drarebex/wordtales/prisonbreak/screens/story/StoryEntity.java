package com.drarebex.wordtales.prisonbreak.screens.story;

import com.badlogic.gdx.utils.viewport.Viewport;

import com.jalbevio.commons.scene.BaseWidget;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.utils.ScissorStack;
import com.drarebex.wordtales.prisonbreak.util.Point;

import com.badlogic.gdx.math.Rectangle;

/**
 * Base for drawable story widgets; subclasses draw in drawEntity, and clipBounds, when set, wraps
 * that drawing in the calls on ScissorStack below.
 */
public abstract class StoryEntity extends BaseWidget {

    private final Rectangle scissors = new Rectangle();

    protected Rectangle clipBounds;

    /**
     * Tints the batch with this widget's colour times parentAlpha before drawing.
     */
    @Override
    public void draw(final Batch batch, final float parentAlpha) {
        final Color color = getColor();
        batch.setColor(color.r * parentAlpha, color.g * parentAlpha, color.b * parentAlpha, color.a * parentAlpha);

        if (clipBounds != null) {
            // Flushes sprites already queued so they are sent before the calls on ScissorStack below.
            batch.flush();

            final float originalX = clipBounds.x;
            final Viewport viewport = getStage().getViewport();

            ScissorStack
                    .calculateScissors(viewport.getCamera(), viewport.getScreenX(), viewport.getScreenY(), viewport.getScreenWidth(), viewport.getScreenHeight(),
                            batch.getTransformMatrix(),
                            clipBounds, scissors
                    );

            final boolean pushed = ScissorStack.pushScissors(scissors);
            // Writes back the x saved above, so clipBounds holds the same x after draw as before.
            clipBounds.x = originalX;
            // A clip area of no size shows nothing, and leaves nothing on the stack to pop.
            if (!pushed) return;
        }

        drawEntity((com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch) batch, parentAlpha);

        // Runs only when the first block pushed its clip area, so the ScissorStack calls stay
        // paired.
        if (clipBounds != null) {
            batch.flush();
            ScissorStack.popScissors();
        }
    }

    /**
     * Hook for subclasses; draws nothing by default.
     */
    protected void drawEntity(final com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch batch, final float parentAlpha) {
    }

    public void setClipBounds(final Rectangle clipBounds) {
        this.clipBounds = clipBounds;
    }

    public void setPosition(final Point point) {
        setPosition((float) point.x, (float) point.y);
    }

    public void setSize(final Point point) {
        setSizeX((float) point.x, (float) point.y);
    }

    public void setPosition(final Point point, final int align) {
        setPosition((float) point.x, (float) point.y, align);
    }
}
