package com.jalbevio.commons.server.firebase.firestore;

import java.util.Map;

/**
 * A document's data at one moment. The document may not exist.
 */
public interface FirestoreDocumentSnapshot {
	boolean exists();

	String getId();

	FirestoreDocument getDocument();

	/** The fields, or null if the document does not exist. */
	Map<String, Object> getData();

	Object get(String field);

	String getString(String field);

	FirestoreMetadata getMetadata();

	/** The data converted to the type, or null if the document does not exist. */
	<T> T toObject(Class<T> type);
}
