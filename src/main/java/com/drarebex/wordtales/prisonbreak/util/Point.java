package com.drarebex.wordtales.prisonbreak.util;

import com.badlogic.gdx.math.GridPoint2;

/**
 * A position in a story environment, in its pixels.
 */
public final class Point extends GridPoint2 {

    public Point(int x, int y) {
        super(x, y);
    }
}
