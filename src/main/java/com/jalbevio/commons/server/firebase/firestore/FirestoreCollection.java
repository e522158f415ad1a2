package com.jalbevio.commons.server.firebase.firestore;

import java.util.Map;

import org.robovm.pods.Callback2;

/**
 * A collection: a query over its documents that can also add and name them.
 */
public interface FirestoreCollection extends FirestoreQuery {
	void add(Map<String, Object> data, Callback2<FirestoreDocument, Throwable> callback);

	void add(Object data, Callback2<FirestoreDocument, Throwable> callback);

	/** A new document with a generated id. */
	FirestoreDocument document();

	FirestoreDocument document(String documentPath);

	String getId();

	/** The document holding this collection, or null for a top-level one. */
	FirestoreDocument getParent();

	String getPath();
}
