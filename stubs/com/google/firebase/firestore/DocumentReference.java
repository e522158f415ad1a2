// Stand-in for Firestore's DocumentReference (not served by a registry): a document of the in-memory database.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.Map;
import java.util.Objects;

public class DocumentReference {
	final FirebaseFirestore firestore;
	final String path;

	DocumentReference(FirebaseFirestore firestore, String path) {
		this.firestore = firestore;
		this.path = path;
	}

	public String getId() {
		return path.substring(path.lastIndexOf('/') + 1);
	}

	public String getPath() {
		return path;
	}

	public CollectionReference getParent() {
		return new CollectionReference(firestore, path.substring(0, path.lastIndexOf('/')));
	}

	public CollectionReference collection(String collectionPath) {
		return new CollectionReference(firestore, path + "/" + FirebaseFirestore.trim(collectionPath));
	}

	public Task<DocumentSnapshot> get() {
		return get(Source.DEFAULT);
	}

	/** An absent document gives a snapshot that does not exist. */
	public Task<DocumentSnapshot> get(Source source) {
		try {
			return Tasks.forResult(new DocumentSnapshot(this, firestore.db().read(path)));
		} catch (Exception e) {
			return Tasks.forException(e);
		}
	}

	public Task<Void> set(Object data) {
		return write(new MemoryDatabase.Write(path, toMap(data), null, false, false));
	}

	public Task<Void> set(Object data, SetOptions options) {
		return write(new MemoryDatabase.Write(path, toMap(data), options, false, false));
	}

	/** Fails with NOT_FOUND when the document does not exist. */
	public Task<Void> update(Map<String, Object> data) {
		return write(new MemoryDatabase.Write(path, data, null, true, false));
	}

	public Task<Void> delete() {
		return write(new MemoryDatabase.Write(path, null, null, false, true));
	}

	private Task<Void> write(MemoryDatabase.Write w) {
		try {
			firestore.db().commit(Collections.singletonList(w));
			return Tasks.forResult(null);
		} catch (Exception e) {
			return Tasks.forException(e);
		}
	}

	/** The listener gets the document now and again whenever it changes. */
	public ListenerRegistration addSnapshotListener(MetadataChanges changes, EventListener<DocumentSnapshot> listener) {
		Object[] last = {new Object()};
		return firestore.listen(() -> {
			Map<String, Object> data = firestore.db().read(path);
			if (!Objects.equals(last[0], data)) {
				last[0] = data;
				listener.onEvent(new DocumentSnapshot(this, data), null);
			}
		});
	}

	public ListenerRegistration addSnapshotListener(EventListener<DocumentSnapshot> listener) {
		return addSnapshotListener(MetadataChanges.EXCLUDE, listener);
	}

	/** The stand-in takes plain values only: maps (as the app's wrapper passes) are stored as they are. */
	@SuppressWarnings("unchecked")
	static Map<String, Object> toMap(Object data) {
		if (data instanceof Map)
			return (Map<String, Object>) data;
		throw new IllegalArgumentException("The in-memory Firestore stores maps only, got " + data);
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof DocumentReference && ((DocumentReference) o).path.equals(path)
				&& ((DocumentReference) o).firestore == firestore;
	}

	@Override
	public int hashCode() {
		return path.hashCode();
	}
}
