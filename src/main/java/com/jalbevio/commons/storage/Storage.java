package com.jalbevio.commons.storage;

import com.badlogic.gdx.Gdx;

/**
 * State kept by StorageManager. Subclasses need a no-argument constructor; their transient fields
 * are not stored.
 */
public abstract class Storage<T extends Storage<T>> {

	/**
	 * Stores on the next frame, or when the game pauses before it; several calls in one frame store once.
	 */
	public void store() {
		if (Gdx.app == null) {
			storeNow();
		} else {
			StorageManager.getInstance().storeLater(this);
		}
	}

	public void storeNow() {
		StorageManager.getInstance().store(this);
	}
}
