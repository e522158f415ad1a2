/*
 * Picks portrait or landscape sizes; landscape means width strictly exceeds height, so square
 * screens get the portrait value.
 */
package com.jalbevio.commons.util;

import com.badlogic.gdx.Gdx;

public class SizeUtils {
    public static float getSize(float portraitSize, float landscapeSize) {
        return isLandscape()
                ? landscapeSize
                : portraitSize;
    }

    public static boolean isLandscape() {
        return Gdx.graphics.getWidth() > Gdx.graphics.getHeight();
    }
}
