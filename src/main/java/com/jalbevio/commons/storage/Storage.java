package com.jalbevio.commons.storage;

import com.badlogic.gdx.Gdx;

/**
 * State kept by StorageManager. Subclasses need a no-argument constructor; their transient fields
 * are not stored.
 */
public abstract class Storage<T extends Storage<T>> {

	private transient boolean storePending;

	/**
	 * Stores on the next frame; several calls in one frame store once.
	 */
	public void store() {
		if (Gdx.app == null) {
			storeNow();
		} else if (!storePending) {
			storePending = true;
			Gdx.app.postRunnable(() -> {
				storePending = false;
				storeNow();
			});
		}
	}

	public void storeNow() {
		StorageManager.getInstance().store(this);
	}
}
