// Stand-in for Firestore's FieldPath (not served by a registry): a field by its path segments, or
// the document id.
package com.google.firebase.firestore;

public final class FieldPath {
	static final String DOCUMENT_ID = "__name__";

	final String path;

	private FieldPath(String path) {
		this.path = path;
	}

	public static FieldPath of(String... fieldNames) {
		return new FieldPath(String.join(".", fieldNames));
	}

	public static FieldPath documentId() {
		return new FieldPath(DOCUMENT_ID);
	}

	@Override
	public String toString() {
		return path;
	}
}
