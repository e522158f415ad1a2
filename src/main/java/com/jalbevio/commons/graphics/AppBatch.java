package com.jalbevio.commons.graphics;

import com.badlogic.gdx.graphics.g2d.Batch;

/**
 * Holds the one batch the app draws its stages with.
 */
public final class AppBatch {

	private static Batch instance;

	private AppBatch() {
	}

	public static Batch getInstance() {
		return instance;
	}

	public static void setInstance(Batch batch) {
		instance = batch;
	}
}
