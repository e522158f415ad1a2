package com.jalbevio.commons.util;

import e.b.a.g_2;

public class SizeUtils {
    public static float getSize(float portraitSize, float landscapeSize) {
        return isLandscape()
                ? landscapeSize
                : portraitSize;
    }

    public static boolean isLandscape() {
        // A square screen counts as portrait, because landscape needs width strictly greater than
        // height.
        return g_2.graphics.getWidth() > g_2.graphics.getHeight();
    }
}
