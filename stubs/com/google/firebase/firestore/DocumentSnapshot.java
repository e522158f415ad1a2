// Stand-in for Firestore's DocumentSnapshot (not served by a registry): a copy of a document's data
// at one moment; it may not exist.
package com.google.firebase.firestore;

import java.util.Map;
import java.util.Objects;

public class DocumentSnapshot {
	private final DocumentReference reference;
	private final Map<String, Object> data;

	DocumentSnapshot(DocumentReference reference, Map<String, Object> data) {
		this.reference = reference;
		this.data = data;
	}

	public DocumentReference getReference() {
		return reference;
	}

	public String getId() {
		return reference.getId();
	}

	public boolean exists() {
		return data != null;
	}

	/** A copy of the fields, or null if the document does not exist. */
	public Map<String, Object> getData() {
		return data == null ? null : MemoryDatabase.copyMap(data);
	}

	public boolean contains(String field) {
		return data != null && MemoryDatabase.hasField(data, field);
	}

	public Object get(String field) {
		return data == null ? null : MemoryDatabase.copy(MemoryDatabase.getField(data, field));
	}

	public String getString(String field) {
		Object value = get(field);
		return value == null ? null : value.toString();
	}

	public SnapshotMetadata getMetadata() {
		return SnapshotMetadata.SERVER;
	}

	boolean sameAs(DocumentSnapshot other) {
		return reference.path.equals(other.reference.path) && Objects.equals(data, other.data);
	}
}
