package com.jalbevio.commons.server.firebase.firestore;

/**
 * One change of a query result; an index is -1 where the document was not (or is no longer) in it.
 */
public final class FirestoreDocumentChange {
	public enum Type {
		ADDED, MODIFIED, REMOVED
	}

	public final FirestoreDocumentSnapshot document;
	public final Type type;
	public final int oldIndex;
	public final int newIndex;

	public FirestoreDocumentChange(FirestoreDocumentSnapshot document, Type type, int oldIndex, int newIndex) {
		this.document = document;
		this.type = type;
		this.oldIndex = oldIndex;
		this.newIndex = newIndex;
	}
}
