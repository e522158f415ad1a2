// Stand-in for the Firestore SDK's entry point (firebase-firestore is not served by a registry): a
// small in-memory database, one per FirebaseApp name, that stores, queries, listens, batches and runs
// transactions. Every task is complete when it is returned.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.util.HashMap;
import java.util.Map;

public class FirebaseFirestore {
	private static final Map<String, FirebaseFirestore> instances = new HashMap<>();
	private static final Map<String, MemoryDatabase> databases = new HashMap<>();

	private final FirebaseApp app;
	private final MemoryDatabase database;
	private boolean terminated;

	private FirebaseFirestore(FirebaseApp app, MemoryDatabase database) {
		this.app = app;
		this.database = database;
	}

	public static FirebaseFirestore getInstance() {
		return getInstance(FirebaseApp.getInstance());
	}

	public static synchronized FirebaseFirestore getInstance(FirebaseApp app) {
		FirebaseFirestore firestore = instances.get(app.getName());
		if (firestore == null) {
			MemoryDatabase db = databases.computeIfAbsent(app.getName(), n -> new MemoryDatabase());
			firestore = new FirebaseFirestore(app, db);
			instances.put(app.getName(), firestore);
		}
		return firestore;
	}

	MemoryDatabase db() {
		if (terminated)
			throw new IllegalStateException("The client has already been terminated");
		return database;
	}

	public CollectionReference collection(String path) {
		db();
		return new CollectionReference(this, trim(path));
	}

	public Query collectionGroup(String collectionId) {
		db();
		return new Query(this, collectionId, true);
	}

	public DocumentReference document(String path) {
		db();
		return new DocumentReference(this, trim(path));
	}

	public WriteBatch batch() {
		db();
		return new WriteBatch(this);
	}

	public <T> Task<T> runTransaction(Transaction.Function<T> function) {
		Transaction transaction = new Transaction(this);
		try {
			T result = function.apply(transaction);
			db().commit(transaction.writes);
			return Tasks.forResult(result);
		} catch (Exception e) {
			return Tasks.forException(e);
		}
	}

	/** The runnable runs now and after every committed write, until the registration is removed. */
	public ListenerRegistration addSnapshotsInSyncListener(Runnable runnable) {
		return listen(runnable);
	}

	ListenerRegistration listen(Runnable refresh) {
		MemoryDatabase db = db();
		db.listeners.add(refresh);
		refresh.run();
		return () -> db.listeners.remove(refresh);
	}

	public Task<Void> clearPersistence() {
		return done();
	}

	public Task<Void> disableNetwork() {
		return done();
	}

	public Task<Void> enableNetwork() {
		return done();
	}

	public Task<Void> waitForPendingWrites() {
		return done();
	}

	/** Later calls on this instance fail; getInstance then gives a new one over the same data. */
	public Task<Void> terminate() {
		synchronized (FirebaseFirestore.class) {
			instances.remove(app.getName(), this);
		}
		terminated = true;
		return Tasks.forResult(null);
	}

	private Task<Void> done() {
		try {
			db();
			return Tasks.forResult(null);
		} catch (IllegalStateException e) {
			return Tasks.forException(e);
		}
	}

	static String trim(String path) {
		String p = path;
		while (p.startsWith("/"))
			p = p.substring(1);
		while (p.endsWith("/"))
			p = p.substring(0, p.length() - 1);
		return p;
	}
}
