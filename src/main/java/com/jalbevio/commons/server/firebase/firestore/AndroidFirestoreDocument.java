/*
 * Wraps an Android Firestore DocumentReference as a FirestoreDocument. It keeps the database
 * wrapper so that every collection it hands out shares it, and snapshots refer back to this
 * wrapper. Each read or write converts its arguments through AndroidFirestoreConverters and starts
 * a Firestore task. When the task completes, the result or the task's exception goes to the
 * caller's callback. Snapshot listeners are returned wrapped, so callers detach them through
 * AndroidFirestoreListenerRegistration.
 */
package com.jalbevio.commons.server.firebase.firestore;

import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.ListenerRegistration;

import java.util.HashMap;
import java.util.Map;

import org.robovm.pods.Callback1;

class AndroidFirestoreDocument implements FirestoreDocument {

	final AndroidFirestoreDatabase db;
	final DocumentReference document;

	AndroidFirestoreDocument(AndroidFirestoreDatabase db, DocumentReference document) {
		this.db = db;
		this.document = document;
	}

	@Override
	public FirestoreListenerRegistration addSnapshotListener(FirestoreDocumentListener snapshotListener) {
		return addSnapshotListener(FirestoreMetadata.Changes.EXCLUDE, snapshotListener);
	}

	@Override
	public FirestoreListenerRegistration addSnapshotListener(FirestoreMetadata.Changes includeMetadataChanges, final FirestoreDocumentListener snapshotListener) {
		// The listener receives a wrapped snapshot, or null when Firestore gave none, together
		// with the raw Firestore error. snapshotListener is called without a null check, so it
		// must not be null.
		ListenerRegistration registration = document.addSnapshotListener(AndroidFirestoreConverters._changes(includeMetadataChanges), (snapshot, error) -> {
			AndroidFirestoreDocumentSnapshot docSnap = null;
			if (snapshot != null) {
				docSnap = new AndroidFirestoreDocumentSnapshot(AndroidFirestoreDocument.this, snapshot);
			}
			snapshotListener.onComplete(docSnap, error);
		});

		return new AndroidFirestoreListenerRegistration(registration);
	}

	@Override
	public FirestoreCollection collection(String collectionPath) {
		return new AndroidFirestoreCollection(db, document.collection(collectionPath));
	}

	@Override
	public void delete(Callback1<Throwable> callback) {
		// The callback receives null after a successful delete, because a successful task has no
		// exception.
		document.delete().addOnCompleteListener(task -> {
			if (callback != null) {
				callback.invoke(task.getException());
			}
		});
	}

	@Override
	public void get(FirestoreDocumentListener callback) {
		get(FirestoreSource.DEFAULT, callback);
	}

	@Override
	public void get(FirestoreSource source, FirestoreDocumentListener callback) {
		// callback must not be null, since it is called unchecked. On success it gets the wrapped
		// snapshot, which is null only when the task returned none; on failure it gets null and
		// the task's exception.
		document.get(AndroidFirestoreConverters._source(source)).addOnCompleteListener(task -> {
			if (task.isSuccessful()) {
				DocumentSnapshot result = task.getResult();
				FirestoreDocumentSnapshot document = null;
				if (result != null) {
					document = new AndroidFirestoreDocumentSnapshot(AndroidFirestoreDocument.this, result);
				}
				callback.onComplete(document, null);
			} else {
				callback.onComplete(null, task.getException());
			}
		});
	}

	@Override
	public FirestoreDatabase getDatabase() {
		return db;
	}

	@Override
	public String getId() {
		return document.getId();
	}

	@Override
	public FirestoreCollection getParent() {
		// A DocumentReference always has a parent collection, so, unlike the collection's
		// getParent, there is no null case.
		return new AndroidFirestoreCollection(db, document.getParent());
	}

	@Override
	public String getPath() {
		return document.getPath();
	}

	@Override
	public void set(Map<String, Object> data, Callback1<Throwable> callback) {
		// Without options Firestore replaces the whole document with data; the overloads with
		// options convert FirestoreSetOptions through _opts.
		document.set(AndroidFirestoreConverters._map(db, data)).addOnCompleteListener(task -> {
			if (callback != null) {
				callback.invoke(task.getException());
			}
		});
	}

	@Override
	public void set(Map<String, Object> data, FirestoreSetOptions options, Callback1<Throwable> callback) {
		document.set(AndroidFirestoreConverters._map(db, data), AndroidFirestoreConverters._opts(options)).addOnCompleteListener(task -> {
			if (callback != null) {
				callback.invoke(task.getException());
			}
		});
	}

	@Override
	public void set(Object data, Callback1<Throwable> callback) {
		// The Object overloads convert the data with _value instead of _map; otherwise they work
		// like the map versions.
		document.set(AndroidFirestoreConverters._value(db, data)).addOnCompleteListener(task -> {
			if (callback != null) {
				callback.invoke(task.getException());
			}
		});
	}

	@Override
	public void set(Object data, FirestoreSetOptions options, Callback1<Throwable> callback) {
		document.set(AndroidFirestoreConverters._value(db, data), AndroidFirestoreConverters._opts(options)).addOnCompleteListener(task -> {
			if (callback != null) {
				callback.invoke(task.getException());
			}
		});
	}

	@Override
	public void update(Map<?, ?> data, Callback1<Throwable> callback) {
		// Keys become field names through String.valueOf, so the Integer 3 becomes "3". Two keys
		// with the same string form keep only the value iterated last. A FirestoreFieldPath key
		// throws before anything is sent.
		Map<String, Object> stringData = new HashMap<>();
		for(Map.Entry<?, ?> entry : data.entrySet()) {
			Object key = entry.getKey();
			if (key instanceof FirestoreFieldPath) {
				throw new RuntimeException("FirestoreFieldPath objects in update are not supported in the Android library yet!");
			}
			stringData.put(String.valueOf(key), entry.getValue());
		}
		
		// Firestore changes only the listed fields, and the task fails if the document does not
		// exist.
		document.update(AndroidFirestoreConverters._map(db, stringData)).addOnCompleteListener(task -> {
			if (callback != null) {
				callback.invoke(task.getException());
			}
		});
	}
}
