// Stand-in for Firestore's Transaction (not served by a registry): reads see the committed data,
// writes apply together when the function returns.
package com.google.firebase.firestore;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Transaction {
	public interface Function<T> {
		T apply(Transaction transaction) throws Exception;
	}

	private final FirebaseFirestore firestore;
	final List<MemoryDatabase.Write> writes = new ArrayList<>();

	Transaction(FirebaseFirestore firestore) {
		this.firestore = firestore;
	}

	/**
	 * Unlike Firestore, which rejects a read after a write in one transaction, this stub allows it
	 * and reads committed data, not queued writes.
	 */
	public DocumentSnapshot get(DocumentReference ref) throws FirebaseFirestoreException {
		return new DocumentSnapshot(ref, firestore.db().read(ref.path));
	}

	public Transaction set(DocumentReference ref, Object data) {
		writes.add(new MemoryDatabase.Write(ref.path, DocumentReference.toMap(data), null, false, false));
		return this;
	}

	public Transaction set(DocumentReference ref, Object data, SetOptions options) {
		writes.add(new MemoryDatabase.Write(ref.path, DocumentReference.toMap(data), options, false, false));
		return this;
	}

	public Transaction update(DocumentReference ref, Map<String, Object> data) {
		writes.add(new MemoryDatabase.Write(ref.path, data, null, true, false));
		return this;
	}

	public Transaction delete(DocumentReference ref) {
		writes.add(new MemoryDatabase.Write(ref.path, null, null, false, true));
		return this;
	}
}
