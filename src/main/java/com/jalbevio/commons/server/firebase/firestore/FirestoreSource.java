package com.jalbevio.commons.server.firebase.firestore;

/**
 * Where a read takes its data from.
 */
public enum FirestoreSource {
	DEFAULT, SERVER, CACHE
}
