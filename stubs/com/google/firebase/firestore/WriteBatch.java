// Stand-in for Firestore's WriteBatch (not served by a registry): writes applied together on commit.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WriteBatch {
	private final FirebaseFirestore firestore;
	final List<MemoryDatabase.Write> writes = new ArrayList<>();

	WriteBatch(FirebaseFirestore firestore) {
		this.firestore = firestore;
	}

	public WriteBatch set(DocumentReference ref, Object data) {
		writes.add(new MemoryDatabase.Write(ref.path, DocumentReference.toMap(data), null, false, false));
		return this;
	}

	public WriteBatch set(DocumentReference ref, Object data, SetOptions options) {
		writes.add(new MemoryDatabase.Write(ref.path, DocumentReference.toMap(data), options, false, false));
		return this;
	}

	public WriteBatch update(DocumentReference ref, Map<String, Object> data) {
		writes.add(new MemoryDatabase.Write(ref.path, data, null, true, false));
		return this;
	}

	public WriteBatch delete(DocumentReference ref) {
		writes.add(new MemoryDatabase.Write(ref.path, null, null, false, true));
		return this;
	}

	/**
	 * Completes at once and can run again, unlike Firestore, whose commit is asynchronous and
	 * whose batch refuses any use after commit.
	 */
	public Task<Void> commit() {
		try {
			firestore.db().commit(writes);
			return Tasks.forResult(null);
		} catch (Exception e) {
			return Tasks.forException(e);
		}
	}
}
