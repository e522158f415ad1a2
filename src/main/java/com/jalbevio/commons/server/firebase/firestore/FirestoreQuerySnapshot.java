/*
 * The result of one query run, iterable in result order, with the document changes since the
 * listener's previous result.
 */
package com.jalbevio.commons.server.firebase.firestore;

import java.util.List;

/**
 * The documents a query found, in result order.
 */
public interface FirestoreQuerySnapshot extends Iterable<FirestoreDocumentSnapshot> {
	List<FirestoreDocumentChange> getDocumentChanges();

	/**
	 * With INCLUDE, changes in metadata alone are listed too.
	 */
	List<FirestoreDocumentChange> getDocumentChanges(FirestoreMetadata.Changes includeMetadataChanges);

	List<FirestoreDocumentSnapshot> getDocuments();

	FirestoreMetadata getMetadata();

	FirestoreQuery getQuery();

	boolean isEmpty();

	int size();

	<T> List<T> toObjects(Class<T> type);
}
