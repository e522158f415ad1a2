/*
 * Converts small layout values into fractions of the parent's size, or of the screen's when there
 * is no parent, then passes pixel values to setPosition and setSize. Position values in [-2, 2]
 * and size values in [0, 2] are scaled; others are taken as pixels. setSizeFit relies on setSizeX,
 * and setSizeX relies on the overridable getAutoWidth and getAutoHeight hooks for any negative
 * side.
 */
package com.jalbevio.commons.scene;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

/**
 * The relative sizing and positioning rules of {@link SceneObject}, shared by every scene base
 * (BaseActor, BaseWidget, BaseWidgetGroup, Button, Label, Table, ScrollPane). Sizes and positions
 * within small ranges are fractions of the parent, or of the screen when there is no parent.
 */
public interface SceneLayout extends SceneObject {

	Group getParent();
	Color getColor();
	void setColor(float r, float g, float b, float a);

	default float getAlpha() {
		return getColor().a;
	}

	default void setAlpha(float alpha) {
		Color color = getColor();
		setColor(color.r, color.g, color.b, alpha);
	}

	@Override
	default void setPositionRelative(float xPercent, float yPercent, Actor relative) {
		if (relative == null)
			throw new IllegalArgumentException("Argument relative cannot be null!");
		
		// Positions are in parent coordinates, so a relative actor other than the parent adds its
		// own x and y. For example, a relative 200 wide at x 50 with xPercent 0.5 gives 150, but
		// the parent itself gives 100.
		setPosition(relative.getWidth() * xPercent + (relative != getParent() ? relative.getX() : 0), relative.getHeight() * yPercent + (relative != getParent() ? relative.getY() : 0));
	}
	
	// values within [-2, 2] are taken as fractions of the parent (or screen) size
	@Override
	default void setPositionX(float x, float y) {
		Group parent = getParent();
		if (parent != null) {
		    // Bounds are inclusive, so 1 is the full width and 2 is twice it, while 2.5 stays 2.5
		    // pixels. For example, with a parent 400 wide, 0.25 gives 100.
		    if (x >= -2 && x <= 2)
    			x *= parent.getWidth();
			if (y >= -2 && y <= 2)
				y *= parent.getHeight();
		} else {
		    if (x >= -2 && x <= 2)
    			x *= Gdx.graphics.getWidth();
			if (y >= -2 && y <= 2)
				y *= Gdx.graphics.getHeight();    		
		}
		
		setPosition(x, y);
	}
	
	@Override
	default void setSizeFit(float maxWidth, float maxHeight) {
		// Fits the width first with an automatic height, and refits by height only if that height
		// is too tall.
		setSizeX(maxWidth, -1);
		
		Group parent = getParent();
		// maxHeight is converted as setSizeX converts it. For example, with a parent of 400x300
		// and both maxima 0.5, the first pass gives 200x200 under the square defaults. That
		// exceeds 150, so the size becomes 150x150.
		if (getHeight() > (maxHeight >= 0 && maxHeight <= 2 ? maxHeight * (parent != null ? parent.getHeight() : Gdx.graphics.getHeight()) : maxHeight)) {
			setSizeX(-1, maxHeight);
		}
	}
	
	@Override
	default void setSizeRelative(float widthPercent, float heightPercent, Actor relative) {
		if (relative == null)
			throw new IllegalArgumentException("Argument relative cannot be null!");
		
		setSizeX(relative.getWidth() * widthPercent, relative.getHeight() * heightPercent);
	}
	
	// negative values are computed automatically, values within [0, 2] are fractions of the parent (or screen) size
	@Override
	default void setSizeX(float width, float height) {
		Group parent = getParent();
		
		if (parent != null) {
            // When both sides are negative, the actor fills the parent and no automatic size is
            // asked for.
            if (width < 0 && height < 0) {
                width = parent.getWidth();
                height = parent.getHeight();
            } else {
                if (width >= 0 && width <= 2)
                    width *= parent.getWidth();
                if (height >= 0 && height <= 2)
                    height *= parent.getHeight();
            }
		} else {
            if (width < 0 && height < 0) {
                width = Gdx.graphics.getWidth();
                height = Gdx.graphics.getHeight();
            } else {
                if (width >= 0 && width <= 2)
                    width *= Gdx.graphics.getWidth();
                if (height >= 0 && height <= 2)
                    height *= Gdx.graphics.getHeight();
            }
		}
		
		// At most one side can still be negative here, so the automatic side is derived from an
		// already converted pixel value.
		if (width < 0) {
			width = getAutoWidth(height);
		}
		if (height < 0) {
			height = getAutoHeight(width);
		}
		
		setSize(width, height);
	}
	
	@Override
	default void setPositionRelative(float xPercent, float yPercent, int alignment, Actor relative) {
		if (relative == null)
			throw new IllegalArgumentException("Argument relative cannot be null!");
		
		setPosition(relative.getWidth() * xPercent + (relative != getParent() ? relative.getX() : 0), relative.getHeight() * yPercent + (relative != getParent() ? relative.getY() : 0), alignment);
	}
	
	@Override
	default void setPositionX(float x, float y, int alignment) {
		Group parent = getParent();
		if (parent != null) {
			if (x >= -2 && x <= 2)
    			x *= parent.getWidth();
			if (y >= -2 && y <= 2)
				y *= parent.getHeight();
		} else {
			if (x >= -2 && x <= 2)
    			x *= Gdx.graphics.getWidth();
			if (y >= -2 && y <= 2)
				y *= Gdx.graphics.getHeight();
		}

		setPosition(x, y, alignment);
	}
	
	@Override
	default float getAutoWidth(float desiredHeight) {
		// The default keeps actors square; subclasses override this to follow their content.
		return desiredHeight;
	}
	
	@Override
	default float getAutoHeight(float desiredWidth) {
		return desiredWidth;		
	}

	/**
	 * The width that keeps the drawable's aspect ratio at this height, as an image keeps its
	 * drawable's; square without a drawable.
	 */
	static float autoWidth(Drawable drawable, float height) {
		// For example, a drawable with minimum size 20x10 at height 50 gives width 100.
		return drawable == null ? height : height / drawable.getMinHeight() * drawable.getMinWidth();
	}

	static float autoHeight(Drawable drawable, float width) {
		return drawable == null ? width : width / drawable.getMinWidth() * drawable.getMinHeight();
	}
}
