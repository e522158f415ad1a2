// Stand-in for Firestore's QuerySnapshot (not served by a registry): the documents a query found, in order.
package com.google.firebase.firestore;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class QuerySnapshot implements Iterable<DocumentSnapshot> {
	private final Query query;
	private final List<DocumentSnapshot> documents;
	private final List<DocumentChange> changes;

	QuerySnapshot(Query query, List<DocumentSnapshot> documents, List<DocumentChange> changes) {
		this.query = query;
		this.documents = Collections.unmodifiableList(documents);
		this.changes = Collections.unmodifiableList(changes);
	}

	public Query getQuery() {
		return query;
	}

	public List<DocumentSnapshot> getDocuments() {
		return documents;
	}

	public boolean isEmpty() {
		return documents.isEmpty();
	}

	public int size() {
		return documents.size();
	}

	public SnapshotMetadata getMetadata() {
		return SnapshotMetadata.SERVER;
	}

	/** Against the previous snapshot of the same listener; for a plain get every document is ADDED. */
	public List<DocumentChange> getDocumentChanges(MetadataChanges metadataChanges) {
		return changes;
	}

	public List<DocumentChange> getDocumentChanges() {
		return changes;
	}

	@Override
	public Iterator<DocumentSnapshot> iterator() {
		return documents.iterator();
	}
}
