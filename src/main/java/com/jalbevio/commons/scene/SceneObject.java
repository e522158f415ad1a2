/*
 * Lists the size and position operations a scene element offers. It can read its width, height and
 * x/y, optionally at an alignment. It can set position and size directly, relative to another
 * Actor, or from view width and height.
 */
package com.jalbevio.commons.scene;

import com.badlogic.gdx.scenes.scene2d.Actor;

public interface SceneObject {
	
	float getWidth();
	float getHeight();
	float getX();
	float getX(int align);
	float getY();
	float getY(int align);
	
	void setX(float x);
	void setX(float x, int align);
	void setY(float y);
	void setY(float y, int align);
	void setPositionX(float x, float w);
	void setPositionX(float x, float w,int align);	
	void setPosition(float x, float y);
	void setPosition(float x, float y,int align);
	void setPositionRelative(float ow, float oh, Actor side);
	void setPositionRelative(float ow, float oh,int align, Actor side);
	void setSizeX(float viewW, float viewH);
	void setSize(float viewW, float viewH);
	void setSizeFit(float viewW, float viewH);
	void setSizeRelative(float ow, float oh, Actor side);
	float getAutoWidth(float viewW);
	float getAutoHeight(float viewH);
}
