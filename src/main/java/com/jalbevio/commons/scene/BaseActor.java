/*
 * Base actor that takes the shared AppSkin and can be pooled. reset puts color, bounds, flags,
 * transform and name back to their defaults, and clear removes actions and listeners. setSize also
 * resizes its cell when the parent is a Table. The aligned setX and setY treat the given
 * coordinate as the chosen edge or the centre. Auto sizing defaults to a square.
 */
package com.jalbevio.commons.scene;

import com.jalbevio.commons.graphics.AppSkin;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Align;

public class BaseActor extends Actor implements Pool.Poolable, SceneLayout {
	
	/**
	 * Only stored and returned here.
	 */
	boolean ignoresParentAlpha;
	
	protected AppSkin skin;
	
	public BaseActor() {
		skin = AppSkin.getInstance();
		
		// Width and height are still zero, so this puts the origin at 0,0. It is not recomputed
		// when the size changes later.
		setOrigin(Align.center);
	}

	public boolean ignoresParentAlpha() {
		return ignoresParentAlpha;
	}
	
	@Override
	public void reset() {
		setColor(Color.WHITE);
		setBounds(0, 0, 0, 0);
		ignoresParentAlpha = false;
		setName(null);
		// Only clears the parent field; the former parent's child list is left untouched.
		setParent(null);
		setTouchable(Touchable.enabled);
		setVisible(true);
		setOrigin(Align.center);
		setScale(1);
		setRotation(0);
		clear();
	}
	
	public void setIgnoresParentAlpha(boolean ignoresParentAlpha) {
		this.ignoresParentAlpha = ignoresParentAlpha;
	}
	
	@Override
	public void setSize(float width, float height) {
		super.setSize(width, height);
		
		if (getParent() instanceof Table) {
		    Cell cell = ((Table) getParent()).getCell(this);
		    
		    if (cell != null) {
		        cell.size(width, height);
		    }
		}
	}
	
	@Override
	public void setX(float x, int alignment) {
		// With width 40 and x 100: right alignment gives 60, centre gives 80, left gives 100.
		if ((alignment & Align.right) != 0)
			x -= getWidth();
		else if ((alignment & Align.left) == 0)
			x -= getWidth() / 2;
		
		setX(x);
	}
	
	@Override
	public void setY(float y, int alignment) {
		// Same rule on the vertical axis, using height, with top and bottom in place of right and
		// left.
		if ((alignment & Align.top) != 0)
			y -= getHeight();
		else if ((alignment & Align.bottom) == 0)
			y -= getHeight() / 2;
		
		setY(y);
	}
	
	@Override
	public float getAutoWidth(float desiredHeight) {
		// Square by default; subclasses with content override both methods.
		return desiredHeight;
	}
	
	@Override
	public float getAutoHeight(float desiredWidth) {
		return desiredWidth;		
	}
}
