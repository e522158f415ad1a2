package com.jalbevio.commons.util;

import com.badlogic.gdx.Files;

/**
 * libGDX looked up by name, for code that also loads where libGDX is absent.
 */
public final class GdxReflectiveHelper {

    private GdxReflectiveHelper() {
    }

    /**
     * Gdx.files, or null if libGDX is not there.
     */
    public static Files getFiles() {
        try {
            return (Files) Class.forName("com.badlogic.gdx.Gdx").getField("files").get(null);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
