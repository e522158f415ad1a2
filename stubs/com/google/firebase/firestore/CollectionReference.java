// Stand-in for Firestore's CollectionReference (not served by a registry): a collection of the in-memory database.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.security.SecureRandom;

public class CollectionReference extends Query {
	private static final String ID_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
	private static final SecureRandom random = new SecureRandom();

	CollectionReference(FirebaseFirestore firestore, String path) {
		super(firestore, path, false);
	}

	public String getId() {
		return collection.substring(collection.lastIndexOf('/') + 1);
	}

	public String getPath() {
		return collection;
	}

	/** The document holding this collection, or null for a top-level collection. */
	public DocumentReference getParent() {
		int slash = collection.lastIndexOf('/');
		return slash < 0 ? null : new DocumentReference(firestore, collection.substring(0, slash));
	}

	/** A new document with a random 20-character id. */
	public DocumentReference document() {
		StringBuilder id = new StringBuilder();
		for (int i = 0; i < 20; i++)
			id.append(ID_CHARS.charAt(random.nextInt(ID_CHARS.length())));
		return document(id.toString());
	}

	public DocumentReference document(String documentPath) {
		return new DocumentReference(firestore, collection + "/" + FirebaseFirestore.trim(documentPath));
	}

	public Task<DocumentReference> add(Object data) {
		DocumentReference ref = document();
		Task<Void> set = ref.set(data);
		return set.isSuccessful() ? Tasks.forResult(ref) : Tasks.forException(set.getException());
	}
}
