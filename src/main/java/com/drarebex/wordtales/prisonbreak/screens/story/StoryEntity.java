package com.drarebex.wordtales.prisonbreak.screens.story;

import a2.d_2;

import com.jalbevio.commons.scene.BaseWidget;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.b_2;
import com.badlogic.gdx.scenes.scene2d.utils.j_2;
import com.drarebex.wordtales.prisonbreak.util.Point;

import v1.k_2;

/**
 * Base for drawable story widgets; subclasses draw in drawEntity, and clipBounds, when set, wraps
 * that drawing in the calls on j_2 below.
 */
public abstract class StoryEntity extends BaseWidget {

    private final k_2 scissors = new k_2();

    protected k_2 clipBounds;

    /**
     * Tints the batch with this widget's colour times parentAlpha before drawing.
     */
    @Override
    public void draw(final b_2 batch, final float parentAlpha) {
        final Color color = getColor();
        batch.s(color.a * parentAlpha, color.b * parentAlpha, color.c * parentAlpha, color.d * parentAlpha);

        if (clipBounds != null) {
            // Flushes sprites already queued so they are sent before the calls on j_2 below.
            batch.flush();

            final float originalX = clipBounds.x;
            final d_2 viewport = getStage().Z();

            j_2
                    .a(viewport.d(), viewport.g(), viewport.h(), viewport.f(), viewport.e(),
                            batch.g(),
                            clipBounds, scissors
                    );

            j_2.d(scissors);
            // Writes back the x saved above, so clipBounds holds the same x after draw as before.
            clipBounds.x = originalX;
        }

        drawEntity((com.badlogic.gdx.graphics.g2d.j_2) batch, parentAlpha);

        // Runs only when the first block ran, so the j_2 calls stay paired.
        if (clipBounds != null) {
            batch.flush();
            j_2.c();
        }
    }

    /**
     * Hook for subclasses; draws nothing by default.
     */
    protected void drawEntity(final com.badlogic.gdx.graphics.g2d.j_2 batch, final float parentAlpha) {
    }

    public void setClipBounds(final k_2 clipBounds) {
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
