package com.jalbevio.commons.util;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.utils.BufferUtils;
import com.badlogic.gdx.utils.ScreenUtils;

import org.robovm.pods.Callback1;

/**
 * Pictures of the screen.
 */
public final class Screenshots {

    private Screenshots() {
    }

    /**
     * Grabs the frame buffer (upright), scaled by scale, and hands it to the callback; the pixmap
     * is disposed afterwards. Runs on the render thread.
     */
    public static void make(float scale, Callback1<Pixmap> callback) {
        int width = Gdx.graphics.getBackBufferWidth();
        int height = Gdx.graphics.getBackBufferHeight();
        byte[] pixels = ScreenUtils.getFrameBufferPixels(0, 0, width, height, true);
        Pixmap screen = new Pixmap(width, height, Pixmap.Format.RGBA8888);
        BufferUtils.copy(pixels, 0, screen.getPixels(), pixels.length);
        Pixmap scaled = new Pixmap(Math.max(1, (int) (width * scale)), Math.max(1, (int) (height * scale)), Pixmap.Format.RGBA8888);
        scaled.drawPixmap(screen, 0, 0, width, height, 0, 0, scaled.getWidth(), scaled.getHeight());
        screen.dispose();
        try {
            callback.invoke(scaled);
        } finally {
            scaled.dispose();
        }
    }
}
