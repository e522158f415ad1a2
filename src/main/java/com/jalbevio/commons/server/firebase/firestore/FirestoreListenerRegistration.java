package com.jalbevio.commons.server.firebase.firestore;

/**
 * Returned by addSnapshotListener; remove() stops the listener.
 */
public interface FirestoreListenerRegistration {
	void remove();
}
