package com.jalbevio.commons.server.firebase.firestore;

import com.google.firebase.firestore.c_2;

import java.util.Map;

import org.robovm.pods.Callback2;

/**
 * Query behaviour comes from AndroidFirestoreQuery, which receives the same collection object.
 */
class AndroidFirestoreCollection extends AndroidFirestoreQuery implements FirestoreCollection {

	private final c_2 collection;

	AndroidFirestoreCollection(AndroidFirestoreDatabase db, c_2 collection) {
		super(db, collection);
		this.collection = collection;
	}

	@Override
	public void add(Map<String, Object> data, Callback2<FirestoreDocument, Throwable> callback) {
		// On success the callback gets the new document, or null if there is no result. On failure
		// it gets null and the task's error. A null callback is allowed.
		collection.d0(AndroidFirestoreConverters._map(db, data)).c(task -> {
			if (task.r()) {
				AndroidFirestoreDocument document = null;
				com.google.firebase.firestore.i_2 result = task.n();
				if (result != null) {
					document = new AndroidFirestoreDocument(db, result);
				}
				if (callback != null) {
					callback.invoke(document, null);
				}
			} else {
				if (callback != null) {
					callback.invoke(null, task.m());
				}
			}
		});
	}

	@Override
	public FirestoreDocument document() {
		return new AndroidFirestoreDocument(db, collection.e0());
	}

	@Override
	public String getId() {
		return collection.g0();
	}

	@Override
	public FirestoreDocument getParent() {
		// A null result is returned as null rather than wrapped.
		com.google.firebase.firestore.i_2 document = collection.h0();
		if (document != null) {
			return new AndroidFirestoreDocument(db, document);
		}
		return null;
	}

	@Override
	public String getPath() {
		return collection.i0();
	}

	/**
	 * Same flow as the Map overload. Only the data conversion differs.
	 */
	@Override
	public void add(Object data, Callback2<FirestoreDocument, Throwable> callback) {
		collection.d0(AndroidFirestoreConverters._value(db, data)).c(task -> {
			if (task.r()) {
				AndroidFirestoreDocument document = null;
				com.google.firebase.firestore.i_2 result = task.n();
				if (result != null) {
					document = new AndroidFirestoreDocument(db, result);
				}
				if (callback != null) {
					callback.invoke(document, null);
				}
			} else {
				if (callback != null) {
					callback.invoke(null, task.m());
				}
			}
		});
	}

	@Override
	public FirestoreDocument document(String documentPath) {
		return new AndroidFirestoreDocument(db, collection.f0(documentPath));
	}
}
