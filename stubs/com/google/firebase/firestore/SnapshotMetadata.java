// Stand-in for Firestore's SnapshotMetadata (not served by a registry). The in-memory database has no
// pending writes and no cache.
package com.google.firebase.firestore;

public final class SnapshotMetadata {
	static final SnapshotMetadata SERVER = new SnapshotMetadata();

	private SnapshotMetadata() {
	}

	public boolean hasPendingWrites() {
		return false;
	}

	public boolean isFromCache() {
		return false;
	}
}
