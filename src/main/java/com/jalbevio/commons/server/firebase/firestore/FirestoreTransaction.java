package com.jalbevio.commons.server.firebase.firestore;

import java.util.Map;

/**
 * Reads and writes of one transaction. The writes apply together when the function returns.
 */
public interface FirestoreTransaction {
	interface Function<T> {
		T apply(FirestoreTransaction transaction) throws Exception;
	}

	FirestoreTransaction delete(FirestoreDocument document);

	FirestoreDocumentSnapshot get(FirestoreDocument document) throws Exception;

	FirestoreTransaction set(FirestoreDocument document, Object data);

	FirestoreTransaction set(FirestoreDocument document, Object data, FirestoreSetOptions options);

	FirestoreTransaction update(FirestoreDocument document, Map<String, Object> data);
}
