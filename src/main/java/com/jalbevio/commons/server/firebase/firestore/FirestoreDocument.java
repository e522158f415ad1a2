/*
 * A reference to one document, from which reads, snapshot listeners, writes and subcollections
 * start.
 */
package com.jalbevio.commons.server.firebase.firestore;

import java.util.Map;

import org.robovm.pods.Callback1;

/**
 * A document. Write callbacks get null on success, else the error.
 */
public interface FirestoreDocument {
	FirestoreListenerRegistration addSnapshotListener(FirestoreDocumentListener listener);

	/**
	 * Listeners registered with INCLUDE also hear metadata-only changes, and the returned
	 * registration's remove() stops them.
	 */
	FirestoreListenerRegistration addSnapshotListener(FirestoreMetadata.Changes includeMetadataChanges, FirestoreDocumentListener listener);

	FirestoreCollection collection(String collectionPath);

	void delete(Callback1<Throwable> callback);

	void get(FirestoreDocumentListener callback);

	/**
	 * The source chooses default, server or cache for this one read.
	 */
	void get(FirestoreSource source, FirestoreDocumentListener callback);

	FirestoreDatabase getDatabase();

	String getId();

	FirestoreCollection getParent();

	String getPath();

	void set(Map<String, Object> data, Callback1<Throwable> callback);

	/**
	 * With options, set merges into an existing document as the FirestoreSetOptions describe
	 * instead of replacing it.
	 */
	void set(Map<String, Object> data, FirestoreSetOptions options, Callback1<Throwable> callback);

	void set(Object data, Callback1<Throwable> callback);

	void set(Object data, FirestoreSetOptions options, Callback1<Throwable> callback);

	/**
	 * Changes only the fields named in the map.
	 */
	void update(Map<?, ?> data, Callback1<Throwable> callback);
}
