/*
 * Adapts a platform DocumentSnapshot to FirestoreDocumentSnapshot. Most calls pass straight
 * through to the snapshot. Metadata and typed conversion go through AndroidFirestoreConverters,
 * and typed conversion also uses the owning document's database.
 */
package com.jalbevio.commons.server.firebase.firestore;

import com.google.firebase.firestore.DocumentSnapshot;

import java.util.Map;

/**
 * Wraps one platform snapshot; values are converted with the document's database.
 */
class AndroidFirestoreDocumentSnapshot implements FirestoreDocumentSnapshot {
	private final AndroidFirestoreDocument document;
	/**
	 * Package-private so that query cursors can pass the platform snapshot on.
	 */
	final DocumentSnapshot snapshot;

	/**
	 * Both references are kept as given. The document is what getDocument returns and supplies the
	 * database for toObject.
	 */
	AndroidFirestoreDocumentSnapshot(AndroidFirestoreDocument document, DocumentSnapshot snapshot) {
		this.document = document;
		this.snapshot = snapshot;
	}

	@Override
	public boolean exists() {
		return snapshot.exists();
	}

	@Override
	public String getId() {
		return snapshot.getId();
	}

	@Override
	public FirestoreDocument getDocument() {
		return document;
	}

	@Override
	public Map<String, Object> getData() {
		return snapshot.getData();
	}

	@Override
	public Object get(String field) {
		return snapshot.get(field);
	}

	@Override
	public String getString(String field) {
		return snapshot.getString(field);
	}

	@Override
	public FirestoreMetadata getMetadata() {
		return AndroidFirestoreConverters._metadata(snapshot.getMetadata());
	}

	@Override
	public <T> T toObject(Class<T> type) {
		// Converts the raw field map with the document's db instead of calling the platform
		// snapshot's own conversion, so typed results follow the converters' rules.
		return AndroidFirestoreConverters._type(document.db, snapshot.getData(), type);
	}
}
