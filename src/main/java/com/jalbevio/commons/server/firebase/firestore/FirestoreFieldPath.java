package com.jalbevio.commons.server.firebase.firestore;

/**
 * A field by its names (one per nesting level), or the document id.
 */
public final class FirestoreFieldPath {
	public final boolean documentId;
	public final String[] fieldNames;

	private FirestoreFieldPath(boolean documentId, String[] fieldNames) {
		this.documentId = documentId;
		this.fieldNames = fieldNames;
	}

	public static FirestoreFieldPath of(String... fieldNames) {
		return new FirestoreFieldPath(false, fieldNames);
	}

	public static FirestoreFieldPath documentId() {
		return new FirestoreFieldPath(true, null);
	}
}
