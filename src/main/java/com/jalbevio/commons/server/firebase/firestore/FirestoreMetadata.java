package com.jalbevio.commons.server.firebase.firestore;

/**
 * Metadata of a snapshot.
 */
public final class FirestoreMetadata {
	/** Whether snapshot listeners also hear changes of metadata only. */
	public enum Changes {
		EXCLUDE, INCLUDE
	}

	public final boolean hasPendingWrites;
	public final boolean isFromCache;

	public FirestoreMetadata(boolean hasPendingWrites, boolean isFromCache) {
		this.hasPendingWrites = hasPendingWrites;
		this.isFromCache = isFromCache;
	}
}
