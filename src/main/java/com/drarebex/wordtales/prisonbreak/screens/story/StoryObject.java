/*
 * Draws a story entity with a skin drawable named after its environment and state, so environment
 * cell in state open uses the drawable cell-open. setState swaps the drawable. The first drawable
 * fixes the default size from its minimum size unless setDefaults supplied one, and resetToDefault
 * restores visibility, position and size.
 */
package com.drarebex.wordtales.prisonbreak.screens.story;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.drarebex.wordtales.prisonbreak.util.Point;

public class StoryObject extends StoryEntity {
    private final String environmentName;

    private Point defaultPosition;
    private Point defaultSize;
    private Drawable drawable;
    private String state;

    /**
     * setState looks up the drawable right away, so construction throws if the skin has no
     * matching drawable.
     */
    public StoryObject(String environmentName, String state) {
        this.environmentName = environmentName;
        setState(state);
    }

    @Override
    protected void drawEntity(PolygonSpriteBatch batch, float parentAlpha) {
        float sx = getScaleX();
        float sy = getScaleY();
        float width = getWidth() * sx;
        float height = getHeight() * sy;
        float x = getX();
        float y = getY();

        // Scaling is applied around the origin. With a width of 100, an origin x of 50 and a scale
        // of -1, the width becomes -100 and x moves right by 100, so the image is mirrored in
        // place.
        if (sx != 1 || sy != 1) {
            x -= getOriginX() * (sx - 1);
            y -= getOriginY() * (sy - 1);
        }

        drawable.draw(batch, x, y, width, height);
    }

    @Override
    public float getAutoHeight(float suggestedWidth) {
        if (drawable == null) {
            return suggestedWidth;
        }

        // Keeps the drawable's aspect ratio: a 200x100 drawable at width 50 gets height 25.
        return suggestedWidth / drawable.getMinWidth() * drawable.getMinHeight();
    }

    @Override
    public float getAutoWidth(float suggestedHeight) {
        if (drawable == null) {
            return suggestedHeight;
        }

        return suggestedHeight / drawable.getMinHeight() * drawable.getMinWidth();
    }

    @Override
    public String getName() {
        return String.format("%s-%s", environmentName, state);
    }

    public String getState() {
        return state;
    }

    public void resetToDefault() {
        setVisible(true);

        if (defaultPosition != null) {
            setPosition(defaultPosition);
        }

        if (defaultSize != null) {
            setSize(defaultSize);
            setOrigin(Align.center);
        }
    }

    public void setDefaults(Point position, Point size) {
        this.defaultPosition = position;
        this.defaultSize = size;

        resetToDefault();
    }

    public void setDrawable(String drawableName) {
        Drawable drawable = skin.getDrawable(drawableName);

        if (drawable == null) {
            throw new IllegalArgumentException("No drawable found with name: " + drawableName);
        }

        setDrawable(drawable);
    }

    public void setFlipX(boolean isFlipped) {
        setScaleX(isFlipped ? -1 : 1);
    }

    public void setState(String state) {
        this.state = state;

        setDrawable(getName());
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;

        // Only the first drawable sets the size. Later state changes keep the existing size.
        if (defaultSize == null) {
            defaultSize = new Point((int) drawable.getMinWidth(), (int) drawable.getMinHeight());

            setSize(defaultSize);
            setOrigin(Align.center);
        }
    }
}
