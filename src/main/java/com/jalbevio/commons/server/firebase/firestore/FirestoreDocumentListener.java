package com.jalbevio.commons.server.firebase.firestore;

/**
 * Gets a document snapshot, or null and the error.
 */
public interface FirestoreDocumentListener {
	void onComplete(FirestoreDocumentSnapshot snapshot, Exception error);
}
