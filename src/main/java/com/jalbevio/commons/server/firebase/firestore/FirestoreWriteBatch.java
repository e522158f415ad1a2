/*
 * Deletes, sets and updates return the batch for chaining. Nothing is written until commit, whose
 * callback receives the outcome.
 */
package com.jalbevio.commons.server.firebase.firestore;

import java.util.Map;

import org.robovm.pods.Callback1;

/**
 * Writes collected until commit, then applied together.
 */
public interface FirestoreWriteBatch {
	void commit(Callback1<Throwable> callback);

	FirestoreWriteBatch delete(FirestoreDocument document);

	FirestoreWriteBatch set(FirestoreDocument document, Object data);

	FirestoreWriteBatch set(FirestoreDocument document, Object data, FirestoreSetOptions options);

	FirestoreWriteBatch update(FirestoreDocument document, Map<String, Object> data);
}
