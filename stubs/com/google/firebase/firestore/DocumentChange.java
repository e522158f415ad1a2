// Stand-in for Firestore's DocumentChange (not served by a registry): how a query result changed.
package com.google.firebase.firestore;

public class DocumentChange {
	public enum Type {
		ADDED, MODIFIED, REMOVED
	}

	private final DocumentSnapshot document;
	private final Type type;
	private final int oldIndex, newIndex;

	DocumentChange(DocumentSnapshot document, Type type, int oldIndex, int newIndex) {
		this.document = document;
		this.type = type;
		this.oldIndex = oldIndex;
		this.newIndex = newIndex;
	}

	public DocumentSnapshot getDocument() {
		return document;
	}

	public Type getType() {
		return type;
	}

	public int getOldIndex() {
		return oldIndex;
	}

	public int getNewIndex() {
		return newIndex;
	}
}
