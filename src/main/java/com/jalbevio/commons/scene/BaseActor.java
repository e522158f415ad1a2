package com.jalbevio.commons.scene;

import com.jalbevio.commons.graphics.AppSkin;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.b_2;
import com.badlogic.gdx.scenes.scene2d.i_2;
import com.badlogic.gdx.utils.h0_2;

/**
 * Actor base with alpha helpers, relative sizing and positioning, and auto-sizing rules.
 */
public class BaseActor extends b_2 implements h0_2.a_2, SceneObject {
	
	boolean ignoresParentAlpha;
	
	protected AppSkin skin;
	
	public BaseActor() {
		skin = AppSkin.getInstance();
		
		// 1 = center alignment
		setOrigin(1);
	}

	public boolean ignoresParentAlpha() {
		return ignoresParentAlpha;
	}
	
	public float getAlpha() {
		return getColor().d;
	}
	
	@Override
	public void reset() {
		// Restores the same defaults the constructor sets, so a reused instance starts like a new
		// one.
		setColor(Color.e);
		setBounds(0, 0, 0, 0);
		ignoresParentAlpha = false;
		setName(null);
		setParent(null);
		setTouchable(i_2.enabled);
		setVisible(true);
		setOrigin(1);
		setScale(1);
		setRotation(0);
		clear();
	}
	
	public void setAlpha(float alpha) {
		Color color = getColor();
		setColor(color.a, color.b, color.c, alpha);		
	}
	
	public void setIgnoresParentAlpha(boolean ignoresParentAlpha) {
		this.ignoresParentAlpha = ignoresParentAlpha;
	}
	
	@Override
	public void setPositionRelative(float xPercent, float yPercent, b_2 relative) {
		if (relative == null)
			throw new IllegalArgumentException("Argument a cannot be null!");
		
		// The relative actor's position is added only when it is not the parent, because
		// coordinates are parent-local. For width 200 at x 50 and xPercent 0.5, this gives 150 for
		// a sibling and 100 for the parent.
		setPosition(relative.getWidth() * xPercent + (relative != getParent() ? relative.getX() : 0), relative.getHeight() * yPercent + (relative != getParent() ? relative.getY() : 0));
	}
	
	// values within [-2, 2] are taken as fractions of the parent (or screen) size
	@Override
	public void setPositionX(float x, float y) {
		b_2 parent = getParent();
		if (parent != null) {
		    // Absolute positions within 2 units of zero cannot be set here: x = 1 means the full
		    // width, not 1 unit.
		    if (x >= -2 && x <= 2)
    			x *= parent.getWidth();
			if (y >= -2 && y <= 2)
				y *= parent.getHeight();
		} else {
		    if (x >= -2 && x <= 2)
    			x *= com.badlogic.gdx.i_2.graphics.getWidth();
			if (y >= -2 && y <= 2)
				y *= com.badlogic.gdx.i_2.graphics.getHeight();    		
		}
		
		setPosition(x, y);
	}
	
	@Override
	public void setSize(float width, float height) {
		super.setSize(width, height);
		
		// Keeps the owning Table cell's size in step with the actor's own size.
		if (getParent() instanceof Table) {
		    Cell cell = ((Table) getParent()).getCell(this);
		    
		    if (cell != null) {
		        cell.size(width, height);
		    }
		}
	}
	
	@Override
	public void setSizeFit(float maxWidth, float maxHeight) {
		// Fits by width with automatic height first. If that is too tall, it fits by height with
		// automatic width instead.
		setSizeX(maxWidth, -1);
		
		if (getHeight() > maxHeight) {
			setSizeX(-1, maxHeight);
		}
	}
	
	@Override
	public void setSizeRelative(float widthPercent, float heightPercent, b_2 relative) {
		if (relative == null)
			throw new IllegalArgumentException("Argument a cannot be null!");
		
		setSizeX(relative.getWidth() * widthPercent, relative.getHeight() * heightPercent);
	}
	
	// negative values are computed automatically, values within [0, 2] are fractions of the parent (or screen) size
	@Override
	public void setSizeX(float width, float height) {
		b_2 parent = getParent();
		
		if (parent != null) {
            // Both negative means fill the parent, or the screen when there is no parent.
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
                width = com.badlogic.gdx.i_2.graphics.getWidth();
                height = com.badlogic.gdx.i_2.graphics.getHeight();
            } else {
                if (width >= 0 && width <= 2)
                    width *= com.badlogic.gdx.i_2.graphics.getWidth();
                if (height >= 0 && height <= 2)
                    height *= com.badlogic.gdx.i_2.graphics.getHeight();
            }
		}
		
		// A single negative side is derived from the other. With the base auto rules,
		// setSizeX(0.5f, -1) in a 400-wide parent gives 200 by 200.
		if (width < 0) {
			width = getAutoWidth(height);
		}
		if (height < 0) {
			height = getAutoHeight(width);
		}
		
		setSize(width, height);
	}
	
	// alignment bits: 16 = right, 8 = left
	@Override
	public void setX(float x, int alignment) {
		// alignment names the point of the actor placed at x. With neither bit set, the actor is
		// centred on x.
		if ((alignment & 16) != 0)
			x -= getWidth();
		else if ((alignment & 8) == 0)
			x -= getWidth() / 2;
		
		setX(x);
	}
	
	// alignment bits: 2 = top, 4 = bottom
	@Override
	public void setY(float y, int alignment) {
		if ((alignment & 2) != 0)
			y -= getHeight();
		else if ((alignment & 4) == 0)
			y -= getHeight() / 2;
		
		setY(y);
	}
	
	@Override
	public void setPositionRelative(float xPercent, float yPercent, int alignment, b_2 relative) {
		if (relative == null)
			throw new IllegalArgumentException("Argument a cannot be null!");
		
		setPosition(relative.getWidth() * xPercent + (relative != getParent() ? relative.getX() : 0), relative.getHeight() * yPercent + (relative != getParent() ? relative.getY() : 0), alignment);
	}
	
	@Override
	public void setPositionX(float x, float y, int alignment) {
		b_2 parent = getParent();
		if (parent != null) {
			if (x >= -2 && x <= 2)
    			x *= parent.getWidth();
			if (y >= -2 && y <= 2)
				y *= parent.getHeight();
		} else {
			if (x >= -2 && x <= 2)
    			x *= com.badlogic.gdx.i_2.graphics.getWidth();
			if (y >= -2 && y <= 2)
				y *= com.badlogic.gdx.i_2.graphics.getHeight();
		}

		setPosition(x, y, alignment);
	}
	
	/**
	 * Square by default; subclasses override this to keep their own aspect.
	 */
	@Override
	public float getAutoWidth(float desiredHeight) {
		return desiredHeight;
	}
	
	@Override
	public float getAutoHeight(float desiredWidth) {
		return desiredWidth;		
	}
}
