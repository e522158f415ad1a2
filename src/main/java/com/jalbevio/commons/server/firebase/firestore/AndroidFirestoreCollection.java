/*
 * Wraps an Android Firestore CollectionReference as a FirestoreCollection. Query behavior comes
 * from AndroidFirestoreQuery, which gets the same reference. Each document call wraps a
 * DocumentReference in an AndroidFirestoreDocument that shares this collection's database object.
 * Both add overloads convert the data through AndroidFirestoreConverters. They then report the new
 * document, or the task's exception, to the callback.
 */
package com.jalbevio.commons.server.firebase.firestore;

import com.google.firebase.firestore.CollectionReference;

import java.util.Map;

import org.robovm.pods.Callback2;

class AndroidFirestoreCollection extends AndroidFirestoreQuery implements FirestoreCollection {

	/**
	 * The same reference given to super, kept here with its CollectionReference type for add,
	 * document, getId, getParent and getPath.
	 */
	private final CollectionReference collection;

	AndroidFirestoreCollection(AndroidFirestoreDatabase db, CollectionReference collection) {
		super(db, collection);
		this.collection = collection;
	}

	@Override
	public void add(Map<String, Object> data, Callback2<FirestoreDocument, Throwable> callback) {
		// The listener runs when the write completes. A null callback only skips the report; the
		// write still happens. On success the document is null only when the task returned no
		// reference.
		collection.add(AndroidFirestoreConverters._map(db, data)).addOnCompleteListener(task -> {
			if (task.isSuccessful()) {
				AndroidFirestoreDocument document = null;
				com.google.firebase.firestore.DocumentReference result = task.getResult();
				if (result != null) {
					document = new AndroidFirestoreDocument(db, result);
				}
				if (callback != null) {
					callback.invoke(document, null);
				}
			} else {
				if (callback != null) {
					callback.invoke(null, task.getException());
				}
			}
		});
	}

	@Override
	public FirestoreDocument document() {
		return new AndroidFirestoreDocument(db, collection.document());
	}

	@Override
	public String getId() {
		return collection.getId();
	}

	@Override
	public FirestoreDocument getParent() {
		// A top-level collection has no parent document, so null is returned in that case.
		com.google.firebase.firestore.DocumentReference document = collection.getParent();
		if (document != null) {
			return new AndroidFirestoreDocument(db, document);
		}
		return null;
	}

	@Override
	public String getPath() {
		return collection.getPath();
	}

	@Override
	public void add(Object data, Callback2<FirestoreDocument, Throwable> callback) {
		// Same flow as the map overload, but the data is converted with _value rather than _map.
		collection.add(AndroidFirestoreConverters._value(db, data)).addOnCompleteListener(task -> {
			if (task.isSuccessful()) {
				AndroidFirestoreDocument document = null;
				com.google.firebase.firestore.DocumentReference result = task.getResult();
				if (result != null) {
					document = new AndroidFirestoreDocument(db, result);
				}
				if (callback != null) {
					callback.invoke(document, null);
				}
			} else {
				if (callback != null) {
					callback.invoke(null, task.getException());
				}
			}
		});
	}

	@Override
	public FirestoreDocument document(String documentPath) {
		return new AndroidFirestoreDocument(db, collection.document(documentPath));
	}
}
